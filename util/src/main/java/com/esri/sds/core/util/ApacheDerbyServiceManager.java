package com.esri.sds.core.util;

import com.esri.sds.util.Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApacheDerbyServiceManager implements ServiceManager {
  
  private Connection connection = null;
  
  private Map cache = null;
  
  private static ApacheDerbyServiceManager instance = null;
  
  ApacheDerbyServiceManager(Properties properties, Map cache) throws SQLException, IllegalAccessException, InstantiationException, ClassNotFoundException {
    
    String driver = properties.getProperty(decode(-18558, -17280));
    String url = properties.getProperty(decode(-18512, 11567));
    if (driver.contains(decode(-18551, 22342)) && url == null) {
      System.setProperty(decode(-18517, -4078), System.getProperty(decode(-18526, 4505), "") 
          + decode(-18501, -1737));
      Class.forName(driver).newInstance();
      connection = DriverManager.getConnection(decode(-18521, 22668), properties);
    }
    else {
      Class.forName(driver).newInstance();
      connection = DriverManager.getConnection(url, properties);
    }
    
    // No auto commit
    connection.setAutoCommit(false);
    
    this.cache = cache;
  }
  
  public static ApacheDerbyServiceManager getInstance(Properties props, Map cache) throws SQLException, IllegalAccessException, InstantiationException, 
  ClassNotFoundException {
    synchronized(ApacheDerbyServiceManager.class) {
      if (instance == null) {
        instance = new ApacheDerbyServiceManager(props, cache);
      }
    }
    return instance;
  }
  
  @Override
  public void clearCache(String tokenId) throws Exception {
    Iterator iterator = getServiceNames().iterator();
    while (iterator.hasNext()) {
      cache.remove(iterator.next());
    }
    cache.remove(decode(-18505, -19547));
  }
  
  @Override
  public void clearServiceCache(String tokenId, String serviceName) throws Exception {
    throw new UnsupportedOperationException(decode(-18542, 19512));
  }
  
  private TreeSet<String> getServiceNames() throws Exception {
    TreeSet<String> names = (TreeSet<String>) cache.get(decode(-18508, -1405));
    if (names == null) {
      names = queryServiceNames();
    }
    return names;
  }
  
  @Override
  public JSONObject getServices(String tokenId) throws Exception {
    TreeSet<String> names = getServiceNames();
    JSONObject services = new JSONObject();
    Iterator iterator = names.iterator();
    while (iterator.hasNext()) {
      String name = (String) iterator.next();
      services.put(name, getService(tokenId, name));
    }
    return services;
  }
  
  @Override
  public JSONObject getService(String tokenId, String serviceName) throws Exception {
    JSONObject service = (JSONObject) cache.get(serviceName);
    if (service == null) {
      service = fetchService(serviceName);
    }
    return service;
  }
  
  private JSONObject readService(ResultSet resultSet) throws JSONException, SQLException, IOException {
    InputStream stream = resultSet.getBinaryStream(decode(-18502, -30625));
    return new JSONObject(Util.readStringFromInputStream(stream));
  }
  
  private JSONObject fetchService(String serviceName) throws Exception {
    JSONObject service = null;
    PreparedStatement statement = null;
    try {
      String query = decode(-18554, 11939);
      statement = connection.prepareStatement(query);
      statement.setString(1, serviceName);
      ResultSet resultSet = statement.executeQuery();
      if (resultSet.next()) { // fetch service JSON
        service = readService(resultSet);
        cache.put(serviceName, service);
        TreeSet<String> names = getServiceNames();
        names.add(serviceName);
        cache.put(decode(-18505, -19547), names);
      }
      resultSet.close();
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
    return service;
  }
  
  private TreeSet<String> queryServiceNames() throws Exception {
    TreeSet<String> names = new TreeSet();
    PreparedStatement statement = null;
    try {
      String query = decode(-18511, 25643);
      statement = connection.prepareStatement(query);
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        names.add(resultSet.getString(1));
      }
      cache.put(decode(-18505, -19547), names);
      resultSet.close();
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
    return names;
  }
  
  private void saveService(JSONObject service) throws Exception {
    String sql = decode(-18543, 4753);
    JSONObject serviceConfig = service.getJSONObject(decode(-18500, -31597));
    PreparedStatement statement = connection.prepareStatement(sql);
    try {
      statement.setString(1, serviceConfig.getString(decode(-18509, 30860)));
      byte[] bytes = service.toString().getBytes();
      statement.setBinaryStream(2, new ByteArrayInputStream(bytes), bytes.length);
      statement.executeUpdate();
    }
    finally {
      statement.close();
    }
    
    // cache
    cache.put(serviceConfig.getString(decode(-18509, 30860)), service);
    TreeSet<String> names = getServiceNames();
    names.add(serviceConfig.getString(decode(-18509, 30860)));
    cache.put(decode(-18505, -19547), names);
  }
  
  @Override
  public void storeService(String tokenId, JSONObject service) throws Exception {
    synchronized (cache) {
      try {
        saveService(service);
        connection.commit();
      }
      catch (Exception ex) {
        clearCache(tokenId);
        connection.rollback();
        throw ex;
      }
    }
  }
  
  
  public void cacheService(String tokenId, JSONObject service) throws Exception { // do nothing
  }
  
  private void removeService(String serviceName) throws Exception {
    PreparedStatement statement = null;
    try {
      String sql = decode(-18555, 1771);
      statement = connection.prepareStatement(sql);
      statement.setString(1, serviceName);
      statement.executeUpdate();
      
      // cache
      TreeSet<String> names = getServiceNames();
      names.remove(serviceName);
      if (names.isEmpty()) {
        cache.remove(decode(-18505, -19547));
      }
      else {
        cache.put(decode(-18505, -19547), names);
      }
      cache.remove(serviceName);
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  @Override
  public void deleteService(String tokenId, String serviceName) throws Exception {
    synchronized (cache) {
      try {
        removeService(serviceName);
        connection.commit();
      }
      catch (Exception ex) {
        clearCache(tokenId);
        connection.rollback();
        throw ex;
      }
    }
  }
  
  @Override
  public void deleteServices(String tokenId) throws Exception {
    synchronized (cache) {
      PreparedStatement statement = null;
      try {
        String sql = decode(-18546, 9145);
        statement = connection.prepareStatement(sql);
        TreeSet<String> names = getServiceNames();
        Iterator iterator = names.iterator();
        while (iterator.hasNext()) {
          String name = (String) iterator.next();
          
          // cache
          cache.remove(name);
          
          statement.setString(1, name);
          statement.executeUpdate();
        }
        cache.remove(decode(-18505, -19547));
        connection.commit();
      }
      catch (Exception ex) {
        clearCache(tokenId);
        connection.rollback();
        throw ex;
      }
      finally {
        if (statement != null) {
          statement.close();
        }
      }
    }
  }
  
  public void updateService(String tokenId, JSONObject service) throws Exception {
    synchronized (cache) {
      PreparedStatement statement = null;
      try {
        String sql = decode(-18548, 17069);
        statement = connection.prepareStatement(sql);
        byte[] bytes = service.toString().getBytes();
        statement.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
        JSONObject serviceConfig = service.getJSONObject(decode(-18527, -6141));
        statement.setString(2, serviceConfig.getString(decode(-18514, -8117)));
        statement.executeUpdate();
        statement.close();
        
        // cache
        cache.put(serviceConfig.getString(decode(-18509, 30860)), service);
        connection.commit();
      }
      catch (Exception ex) {
        clearCache(tokenId);
        connection.rollback();
        throw ex;
      }
      finally {
        if (statement != null) {
          statement.close();
        }
      }
    }
  }
  
  @Override
  public void editService(String tokenId, String serviceName, JSONObject service) throws Exception {
    synchronized (cache) {
      try {
        removeService(serviceName);
        saveService(service);
        connection.commit();
      }
      catch (Exception ex) {
        clearCache(tokenId);
        connection.rollback();
        throw ex;
      }
    }
  }
  
  @Override
  public void createEmptyServicesRepository() throws Exception {
    Statement statement = null;
    try {
      statement = connection.createStatement();
      
      String sql = decode(-18559, 22849);
      statement.addBatch(sql);
      
      sql = decode(-18520, -27291);
      statement.addBatch(sql);
      
      sql = decode(-18498, -12431);
      statement.addBatch(sql);
      
      sql = decode(-18513, -28974);
      statement.addBatch(sql);
      
      sql = decode(-18518, -29972);
      statement.addBatch(sql);

      sql = decode(-18541, -24409);
      statement.addBatch(sql);

      sql = decode(-18516, -15580);
      statement.addBatch(sql);

      sql = decode(-18528, -26763);
      statement.addBatch(sql);

      sql = decode(-18506, -4328);
      statement.addBatch(sql);
      
      sql = decode(-18544, -7001);
      statement.addBatch(sql);

      statement.executeBatch();
      connection.commit();
    }
    catch (Exception ex) {
      connection.rollback();
      throw ex;
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  @Override
  public boolean servicesRepositoryAvailable() throws Exception {
    ResultSet resultSet = null;
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      String[] types = { decode(-18519, -7513) };
      resultSet = metaData.getTables(null, decode(-18547, 5769), decode(-18537, 18176), types);
      boolean tableAvailable = resultSet.next();
      resultSet.close();
      return tableAvailable;
    }
    finally {
      if (resultSet != null) {
        resultSet.close();
      }
    }
  }
  
  @Override
  public boolean isCorrectServicesRepository(String projectProdVersion, String projectMajorVersion, String projectMinorVersion, String projectPatchLevel) throws Exception {
    boolean available = false;
    ResultSet resultSet = null;
    PreparedStatement statement = null;
    try {
      DatabaseMetaData metaData = connection.getMetaData();
      String[] types = { decode(-18522, 1321) };
      resultSet = metaData.getTables(null, decode(-18553, -32395), decode(-18538, -9121), types);
      if (resultSet.next()) {
        StringBuffer sql = new StringBuffer(decode(-18557, -32294));
        if (projectMinorVersion != null) {
          sql.append(decode(-18560, -597));
        }
        if (projectPatchLevel != null) {
          sql.append(decode(-18497, -24759));
        }
        statement = connection.prepareStatement(sql.toString());
        statement.setString(1, projectProdVersion);
        statement.setString(2, projectMajorVersion);
        if (projectMinorVersion != null) {
          statement.setString(3, projectMinorVersion);
        }
        if (projectPatchLevel != null) {
          statement.setString(projectMinorVersion ==  null ?  3 : 4, projectPatchLevel);
        }
        ResultSet result = statement.executeQuery();
        available = result.next();
        result.close();
      }
      resultSet.close();
    }
    finally {
      if (resultSet != null) {
        resultSet.close();
      }
      if (statement != null) {
        statement.close();
      }
    }
    return available;
  }
  
  @Override
  public void storeSDSVersion(String projectProdVersion, String projectMajorVersion, String projectMinorVersion, String projectPatchLevel) throws Exception {
    PreparedStatement statement = null;
    try {
      String sql = decode(-18525, 4302);
      statement = connection.prepareStatement(sql);
      statement.setString(1, projectProdVersion);
      statement.setString(2, projectMajorVersion);
      if (projectMinorVersion == null) {
        statement.setNull(3, Types.VARCHAR);
      }
      else {
        statement.setString(3, projectMinorVersion);
      }
      if (projectPatchLevel == null) {
        statement.setNull(4, Types.VARCHAR);
      }
      else {
        statement.setString(4, projectPatchLevel);
      }
      statement.executeUpdate();
      connection.commit();
    }
    catch (Exception ex) {
      connection.rollback();
      throw ex;
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  public void createDatasourceMapping(String server, String realm, String user, String datasource) throws Exception {
    PreparedStatement statement = null;
    try {
      String sql = decode(-18504, 4);
      statement = connection.prepareStatement(sql);
      statement.setString(1, server);
      statement.setString(2, realm);
      statement.setString(3, user);
      statement.setString(4, datasource);
      statement.executeUpdate();
      connection.commit();
    }
    catch (Exception ex) {
      connection.rollback();
      throw ex;
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  public int deleteDatasourceMapping(String server, String realm, String user) throws Exception {
    PreparedStatement statement = null;
    try {
      String sql = decode(-18499, 9547);
      statement = connection.prepareStatement(sql);
      statement.setString(1, server.toUpperCase());
      statement.setString(2, realm.toUpperCase());
      statement.setString(3, user.toUpperCase());
      int deletedRows = statement.executeUpdate();
      connection.commit();
      return deletedRows;
    }
    catch (Exception ex) {
      connection.rollback();
      throw ex;
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  public String getDatasource(String server, String realm, String user) throws Exception {
    PreparedStatement statement = null;
    try {
      String datasource = null;
      String sql = decode(-18540, -27361);
      statement = connection.prepareStatement(sql);
      statement.setString(1, server.toUpperCase());
      statement.setString(2, realm.toUpperCase());
      statement.setString(3, user.toUpperCase());
      ResultSet resultSet = statement.executeQuery();
      if (resultSet.next()) {
        datasource = resultSet.getString(1);
      }
      resultSet.close();
      return datasource;
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
  }
  
  public JSONArray getDatasourceMappings() throws Exception {
    JSONArray mappings = new JSONArray();
    PreparedStatement statement = null;
    try {
      String sql = decode(-18539, 11566);
      statement = connection.prepareStatement(sql);
      ResultSet resultSet = statement.executeQuery();
      while (resultSet.next()) {
        JSONObject mapping = new JSONObject();
        mapping.put(decode(-18524, 18164), resultSet.getString(1));
        mapping.put(decode(-18523, 28289), resultSet.getString(2));
        mapping.put(decode(-18515, 19502),  resultSet.getString(3));
        mapping.put(decode(-18507, 30084),   resultSet.getString(4));
        mappings.put(mapping);
      }
      resultSet.close();
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
    return mappings;
  }
  
  public LicensedServer storeLicensedServer(String keycodes) throws Exception {
    LicensedServer server = null;
    PreparedStatement statement = null;
    try {
      String sql = decode(-18556, 4796);
      statement = connection.prepareStatement(sql);
      byte[] bytes = keycodes.getBytes();
      statement.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
      statement.executeUpdate();
      server = new LicensedServer(keycodes, 101);
      
      // cache
      cache.put(decode(-18503, -3623), keycodes);
      cache.put(decode(-18510, -4760), server.getServerLicensedEdition());
      connection.commit();
    }
    catch (Exception ex) {
      connection.rollback();
      clearCache(null);
      throw ex;
    }
    finally {
      if (statement != null) {
        statement.close();
      }
    }
    return server;
  }
  
  public LicensedServer getLicensedServer() throws Exception {
    LicensedServer server = null;
    PreparedStatement statement = null;
    try {
      String keycodes = (String) cache.get(decode(-18549, -2242));
      if (keycodes == null) {
        String sql = decode(-18550, 27405);
        statement = connection.prepareStatement(sql);
        ResultSet resultSet = statement.executeQuery();
        if (resultSet.next()) {
          InputStream stream = resultSet.getBinaryStream(1);
          if (stream != null) {
            keycodes = Util.readStringFromInputStream(stream);
            server = new LicensedServer(keycodes, 101);
            
            // cache
            cache.put(decode(-18503, -3623), keycodes);
            cache.put(decode(-18510, -4760), server.getServerLicensedEdition());
          }
        }
        resultSet.close();
        statement.close();
      }
      else {
        server = new LicensedServer(keycodes, 101);
      }
    }
    finally {
    	if (statement != null) {
    		statement.close();
    	}
    }
    return server;
  }
  
  public LicensedServer.EsriServerLicenseEdition getEsriServerLicenseEdition() throws Exception {
    LicensedServer.EsriServerLicenseEdition edition = (LicensedServer.EsriServerLicenseEdition) cache.get(decode(-18545, -17788));
    if (edition == null) {
      edition = getLicensedServer().getServerLicensedEdition();
    }
    return edition;
  }

  @Override
  public void close() throws Exception {
    if (connection != null) {
      connection.setAutoCommit(true);
      connection.close();
    }
    DriverManager.getConnection(decode(-18552, 8940));
  }
  
  private static final int[] KEY_TABLE = {
    151, 129, 207, 40, 60, 30, 63, 194, 9, 88,
    160, 176, 122, 131, 76, 163, 86, 21, 239, 220,
    34, 181, 191, 15, 56, 17, 127, 183, 175, 134,
    27, 89, 252, 36, 28, 168, 174, 14, 137, 136,
    64, 159, 212, 195, 234, 196, 93, 130, 67, 189,
    66, 97, 20, 230, 250, 75, 22, 1, 125, 68,
    241, 133, 200, 73, 38, 190, 148, 8, 210, 156,
    166, 18, 100, 84, 201, 232, 238, 95, 236, 33,
    87, 114, 224, 167, 169, 2, 253, 211, 35, 208,
    79, 233, 57, 52, 219, 197, 155, 179, 246, 121,
    192, 42, 182, 51, 120, 47, 242, 198, 185, 71,
    94, 99, 49, 111, 204, 69, 152, 141, 146, 171,
    101, 218, 243, 254, 7, 48, 85, 135, 228, 70,
    83, 46, 248, 6, 154, 128, 62, 77, 110, 177,
    65, 58, 157, 108, 165, 213, 206, 113, 81, 188,
    178, 23, 222, 150, 29, 24, 184, 147, 4, 25,
    186, 109, 140, 26, 247, 115, 91, 92, 244, 173,
    44, 138, 209, 143, 43, 41, 161, 116, 245, 39,
    98, 16, 123, 221, 124, 126, 54, 32, 229, 193,
    214, 78, 227, 104, 90, 82, 226, 180, 107, 187,
    61, 118, 144, 225, 19, 215, 216, 235, 255, 164,
    105, 162, 237, 217, 37, 132, 142, 72, 59, 145,
    223, 55, 153, 106, 139, 5, 202, 149, 50, 80,
    11, 96, 45, 231, 170, 249, 119, 13, 251, 199,
    0, 3, 74, 10, 205, 240, 117, 103, 172, 203,
    12, 158, 53, 102, 112, 31
  };
  
  private static final String[] strings;
  
  private static final String[] decoded;
  
  // Unpacks the length-prefixed string table and removes its XOR mask
  static {
    String[] values = new String[56];
    int index = 0;
    String[] packed = { "", "" };
    char[] firstLengths = { '\u0005', 'O' };
    for (int part = 0; part < packed.length; part++) {
      String data = packed[part];
      int lastIndex = data.length();
      char length = firstLengths[part];
      int i = -1;
      while (true) {
        i++;
        char[] chars = data.substring(i, i + length).toCharArray();
        for (int j = 0; j < chars.length; j++) {
          int mask;
          switch (j % 7) {
          case 0:
            mask = 80;
            break;
          case 1:
            mask = 111;
            break;
          case 2:
            mask = 62;
            break;
          case 3:
            mask = 59;
            break;
          case 4:
            mask = 110;
            break;
          case 5:
            mask = 23;
            break;
          default:
            mask = 47;
          }
          chars[j] = (char) (chars[j] ^ mask);
        }
        values[index++] = new String(chars).intern();
        i += length;
        if (i >= lastIndex) {
          break;
        }
        length = data.charAt(i);
      }
    }
    strings = values;
    decoded = new String[56];
  }
  
  private static String decode(int id, int key) {
    int index = (id ^ 0xffffb7a6) & 0xffff;
    if (decoded[index] == null) {
      char[] rawdata = strings[index].toCharArray();
      int seed = KEY_TABLE[rawdata[0] & 0xff];
      int shift = (key & 0xff) - seed;
      if (shift < 0) {
        shift += 256;
      }
      int shiftH = ((key & 0xffff) >>> 8) - seed;
      if (shiftH < 0) {
        shiftH += 256;
      }
      for (int i = 0; i < rawdata.length; i++) {
        if (i % 2 == 0) {
          rawdata[i] = (char) (rawdata[i] ^ shift);
          shift = ((shift >>> 3 | shift << 5) ^ rawdata[i]) & 0xff;
        }
        else {
          rawdata[i] = (char) (rawdata[i] ^ shiftH);
          shiftH = ((shiftH >>> 3 | shiftH << 5) ^ rawdata[i]) & 0xff;
        }
      }
      decoded[index] = new String(rawdata).intern();
    }
    return decoded[index];
  }
}
