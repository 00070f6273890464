package com.esri.sds.util;

// The format of a query response; the dialects here only take it as a parameter.
public class ResponseFormat {}
