package com.esri.sds.util;

public final class Base64 {
  private static final int TABLE_SIZE = 255;
  private static final int ALPHABET_SIZE = 64;
  private static final int BITS_PER_GROUP = 24;
  private static final int BITS_PER_OCTET = 8;
  private static final int BITS_PER_HALF_GROUP = 16;
  private static final int BITS_PER_NIBBLE = 4;
  
  /**
   * Mask of the sign bit, used in encoding bytes
   */
  private static final int SIGN_BIT = -128;
  
  /**
   * Byte used to pad output.
   */
  private static final byte PAD = (byte) '=';
  
  /**
   * Maps each byte to its Base64 value, or <code>-1</code> if it is
   * not in the Base64 alphabet.
   */
  private static byte[] DECODE_TABLE = null;
  
  /**
   * Maps the values <code>0</code> through <code>ALPHABET_SIZE - 1</code>
   * to the Base64 alphabet.
   */
  private static byte[] ENCODE_TABLE = null;

  // regular expression removed from the input before decoding
  private static final String IGNORED_PATTERN;

  static {
    char[] array = "".toCharArray();
    for (int i = 0, length = array.length; i < length; i++) {
      switch(i % 7) {
        case 0:
          array[i] = (char) (array[i] ^ 0x77);
          break;
        case 1:
          array[i] = (char) (array[i] ^ 0x1f);
          break;
        case 2:
          array[i] = (char) (array[i] ^ 0x24);
          break;
        case 3:
          array[i] = (char) (array[i] ^ 0x28);
          break;
        case 4:
          array[i] = (char) (array[i] ^ 0x73);
          break;
        case 5:
          array[i] = (char) (array[i] ^ 0x3e);
          break;
        default:
          array[i] = (char) (array[i] ^ 0x29);
          break;
      }
    }
    String decoded = new String(array);
    IGNORED_PATTERN = decoded.intern();
    
    DECODE_TABLE = new byte[TABLE_SIZE];
    
    for (int i = 0; i < TABLE_SIZE; i++) {
      DECODE_TABLE[i] = -1;
    }
    
    final int UPPERCASE_A = 65;
    final int UPPERCASE_Z = 90;
    final int LOWERCASE_A = 97;
    final int LOWERCASE_Z = 122;
    final int ZERO = 48;
    final int NINE = 57;
    
    for (int i = UPPERCASE_Z; i >= UPPERCASE_A; i--) {
      DECODE_TABLE[i] = (byte) (i - UPPERCASE_A);
    }
    for (int i = LOWERCASE_Z; i >= LOWERCASE_A; i--) {
      DECODE_TABLE[i] = (byte) (i - LOWERCASE_A + 26);
    }
    for (int i = NINE; i >= ZERO; i--) {
      DECODE_TABLE[i] = (byte) (i - ZERO + 52);
    }
    
    // The plus and forward slash don't fall in the ranges that alphanumerics
    // do, so they need to be set here manually
    DECODE_TABLE['+'] = 62;
    DECODE_TABLE['/'] = 63;
    
    ENCODE_TABLE = new byte[ALPHABET_SIZE];
    for (int i = 0; i <= 25; i++) {
      ENCODE_TABLE[i] = (byte) ('A' + i);
    }    
    for (int i = 26, j = 0; i <= 51; i++, j++) {
      ENCODE_TABLE[i] = (byte) ('a' + j);
    }
    for (int i = 52, j = 0; i <= 61; i++, j++) {
      ENCODE_TABLE[i] = (byte) ('0' + j);
    }
    
    // The plus and forward slash don't fall in the ranges that alphanumerics
    // do, so they need to be set here manually
    ENCODE_TABLE[62] = (byte) '+';
    ENCODE_TABLE[63] = (byte) '/';
  }
  
  /**
   * Returns true if the <code>str</code> consists solely of characters from
   * the Base64 alphabet or '=' which is used for padding. This method's
   * performance for a string is that in the best case, where the first
   * byte in the string is not in the Base64 alphabet, this method returns
   * in O(1) time, and in the worst case, where all characters in the string
   * are in the Base64 alphabet except the last, it returns in O(n) time
   * where n is the length of the string.
   *
   * @param str String to test for validity as a Base64 string.
   * @return True if the <code>str</code> consists solely of characters from
   * the Base64 alphabet or '=' which is used for padding, <code>false</code>
   * otherwise.
   */
  public static boolean isBase64(String str) {
    return isArrayByteBase64(str.getBytes());
  }

