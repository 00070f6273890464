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

    // Copies the held bytes into buffer and their count into size[0]; a null array is skipped.
    public void getMemory(byte[] buffer, int[] size) {
        if (buffer != null) {
            System.arraycopy(memory, 0, buffer, 0, Math.min(buffer.length, memory.length));
        }
        if (size != null) {
            size[0] = memory.length;
        }
    }
}
