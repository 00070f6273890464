// Stand-in for the SQL builder library's query expression; used here only as a type.
package com.esri.standardsql.query.expression;

public class Expression {}