  /**
   * Returns true if the byte is part of the Base64 alphabet or '=' which is
   * used for padding.
   *
   * @param octect Byte to test whether it is in the Base64 alphabet
   * @return True if <code>octet</code> is in the Base64 alphabet or '=' which
   * is used for padding, <code>false</code> otherwise.
   */
  public static boolean isBase64(byte octect) {
    return octect == PAD || (octect >= 0 && DECODE_TABLE[octect] != -1);
  }
  
  /**
   * Returns true if the array of bytes consists solely of values from the
   * Base64 alphabet or '=' which is used for padding. This method's
   * performance for an array is that in the best case, where the first
   * byte in the array is not in the Base64 alphabet, this method returns
   * in O(1) time, and in the worst case, where all bytes in the array are
   * in the Base64 alphabet except the last, it returns in O(n) time where
   * n is the length of the array.
   *
   * @param arrayOctect Array of bytes to check.
   * @return True if the array of bytes consists of '=' or values in
   * the Base64 alphabet, <code>false</code> otherwise.
   */
  public static boolean isArrayByteBase64(byte[] arrayOctect) {
    final int length = arrayOctect.length;
    
    if (length == 0) {
      return true;
    }
    
    for (int i = 0; i < length; i++) {
      if (!Base64.isBase64(arrayOctect[i])) {
        return false;
      }
    }
    
    return true;
  }
  
  /**
   * Encodes binary content into Base64.
   *
   * @param binaryData Array of bytes to convert into a Base64 encoded string
   * @return Base64 representation of the byte array.
   */
  public static String encode(byte[] binaryData) {
    final int bitsEncoded = binaryData.length * BITS_PER_OCTET;
    final int pad = bitsEncoded % BITS_PER_GROUP;
    final int size = bitsEncoded / BITS_PER_GROUP;
    byte[] encoded = null;
    
    if (pad != 0) {
      encoded = new byte[(size + 1) * 4];
    } else {
      encoded = new byte[size * 4];
    }
    
    // Convert binaryData into encoded        
    int i = 0;
    for (; i < size; i++) {
      final int threeByte = i * 3;
      final int fourByte = i * 4;
      int byte1 = binaryData[threeByte];
      int byte2 = binaryData[threeByte + 1];
      int byte3 = binaryData[threeByte + 2];
      final byte lowNibble2 = (byte) (byte2 & 0xF);
      final byte twoBits1 = (byte) (byte1 & 0x3);
      final byte sixBits3 = (byte) (byte3 & 0x3F);
      
      if ((byte1 & SIGN_BIT) == 0) {
        byte1 = (byte) (byte1 >> 2);
      } else {
        byte1 = (byte) ((byte1) >> 2 ^ 0xC0);
      }
      
      if ((byte2 & SIGN_BIT) == 0) {
        byte2 = (byte) (byte2 >> 4);
      } else {
        byte2 = (byte) ((byte2) >> 4 ^ 0xF0);
      }
      
      if ((byte3 & SIGN_BIT) == 0) {
        byte3 = (byte) (byte3 >> 6);
      } else {
        byte3 = (byte) ((byte3) >> 6 ^ 0xFC);
      }
      
      encoded[fourByte] = ENCODE_TABLE[byte1];
      encoded[fourByte + 1] = ENCODE_TABLE[byte2 | (twoBits1 << 4)];
      encoded[fourByte + 2] = ENCODE_TABLE[(lowNibble2 << 2) | byte3];
      encoded[fourByte + 3] = ENCODE_TABLE[sixBits3];
    }
    
    // Convert the rest of the bytes that weren't an even multiple of 3
    int threeByte = i * 3;
    final int fourByte = i * 4;
    
    if (pad == BITS_PER_OCTET) {
      int byte1 = binaryData[threeByte];
      final byte twoBits1 = (byte) (byte1 & 0x3);
      
      if ((byte1 & SIGN_BIT) == 0) {
        byte1 = (byte) (byte1 >> 2);
      } else {
        byte1 = (byte) ((byte1) >> 2 ^ 0xC0);
      }
      
      encoded[fourByte] = ENCODE_TABLE[byte1];
      encoded[fourByte + 1] =  ENCODE_TABLE[twoBits1 << 4];
      encoded[fourByte + 2] = PAD;
      encoded[fourByte + 3] = PAD;
    }
    
    if (pad == BITS_PER_HALF_GROUP) {
      int byte1 = binaryData[threeByte];
      int byte2 = binaryData[threeByte + 1];
      
      final byte lowNibble2 = (byte) (byte2 & 0xF);
      final byte twoBits1 = (byte) (byte1 & 0x3);
      
      if ((byte1 & SIGN_BIT) == 0) {
        byte1 = (byte) (byte1 >> 2);
      } else {
        byte1 = (byte) ((byte1) >> 2 ^ 0xC0);
      }
      
      if ((byte2 & SIGN_BIT) == 0) {
        byte2 = (byte) (byte2 >> 4);
      } else {
        byte2 = (byte) ((byte2) >> 4 ^ 0xF0);
      }
      
      encoded[fourByte] = ENCODE_TABLE[byte1];
      encoded[fourByte + 1] = ENCODE_TABLE[byte2 | (twoBits1 << 4)];
      encoded[fourByte + 2] = ENCODE_TABLE[lowNibble2 << 2];
      encoded[fourByte + 3] = PAD;
    }
    
    return new String(encoded);
  }

