/*
 * A Response subclass that adds no fields or behavior.
 */
package com.esri.arcgis.discovery.servicelib.impl;

import com.esri.arcgis.discovery.Response;

public class EmptyResponse extends Response {
}
