// Stand-in for the SQL builder library's selection list; used here only as a type.
package com.esri.standardsql.query;

public class SelectionList {}
