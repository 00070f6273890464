/*
 * Checks the caching in SpatialDialect's static lookup helpers. Equal keys give the same spatial
 * reference or datum transformation object and different keys give different ones, even when the
 * keys' hash codes collide or when a text key's hash code equals a numeric key.
 */
package com.esri.sds;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.esri.core.geometry.DatumTransformation;
import org.json.JSONException;
import org.junit.jupiter.api.Test;

class SpatialDialectTest {

  @Test
  void helpersShareOneInstancePerKey() {
    // The same wkid twice gives one cached instance, while another wkid gives another instance.
    assertSame(SpatialDialect.getSpatialReference(4326), SpatialDialect.getSpatialReference(4326));
    assertNotSame(SpatialDialect.getSpatialReference(4326), SpatialDialect.getSpatialReference(3857));
    String wkt = "GEOGCS[\"GCS_WGS_1984\",DATUM[\"D_WGS_1984\",SPHEROID[\"WGS_1984\",6378137.0,298.257223563]]]";
    assertSame(SpatialDialect.getSpatialReference(wkt), SpatialDialect.getSpatialReference(wkt));

    // The direction flag is part of the key, so the forward and inverse forms of one
    // transformation are cached apart, and each form is reused on later calls.
    DatumTransformation forward = SpatialDialect.getDatumTransformation(1241, false);
    DatumTransformation inverse = SpatialDialect.getDatumTransformation(1241, true);
    assertNotSame(forward, inverse);
    assertSame(forward, SpatialDialect.getDatumTransformation(1241, false));
    assertSame(inverse, SpatialDialect.getDatumTransformation(1241, true));

    String json = "{\"geoTransforms\": [{\"wkid\": 1241, \"transformForward\": false}]}";
    // A transformation can also be looked up from JSON text, and equal text gives one instance.
    assertSame(SpatialDialect.getDatumTransformation(json), SpatialDialect.getDatumTransformation(json));
    // the helper catches nothing, so the parser's exception reaches the caller
    assertThrows(JSONException.class, () -> SpatialDialect.getDatumTransformation("{\"wkid\": "));
  }

  @Test
  void keysWithEqualHashesStayApart() {
    // "Aa" and "BB" share a hash code, and a text's hash code can equal a cached wkid
    assertNotSame(SpatialDialect.getSpatialReference("Aa"), SpatialDialect.getSpatialReference("BB"));
    String wkt = "PROJCS[\"WGS_1984_Web_Mercator_Auxiliary_Sphere\"]";
    // Looking up the wkid that equals the text's hash code must not return the object cached for
    // the text.
    assertNotSame(SpatialDialect.getSpatialReference(wkt.hashCode()), SpatialDialect.getSpatialReference(wkt));
    String json = "{\"wkid\": 108190}";
    // Caches a spatial reference under the JSON text's hash code first, so a cache keyed by hash
    // alone would hand back a spatial reference where a transformation is expected. The lookup
    // must still produce a transformation.
    SpatialDialect.getSpatialReference(json.hashCode());
    assertNotNull(SpatialDialect.getDatumTransformation(json));
  }
}
