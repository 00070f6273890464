// Stand-in for the geometry engine's envelope; used here only as a type.
package com.esri.core.geometry;

public class Envelope {}
