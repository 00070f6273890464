// Stand-in for the SQL builder library's checked exception; used here only in throws clauses.
package com.esri.standardsql;

public class StandardSqlException extends Exception {}
