package com.esri.sds.core.util;

/**
 * The server licence check. This code base holds no keycode verifier, so every keycode string is
 * refused: the check stays in force.
 */
public class LicensedServer {

  public enum EsriServerLicenseEdition {
  }

  private EsriServerLicenseEdition edition;

  public LicensedServer(String keycodes, int productCode) {
    throw new SecurityException("The keycodes are not accepted for product " + productCode + ".");
  }

  public EsriServerLicenseEdition getServerLicensedEdition() {
    return edition;
  }
}
