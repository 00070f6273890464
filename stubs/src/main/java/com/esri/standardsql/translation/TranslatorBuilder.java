// Stand-in for the SQL builder library's translator builder; used here only as a type.
package com.esri.standardsql.translation;

public class TranslatorBuilder<T> {}
