package com.esri.sds.ftc;

// A query response; the dialects here only declare it as a return type.
public class SDSResponse {}
