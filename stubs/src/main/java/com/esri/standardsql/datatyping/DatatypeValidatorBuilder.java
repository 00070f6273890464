// Stand-in for the SQL builder library's data type validator builder; used here only as a type.
package com.esri.standardsql.datatyping;

public class DatatypeValidatorBuilder {}
