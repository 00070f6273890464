/*
 * Reads the points.shp test resource through ShapefileFeatureReader and checks attribute names,
 * object ids, dates, geometry types and global ids. Each test opens its own reader with OBJECTID
 * and GLOBALID as the id fields and closes it once next returns false.
 */
package com.esri.sds.featurereader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.esri.arcgis.st.io.shapefile.Shapefile;
import com.esri.sds.util.OGCGeometryType;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.junit.jupiter.api.Test;

class ShapefileFeatureReaderTest {

  // points.shp (see README.txt beside it): two points and a null shape
  private static ShapefileFeatureReader open() throws Exception {
    // Going through a URI and a Path turns the classpath resource into a file-system path string
    // for Shapefile, so the resource must lie in a directory, not inside a jar.
    String shp = Path.of(ShapefileFeatureReaderTest.class.getResource("/points.shp").toURI()).toString();
    ShapefileFeatureReader reader = new ShapefileFeatureReader(new Shapefile(shp), "OBJECTID", "GLOBALID");
    reader.open();
    return reader;
  }

  // dates carry no time zone; they are read as midnight UTC
  private static long utcMidnight(int year, int month, int day) {
    // A day count since the epoch times 86,400,000 ms per day gives midnight UTC; for example, day
    // 2 gives 172,800,000.
    return LocalDate.of(year, month, day).toEpochDay() * 86_400_000L;
  }

  @Test
  void readsFeaturesAttributesAndSpatialReference() throws Exception {
    ShapefileFeatureReader reader = open();
    // Compared as sets, so the order of the attribute names does not matter.
    assertEquals(Set.of("OBJECTID", "GLOBALID", "SURVEYED", "NAME"), Set.copyOf(reader.getAttributeNames()));
    // The spatial reference is already available after open, before the first next.
    assertNotNull(reader.getSpatialReference());
    List<Object> ids = new ArrayList<>();
    List<Object> dates = new ArrayList<>();
    List<OGCGeometryType> types = new ArrayList<>();
    while (reader.next()) {
      ids.add(reader.getObjectId());
      dates.add(reader.getAttribute("SURVEYED"));
      types.add(reader.getGeometryType());
    }
    reader.close();
    // Object ids come back as Long, so the expected values are long literals; int values would not
    // compare equal.
    assertEquals(List.of(1L, 2L, 3L), ids);
    // The null shape's row gives null for both its date and its geometry type. Arrays.asList is
    // used because List.of rejects nulls.
    assertEquals(Arrays.asList(utcMidnight(2024, 1, 15), utcMidnight(2023, 6, 30), null), dates);
    assertEquals(Arrays.asList(OGCGeometryType.POINT, OGCGeometryType.POINT, null), types);
  }

  @Test
  void globalIdsComeBackCanonicalOrNull() throws Exception {
    ShapefileFeatureReader reader = open();
    List<String> globalIds = new ArrayList<>();
    while (reader.next()) {
      globalIds.add(reader.getGlobalId());
    }
    reader.close();
    // braced lower case, unbraced lower case, and text that is no global id
    assertEquals(Arrays.asList("{3F2504E0-4F89-11D3-9A0C-0305E82C3301}",
        "{7C9E6679-7425-40DE-944B-E07FC1F90AE7}", null), globalIds);
  }
}
