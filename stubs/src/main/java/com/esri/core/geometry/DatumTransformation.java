// Stand-in for the projection engine's datum transformation base type.
package com.esri.core.geometry;

public class DatumTransformation {}
