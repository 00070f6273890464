// Stand-in for the SQL builder library's parsed selection; used here only as a type.
package com.esri.standardsql.query;

public class Selection {}
