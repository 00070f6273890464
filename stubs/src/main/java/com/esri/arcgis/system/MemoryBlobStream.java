// Stand-in for the COM object runtime's memory stream, which these machines lack: holds the bytes and document version it is given.
package com.esri.arcgis.system;

import java.util.Arrays;

public class MemoryBlobStream implements IStream, IDocumentVersion, IMemoryBlobStream2 {
    private byte[] memory = new byte[0];
    private int documentVersion;

    public void setDocumentVersion(int version) {
        this.documentVersion = version;
    }

    public void importFromMemory(byte[] buffer, int size) {
        memory = Arrays.copyOf(buffer, size);
    }

    // Hands out a copy of the held bytes in buffer[0] and their count in size[0].
    public void getMemory(byte[][] buffer, int[] size) {
        buffer[0] = memory.clone();
        size[0] = memory.length;
    }
}
