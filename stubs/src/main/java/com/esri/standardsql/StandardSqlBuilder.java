// Stand-in for the SQL builder library's builder; used here only as a type.
package com.esri.standardsql;

public class StandardSqlBuilder {}
