// Stand-in for the SQL builder library's query validator builder; used here only as a type.
package com.esri.standardsql.validation;

public class ValidatorBuilder {}
