// Stand-in for the renderer library's query result provider; used here only as a return type.
package com.esri.common.renderer;

public interface QueryResultProvider {}
