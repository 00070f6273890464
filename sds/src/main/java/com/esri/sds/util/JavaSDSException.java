package com.esri.sds.util;

// The data service's checked exception; the dialects here only declare it.
public class JavaSDSException extends Exception {}
