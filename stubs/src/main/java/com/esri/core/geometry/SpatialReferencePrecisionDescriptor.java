// Stand-in for the geometry engine's spatial reference precision descriptor; used here only as a type.
package com.esri.core.geometry;

public class SpatialReferencePrecisionDescriptor {}
