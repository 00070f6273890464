/*
 * Checks that AgsBase64 encodes byte arrays exactly as the JDK encoder does and decodes them back,
 * using Base64Test's samples, and that it recognizes Base64 text.
 */
package com.esri.sds.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AgsBase64Test {

  @Test
  void roundTripMatchesJdk() {
    for (byte[] sample : Base64Test.SAMPLES) {
      byte[] encoded = AgsBase64.encode(sample);
      assertArrayEquals(java.util.Base64.getEncoder().encode(sample), encoded);
      assertArrayEquals(sample, AgsBase64.decode(encoded));
    }
  }

  @Test
  void validation() {
    assertTrue(AgsBase64.isBase64("gP8B+/=="));
    // An asterisk is outside the Base64 alphabet.
    assertFalse(AgsBase64.isBase64("gP8B*"));
  }
}
