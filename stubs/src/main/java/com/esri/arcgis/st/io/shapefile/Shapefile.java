// Stand-in for the shapefile library: reads the .shp records, the .dbf rows and the .prj text of
// one shapefile.
package com.esri.arcgis.st.io.shapefile;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Shapefile {
  private final Path shp;
  private final Path dbf;
  private final Path prj;

  public Shapefile(String shpPath) {
    String base = shpPath.substring(0, shpPath.length() - 4);
    this.shp = Path.of(shpPath);
    this.dbf = Path.of(base + ".dbf");
    this.prj = Path.of(base + ".prj");
  }

  public List<DBaseField> readSchema() throws IOException {
    ByteBuffer header = map(dbf);
    List<DBaseField> schema = new ArrayList<>();
    // 32-byte field descriptors follow the 32-byte file header, up to a 0x0D byte
    for (int pos = 32; header.get(pos) != 0x0D; pos += 32) {
      int nameLength = 0;
      while (nameLength < 11 && header.get(pos + nameLength) != 0) {
        nameLength++;
      }
      byte[] name = new byte[nameLength];
      header.get(pos, name);
      schema.add(new DBaseField(new String(name, StandardCharsets.ISO_8859_1), (char) header.get(pos + 11),
          Byte.toUnsignedInt(header.get(pos + 16)), header.get(pos + 17)));
    }
    return schema;
  }

  // null when the shapefile has no .prj
  public SpatialReference readSpatialReference() throws IOException {
    return Files.exists(prj) ? SpatialReference.create(Files.readString(prj).trim()) : null;
  }

  public FeatureReader createFeatureReader() {
    return new FeatureReader();
  }

  private static ByteBuffer map(Path path) throws IOException {
    try (FileChannel channel = FileChannel.open(path)) {
      return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
    }
  }

  public class FeatureReader {
    private ByteBuffer records;
    private ByteBuffer rows;
    private List<DBaseField> schema;
    private int rowStart;
    private int rowLength;
    private Object[] attributes;
    private Geometry geometry;

    public void open() throws IOException {
      records = map(shp);
      // the header gives the file length in 16-bit words; the records follow its 100 bytes
      records.limit(records.getInt(24) * 2).position(100);
      schema = readSchema();
      rows = map(dbf).order(ByteOrder.LITTLE_ENDIAN);
      rowStart = Short.toUnsignedInt(rows.getShort(8));
      rowLength = Short.toUnsignedInt(rows.getShort(10));
    }

    public boolean next() throws IOException {
      if (!records.hasRemaining()) {
        return false;
      }
      // record header: number and content length in words, big-endian; the content is little-endian
      int contentLength = records.getInt(records.position() + 4) * 2;
      geometry = readGeometry(records.slice(records.position() + 8, contentLength).order(ByteOrder.LITTLE_ENDIAN));
      records.position(records.position() + 8 + contentLength);
      // a row is a deletion flag byte, then each field's text in its width; deleted rows are read
      // too, to stay in step with the records
      attributes = new Object[schema.size()];
      int pos = rowStart + 1;
      for (int i = 0; i < attributes.length; i++) {
        DBaseField field = schema.get(i);
        byte[] text = new byte[field.length];
        rows.get(pos, text);
        attributes[i] = toValue(field, new String(text, StandardCharsets.ISO_8859_1).trim());
        pos += field.length;
      }
      rowStart += rowLength;
      return true;
    }

    public Object[] getAttributes() {
      return attributes;
    }

    // null for a null shape
    public Geometry getGeometry() {
      return geometry;
    }

    public void close() {
      records = null;
      rows = null;
    }
  }

  // blank text, an all-zero date and an unknown logical ('?') are null; dates are UTC midnight
  private static Object toValue(DBaseField field, String text) {
    if (text.isEmpty()) {
      return null;
    }
    switch (field.type) {
      case 'N': case 'F':
        if (text.startsWith("*")) {
          return null; // asterisks fill a null or overflowing number
        }
        if (field.decimals > 0) {
          return Double.valueOf(text);
        }
        if (field.length < 10) {
          return Integer.valueOf(text);
        }
        return Long.valueOf(text);
      case 'D':
        return text.equals("00000000") ? null : Date.from(
            LocalDate.parse(text, DateTimeFormatter.BASIC_ISO_DATE).atStartOfDay(ZoneOffset.UTC).toInstant());
      case 'L':
        return "TtYy".indexOf(text.charAt(0)) >= 0 ? Boolean.TRUE
            : "FfNn".indexOf(text.charAt(0)) >= 0 ? Boolean.FALSE : null;
      default:
        return text;
    }
  }

  private static Geometry readGeometry(ByteBuffer content) throws IOException {
    int shapeType = content.getInt();
    switch (shapeType) {
      case 0:
        return null;
      case 1: case 11: case 21:
        return new Geometry(Geometry.Type.Point, new int[] {0}, readXY(content, 1));
      case 8: case 18: case 28:
        content.position(36); // after the bounding box
        return new Geometry(Geometry.Type.MultiPoint, new int[] {0}, readXY(content, content.getInt()));
      case 3: case 13: case 23: case 5: case 15: case 25:
        content.position(36);
        int[] parts = new int[content.getInt()];
        int pointCount = content.getInt();
        for (int i = 0; i < parts.length; i++) {
          parts[i] = content.getInt();
        }
        Geometry.Type type = shapeType % 10 == 3 ? Geometry.Type.Polyline : Geometry.Type.Polygon;
        return new Geometry(type, parts, readXY(content, pointCount));
      default:
        throw new IOException("Unsupported shape type " + shapeType);
    }
  }

  // reads the x,y pairs; any z and m values after them are left unread
  private static double[] readXY(ByteBuffer content, int pointCount) {
    double[] xy = new double[pointCount * 2];
    content.asDoubleBuffer().get(xy);
    return xy;
  }
}
