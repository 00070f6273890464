/*
 * Checks the string-based Base64 helper against the JDK encoder on the shared samples. It also
 * checks the validity test and the empty result for null or empty input.
 */
package com.esri.sds.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class Base64Test {

  // 3, 4 and 5 bytes: no padding, two pad characters, one pad character
  static final byte[][] SAMPLES = {
      {(byte) 0x80, (byte) 0xFF, 0x01},
      {(byte) 0xFE, 0x00, (byte) 0x9C, (byte) 0xC3},
      {0x7F, (byte) 0xA5, (byte) 0xFF, 0x10, (byte) 0x81}};

  @Test
  void roundTripMatchesJdk() {
    for (byte[] sample : SAMPLES) {
      String encoded = Base64.encode(sample);
      assertEquals(java.util.Base64.getEncoder().encodeToString(sample), encoded);
      assertArrayEquals(sample, Base64.decode(encoded));
    }
  }

  @Test
  void validationAndEmptyInput() {
    // Trailing = padding counts as valid.
    assertTrue(Base64.isBase64("gP8B+/=="));
    assertFalse(Base64.isBase64("gP8B*"));
    // Null input is not an error: decode returns an empty array, as it does for an empty string.
    assertEquals(0, Base64.decode(null).length);
    assertEquals(0, Base64.decode("").length);
  }
}
