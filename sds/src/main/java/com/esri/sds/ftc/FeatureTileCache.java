package com.esri.sds.ftc;

// The feature tile cache; the dialects here only pass it on.
public class FeatureTileCache {}
