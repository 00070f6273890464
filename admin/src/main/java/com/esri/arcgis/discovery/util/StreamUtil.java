/*
 * Reads the stream to its end into one array and leaves the stream open.
 */
package com.esri.arcgis.discovery.util;

import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {
    public static byte[] readBytesFromStream(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
