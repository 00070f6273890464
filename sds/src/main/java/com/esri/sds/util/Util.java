package com.esri.sds.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Util {

  // reads the rest of the stream as UTF-8 text; the caller closes it
  public static String readStringFromInputStream(InputStream in) throws IOException {
    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
  }
}
