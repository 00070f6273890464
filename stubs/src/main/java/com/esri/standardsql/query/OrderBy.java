// Stand-in for the SQL builder library's ORDER BY item; used here only as a type.
package com.esri.standardsql.query;

public class OrderBy {}
