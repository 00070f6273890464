/*
 * Unchecked exception whose constructors pass message, cause and stack-trace flags straight to
 * RuntimeException; a marker string shared by all instances is set at class load and can be
 * replaced through setMarker.
 */
package com.esri.arcgis.discovery.admin.rediscovery;

import com.esri.arcgis.discovery.admin.AgsadminLogCode;

public class ArcSOCRecyclingException extends RuntimeException
{
  private static String marker;

  public ArcSOCRecyclingException()
  {
  }

  public ArcSOCRecyclingException(String message) {
    super(message);
  }

  public ArcSOCRecyclingException(String message, Throwable cause) {
    super(message, cause);
  }

  public ArcSOCRecyclingException(Throwable cause) {
    super(cause);
  }

  public ArcSOCRecyclingException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace)
  {
    super(message, cause, enableSuppression, writableStackTrace);
    // The static initializer has already set the marker, so this branch runs only after
    // setMarker(null).
    if (getMarker() == null)
      AgsadminLogCode.setMarkers(new String[1]);
  }

  public static void setMarker(String markerstr)
  {
    marker = markerstr;
  }

  public static String getMarker()
  {
    return marker;
  }

  static
  {
    // Runs once when the class loads, before any constructor.
    if (getMarker() == null)
      setMarker("Bqh9h");
  }
}
