package com.esri.sds.util;

// A pair of values; the dialects here only name it in signatures.
public class Pair<A, B> {}
