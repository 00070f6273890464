import com.esri.arcgis.st.io.shapefile.Shapefile;
import com.esri.sds.featurereader.ShapefileFeatureReader;

import java.util.Map;
import java.util.TreeMap;

// Prints each feature of a shapefile through ShapefileFeatureReader: object id, global id, geometry
// type and attributes. Arguments: FILE.shp [OBJECTID_FIELD [GLOBALID_FIELD]]
public class PrintFeatures {

  public static void main(String[] args) throws Exception {
    ShapefileFeatureReader reader = new ShapefileFeatureReader(new Shapefile(args[0]),
        args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
    reader.open();
    while (reader.next()) {
      Map<String, Object> attributes = new TreeMap<>();
      for (String name : reader.getAttributeNames()) {
        attributes.put(name, reader.getAttribute(name));
      }
      System.out.println(reader.getObjectId() + " " + reader.getGlobalId() + " "
          + reader.getGeometryType() + " " + attributes);
    }
    reader.close();
  }
}