  /**
   * Decodes a Base64 string into octets.
   *
   * @param base64String String containing Base64 data
   * @return Array containing decoded data
   */
  public static byte[] decode(String base64String) {
    final byte[] base64Data = (base64String == null) ? new byte[0] : base64String.replaceAll(IGNORED_PATTERN, "").getBytes();
    
    if (base64Data.length == 0) {
      return new byte[0];
    }
    
    final int numberQuadruple = (base64Data.length + 3) / 4;
    byte sextet1 = 0;
    byte sextet2 = 0;
    byte char3 = 0;
    byte char4 = 0;
    byte sextet3 = 0;
    byte sextet4 = 0;
    byte lastSextet = 0;

    int lastData = base64Data.length;
    
    // Ignore the '=' padding
    while (base64Data[lastData - 1] == PAD) {
      if (--lastData == 0) {
        return new byte[0];
      }
    }
    
    byte[] decodedData = new byte[lastData - numberQuadruple];
    
    for (int i = 0, j = 0, dIndex = 0; i < numberQuadruple; i++, dIndex += 3, j += 4) {
      // an unpadded last group reads its missing characters as padding
      char3 = (j + 2 < base64Data.length) ? base64Data[j + 2] : PAD;
      char4 = (j + 3 < base64Data.length) ? base64Data[j + 3] : PAD;
      sextet1 = DECODE_TABLE[base64Data[j]];
      sextet2 = DECODE_TABLE[base64Data[j + 1]];
      
      if (char3 != PAD && char4 != PAD) {
        // No pad chars in this group of 4, so continue normally
        sextet3 = DECODE_TABLE[char3];
        sextet4 = DECODE_TABLE[char4];
        
        decodedData[dIndex] = (byte) ((sextet1 << 2) | (sextet2 >> 4));
        decodedData[dIndex + 1] = (byte) (((sextet2 & 0xF) << 4) | ((sextet3 >> 2) & 0xF));
        decodedData[dIndex + 2] = (byte) ((sextet3 << 6) | sextet4);
      } else if (char3 == PAD) {
        // Two pad chars
        decodedData[dIndex] = (byte) ((sextet1 << 2) | (sextet2 >> 4));
      } else if (char4 == PAD) {
        // One pad char
        lastSextet = DECODE_TABLE[char3];
        decodedData[dIndex] = (byte) ((sextet1 << 2) | (sextet2 >> 4));
        decodedData[dIndex + 1] = (byte) (((sextet2 & 0xF) << 4) | ((lastSextet >> 2) & 0xF));
      }
    }
    
    return decodedData;
  }
}
