/*
 * Declares the contract that each database dialect implements for the feature service: running
 * queries and encoding their results, editing features and attachments, administering tables,
 * schemas and replicas, validating SQL clauses, and a set of capability flags. Next to these
 * abstract methods it gives static helpers that build spatial references, datum transformations
 * and projection transformations. Spatial references and datum transformations are memoized in
 * localCache, a single map that every implementation shares. The cached getters first read the map
 * without locking, then re-check under a lock on the map itself, so each key is created at most
 * once even when several threads miss at the same time. Projection transformations are built fresh
 * on each call, and the String constants are compile-time values that are copied into the code of
 * every caller.
 */
package com.esri.sds;

import com.esri.core.geometry.CompositeGeographicTransformation;
import com.esri.core.geometry.DatumTransformation;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.JsonParserReader;
import com.esri.core.geometry.OperatorImportFromJson;
import com.esri.core.geometry.ProjectionTransformation;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.SpatialReferencePrecisionDescriptor;
import com.esri.sds.featurereader.FeatureReader;
import com.esri.sds.ftc.FeatureTileCache;
import com.esri.sds.ftc.SDSResponse;
import com.esri.sds.util.JavaSDSException;
import com.esri.sds.util.OGCGeometryType;
import com.esri.sds.util.Pair;
import com.esri.sds.util.ResponseFormat;
import com.esri.standardsql.StandardSqlBuilder;
import com.esri.standardsql.datatyping.DatatypeValidatorBuilder;
import com.esri.standardsql.query.ExpressionList;
import com.esri.standardsql.query.OrderBy;
import com.esri.standardsql.query.OrderByList;
import com.esri.standardsql.query.Selection;
import com.esri.standardsql.query.SelectionList;
import com.esri.standardsql.query.expression.Expression;
import com.esri.standardsql.translation.TranslatorBuilder;
import com.esri.standardsql.validation.ValidatorBuilder;
import com.google.common.collect.BiMap;

import java.io.IOException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A SpatialDialect provides database dialect specific abstractions for common 
 * GISSDS operations. 
 * 
 */
public interface SpatialDialect {
  
  /**
   * A compile-time String constant. Like the other String constants here, it is inlined into each
   * class that reads it, so changing its value has no effect on a class until that class is
   * recompiled.
   */
  final static String ESRI_ANONYMOUS = "Esri_Anonymous";
  
  /**
   * The literal has two underscores between SHAPE and the suffix, so it must be matched exactly as
   * written.
   */
  final static String SHAPE_Area = "SHAPE__Area";
  /**
   * The length counterpart of SHAPE_Area. It uses the same double-underscore spelling, so an
   * equals comparison against a single-underscore name fails.
   */
  final static String SHAPE_Length = "SHAPE__Length";

  /**
   * A name suffix that starts with two underscores. It is a constant expression, so string
   * concatenation with other constants is folded at compile time and the combined text ends up in
   * the caller's class.
   */
  final static String GEO_DATABASE_NAME_SUFFIX = "__attach_evw";

  /**
   * There is one shared importer instance. It is used to parse datum transformation JSON in
   * getDatumTransformation(String).
   */
  final static OperatorImportFromJson operatorImportFromJson = OperatorImportFromJson.local();

  /**
   * One map serves every dialect, because interface fields are implicitly public, static and
   * final. It holds spatial references under their wkid (an Integer) or their text, and datum
   * transformations under their wkid and direction or their JSON text. Each getter casts what it
   * reads to the type it stores, so a key must not be reused for a different kind of value. The map
   * is concurrent, because the getters read it without the lock.
   */
  final static Map<Object, Object> localCache = new ConcurrentHashMap<>();

  /**
   * The wkid is autoboxed to an Integer key. Nothing in these getters evicts entries, so each
   * distinct wkid stays cached for the life of the class.
   */
  static SpatialReference getSpatialReference(int wkid) {
    // This first lookup takes no lock, so a cache hit returns without touching the monitor. The
    // cast throws ClassCastException if something other than a SpatialReference was ever stored
    // under the same Integer key.
    SpatialReference sr = (SpatialReference)localCache.get(wkid);
    // ConcurrentHashMap never stores null values, so null here can only mean that no entry exists
    // yet for this wkid.
    if(sr == null) {
      // The map is read once without the lock and read again inside it. Two threads that miss at
      // the same moment therefore create only one instance, and the second thread gets the first
      // one's entry.
      synchronized(localCache) {
        sr = (SpatialReference)localCache.get(wkid);
        if(sr == null) {
          // If create throws, the exception leaves the synchronized block before put runs. Nothing
          // is cached, so the next call for the same wkid tries to create it again.
          sr = SpatialReference.create(wkid);
          // The put happens inside the lock, but readers outside the lock still see a fully built
          // reference, because ConcurrentHashMap orders a put before any get that returns the
          // stored value.
          localCache.put(wkid, sr);
        }
      }
    }
    // Every caller that asks for the same wkid receives this same instance, not a copy.
    return sr;
  }

  /**
   * The created reference is stored under the text itself, a String key, apart from the wkid keys.
   * sr must not be null, because the map takes no null key.
   */
  static SpatialReference getSpatialReference(String sr) {
    // The key is compared by String.equals. Two texts that describe the same reference but differ
    // in any character, whitespace included, each create and keep their own entry.
    SpatialReference spatialRef = (SpatialReference)localCache.get(sr);
    if(spatialRef == null) {
      // The lock is the shared map object, the same monitor used by the wkid getter and both datum
      // transformation getters. Creating any one missing entry therefore holds up the creation of
      // every other missing entry, although cache hits are never blocked.
      synchronized(localCache) {
        spatialRef = (SpatialReference)localCache.get(sr);
        if(spatialRef == null) {
          // A failure in create leaves no entry behind, so a bad text is parsed again on every
          // call and fails again each time.
          spatialRef = SpatialReference.create(sr);
          localCache.put(sr, spatialRef);
        }
      }
    }
    // The result is the cached instance, shared by every caller that passes the same text.
    return spatialRef;
  }

  static DatumTransformation getDatumTransformation(int geoTransformWkid, boolean invert) {
    // cache key includes the direction so inverted and forward transformations are kept apart
    String key = String.valueOf(geoTransformWkid) + String.valueOf(invert);
    // For example, wkid 1241 with invert true gives the key "1241true". That key is a String, so
    // it can never equal the Integer wkid keys, and no reference text or JSON text takes its form.
    DatumTransformation transformation = (DatumTransformation)localCache.get(key);
    // A null result means there is no cached entry yet for this wkid and direction pair.
    if(transformation == null) {
      // Creation runs under the same map monitor as the spatial reference getters, which keeps the
      // check and the put together as one step.
      synchronized(localCache) {
        // The map is read again under the lock because another thread may have stored this key
        // after the first read. Skipping this read would let two threads each create and store
        // their own instance.
        transformation = (DatumTransformation)localCache.get(key);
        if(transformation == null) {
          // The wkid and the direction flag are passed straight to the library. The method does no
          // range check of its own on the wkid, and a failure here stores nothing.
          transformation = CompositeGeographicTransformation.create(geoTransformWkid, invert);
          // The entry goes in under the combined String key, so the forward and the inverted
          // transformations for one wkid occupy two separate entries.
          localCache.put(key, transformation);
        }
      }
    }
    // The same instance comes back for each later call with the same wkid and direction.
    return transformation;
  }

  static DatumTransformation getDatumTransformation(String geoTransformJson) {
    // The key is the raw JSON text. Identical text shares one entry, but the same
    // transformation written with different whitespace or key order gets a separate entry.
    DatumTransformation transformation = (DatumTransformation)localCache.get(geoTransformJson);
    // Null means this exact JSON text has not been imported yet. A null geoTransformJson makes the
    // map lookup itself throw before this check is reached.
    if(transformation == null) {
      // The lookup is repeated under the lock for the same reason as in getSpatialReference(int).
      synchronized(localCache) {
        transformation = (DatumTransformation)localCache.get(geoTransformJson);
        if(transformation == null) {
          // The text is parsed with the shared importer only while the map lock is held, so no two
          // threads run this import at once. The second argument is passed as null.
          transformation = operatorImportFromJson.importDatumTransformation(
              JsonParserReader.createFromString(geoTransformJson), null);
          // The entry is stored under the original JSON text, not under any canonical form, so an
          // import failure above leaves nothing cached and the next call parses the text again.
          localCache.put(geoTransformJson, transformation);
        }
      }
    }
    // Later calls with byte-for-byte identical JSON get this same instance back without parsing
    // again.
    return transformation;
  }

  /**
   * Nothing here is cached, so each call builds a new ProjectionTransformation. This overload
   * passes null where the three-argument form passes a datum transformation.
   */
  static ProjectionTransformation getProjectionTransformation(
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference) {
    return ProjectionTransformation.create(inSpatialReference, outSpatialReference, null);
  }

  /**
   * Unlike the two-argument form, this one goes through createEx and passes the supplied datum
   * transformation on to it.
   */
  static ProjectionTransformation getProjectionTransformation(
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      DatumTransformation transform) {
    return ProjectionTransformation.createEx(inSpatialReference, outSpatialReference, transform);
  }

  /**
   * numKeyField is passed through with the statistic name. The result is a JSONObject rather than
   * a fixed type.
   */
  JSONObject getStatisticsFunctionType(String statisticsType, int numKeyField);

  /**
   * The eight getDefaultMax...RecordCount methods give one default per geometry kind (point,
   * polyline, polygon, table) for each of the tile and standard result modes.
   */
  int getDefaultMaxPointTileRecordCount();

  /**
   * Like the other seven defaults, this returns a primitive int, so an implementation cannot
   * signal "unset" with null and has to give a concrete number.
   */
  int getDefaultMaxPolylineTileRecordCount();

  int getDefaultMaxPolygonTileRecordCount();

  int getDefaultMaxTableTileRecordCount();

  int getDefaultMaxPointStandardRecordCount();

  int getDefaultMaxPolylineStandardRecordCount();

  int getDefaultMaxPolygonStandardRecordCount();

  /**
   * This is the last of the eight defaults, the one for tables in standard mode. Its tile
   * counterpart is getDefaultMaxTableTileRecordCount.
   */
  int getDefaultMaxTableStandardRecordCount();

  /**
   * This declares no checked exceptions, so failures must surface as unchecked exceptions.
   */
  Geometry simplifyGeometry(Geometry geometry, SpatialReference spatialReference);

  /**
   * The public modifier is redundant on an interface method. The version is returned as a String,
   * so callers that compare versions compare text, not numbers.
   */
  public String getSqlParserVersion();

  /*** SQL Routines ***/

  SDSResponse executeStandardQuery(
      Connection connection, 
      String serviceName, 
      boolean virtualGeometryFields, 
      String schemaName, 
      String tableName, 
      SelectionList selects, 
      String whereExpr, 
      String groupByFieldsForStatistics, 
      String having, 
      JSONObject statistics, 
      Map<String,Object> requestContext, 
      boolean returnGeometry,
      boolean returnDistinct,
      String columnFields, 
      String orderByFields, 
      Pair<Expression, String> timeFilter, 
      String objectIds, 
      String globalIds, 
      String relationParam, 
      String vdb, 
      Set<OGCGeometryType> geometryTypes, 
      Geometry geometry, 
      String geometryType, 
      Geometry zFilter, 
      String spatialRel, 
      JSONObject distance, 
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      String outSR, 
      ProjectionTransformation projection, 
      Double maxAllowableOffset, 
      boolean returnZ,
      OrderByList orderByList,
      Integer resultOffset, 
      JSONObject queryPrecision, 
      String resultRecordCount,
      List<Pair<JSONObject, Selection>> sdsSelects, 
      ExpressionList sdsGroupByClause, 
      String sdsHavingClause, 
      boolean returnCount, 
      boolean returnIdsOnly,
      boolean returnExtentOnly,
      Set<String> fieldList, 
      int standardMaxRecCnt, 
      int tileMaxRecCnt, 
      ResponseFormat responseFormat,
      String userName,
      boolean isOwnerOrAdmin,
      String layerType) throws Exception;

  /**
   * This takes the same parameters as executeStandardQuery plus topFilter, placed between distance
   * and inSpatialReference. Keep the two lists aligned when either one changes.
   */
  SDSResponse executeStandardQueryOnTopFilterView(
      Connection connection, 
      String serviceName, 
      boolean virtualGeometryFields, 
      String schemaName, 
      String tableName, 
      SelectionList selects, 
      String whereExpr, 
      String groupByFieldsForStatistics, 
      String having, 
      JSONObject statistics, 
      Map<String,Object> requestContext, 
      boolean returnGeometry,
      boolean returnDistinct,
      String columnFields, 
      String orderByFields, 
      Pair<Expression, String> timeFilter, 
      String objectIds, 
      String globalIds, 
      String relationParam, 
      String vdb, 
      Set<OGCGeometryType> geometryTypes, 
      Geometry geometry, 
      String geometryType, 
      Geometry zFilter, 
      String spatialRel, 
      JSONObject distance, 
      JSONObject topFilter, 
      SpatialReference inSpatialReference, 
      SpatialReference outSpatialReference,
      String outSR, 
      ProjectionTransformation projection, 
      Double maxAllowableOffset,
      boolean returnZ, 
      OrderByList orderByList,
      Integer resultOffset, 
      JSONObject queryPrecision, 
      String resultRecordCount,
      List<Pair<JSONObject, Selection>> sdsSelects, 
      ExpressionList sdsGroupByClause, 
      String sdsHavingClause, 
      boolean returnCount, 
      boolean returnIdsOnly,
      boolean returnExtentOnly,
      Set<String> fieldList, 
      int standardMaxRecCnt, 
      int tileMaxRecCnt, 
      ResponseFormat responseFormat,
      String userName,
      boolean isOwnerOrAdmin,
      String layerType) throws Exception ;

  /**
   * This returns a JSONArray rather than the SDSResponse used by the feature query methods. It
   * takes two separate parsed Expressions, one for the layer and one for the attachments. The time
   * filter comes in two forms, a Pair for the layer and a plain String for attachments.
   * resultOffset and resultRecordCount are boxed Integers, so an implementation has to handle null
   * for both.
   */
  JSONArray executeQueryAttachments(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdFieldName,
      String attachmentTable,
      String attachmentFields,
      String userName,
      int standardMaxRecordCount,
      String objectIds,
      String globalIds,
      String attachmentIds,
      Expression whereClause,
      Expression attachmentsWhere,
      Pair<Expression, String> timeFilter,
      String attachmentsTimeFilter,
      String netRange,
      String orderByFields,
      Integer resultOffset,
      Integer resultRecordCount,
      String v,
      boolean returnUrls,
      boolean returnCount,
      boolean returnLegacyMessage) throws Exception;

  /*** SQL Countext Layer Query ***/
  SDSResponse executeCountOrExtentOnlyQuery(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      boolean virtualGeometryFields,
      boolean returnGeometry,
      boolean returnDistinct,
      String where,
      SelectionList selects,
      String groupByFields,
      Map<String, Object> requestContext,
      String sdsForHaving,
      String orderByFields,
      Pair<Expression, String> timeCondition,
      String sdsObjectIdsFilter,
      String globalIds,
      String relationParam,
      String geodatabaseVersion,
      Set<OGCGeometryType> geometryTypes,
      Geometry geometry,
      String geometryType,
      Geometry zFilter,
      String spatialRel,
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      ProjectionTransformation projectionTransformation,
      String outputSpatialReference,
      JSONObject queryPrecision,
      ResponseFormat responseFormat) throws Exception;

  /*** SQL Context Layer Query ***/
  SDSResponse executeCountOrExtentOnlyQueryOnTopFilterView(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      boolean virtualGeometryFields,
      boolean returnGeometry,
      boolean returnDistinct,
      String where,
      SelectionList selects,
      String groupByFields,
      Map<String, Object> requestContext,
      String sdsForHaving,
      String orderByFields,
      Pair<Expression, String> timeCondition,
      String sdsObjectIdsFilter,
      String globalIds,
      String relationParam,
      String geodatabaseVersion,
      Set<OGCGeometryType> geometryTypes,
      Geometry geometry,
      String geometryType,
      Geometry zFilter,
      String spatialRel,
      JSONObject distance,
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      ProjectionTransformation projectionTransformation,
      String outputSpatialReference,
      JSONObject queryPrecision,
      ResponseFormat responseFormat) throws Exception;

  /*** IDs Only Query ***/
  SDSResponse executeIDsOnlyQuery(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdFieldName,
      Map<String, Object> permStatementContext,
      String sdsWhere,
      String groupBy,
      Pair<Expression, String> timeClause,
      String objectIds,
      String globalIDs,
      JSONObject statistics,
      String sdsForHaving,
      String sdsOrderBy,
      Set<OGCGeometryType> geometryTypes,
      Geometry geometry,
      String geometryType,
      Geometry zFilter,
      String spatialRel,
      int standardMaxRecCnt,
      SpatialReference outSpatialReference,
      boolean isWhereUnique,
      OrderByList orderByList,
      String userName,
      ResponseFormat responseFormat) throws Exception;

  /**
   * resultOffset, resultRecordCount and standardMaxRecCnt are primitive ints here. Callers must
   * supply a value and cannot pass null, unlike the Integer resultOffset taken by the other query
   * methods.
   */
  SDSResponse executeQueryDateBins(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdFieldName,
      Pair<Expression, String> timeFilter,
      JSONObject geometadataInfo,
      String whereExpr,
      String binField,
      String intervalUnit,
      int intervalNumber,
      String binAlignment,
      Integer binOffset,
      ZoneId timeZone,
      Instant lowerBoundary,
      Instant upperBoundary,
      String vdb,
      List<Pair<JSONObject, Selection>> sdsSelects,
      String orderByFields,
      String userName,
      String spatialRel,
      String geometryType,
      Geometry geometry,
      Geometry zFilter,
      boolean returnCentroid,
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      JSONObject queryPrecision,
      int resultOffset,
      int resultRecordCount,
      int standardMaxRecCnt,
      boolean returnFullIntervalBin,
      JSONObject distance,
      ResponseFormat responseFormat) throws Exception;

  /**
   * This takes the same parameters as executeIDsOnlyQuery plus distance, which sits between
   * spatialRel and standardMaxRecCnt. Adding or reordering a parameter in one of the two methods
   * needs the same change in the other.
   */
  SDSResponse executeIDsOnlyQueryOnTopFilterView(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdFieldName,
      Map<String, Object> permStatementContext,
      String sdsWhere,
      String groupBy,
      Pair<Expression, String> timeClause,
      String objectIds,
      String globalIDs,
      JSONObject statistics,
      String sdsForHaving,
      String sdsOrderBy,
      Set<OGCGeometryType> geometryTypes,
      Geometry geometry,
      String geometryType,
      Geometry zFilter,
      String spatialRel,
      JSONObject distance,
      int standardMaxRecCnt,
      SpatialReference outSpatialReference,
      boolean isWhereUnique,
      OrderByList orderByList,
      String userName,
      ResponseFormat responseFormat) throws Exception;

  /*** LOD Query ***/
  JSONObject enableLOD(
      Connection connection,
      JSONObject serviceDefinition,
      String version,
      JSONArray zoomLevels,
      JSONArray zoomResolutions) throws Exception;  

  /**
   * Here maxAllowableOffset is a JSONObject, not the Double used by the other query methods, and
   * returnLod is a boxed Boolean that may be null.
   */
  SDSResponse executeLODQuery(
      Connection connection, 
      String serviceName,
      Map<String, Object> requestContext, 
      boolean returnGeometry, 
      String schemaName, 
      String tableName, 
      String globalIdFieldName,
      String objectIdFieldName,
      Pair<Expression, String> timeClause, 
      String whereExpr, 
      String groupByFieldsForStatistics, 
      String having, 
      String orderBy,             
      Set<OGCGeometryType> geometryTypes, 
      Geometry geometry, 
      String geometryType, 
      Geometry zFilter, 
      String spatialRel, 
      JSONObject distance, 
      SpatialReference inSpatialReference, 
      SpatialReference outSpatialReference,
      String sdsNetRange, 
      String userName, 
      String vdb, 
      String schemeName, 
      List<Pair<JSONObject, Selection>> sdsSelects,
      SelectionList selects, 
      int standardMaxRecCnt,
      int maxPartRecCount, 
      Integer maxResultsOffSet, 
      String advSdsLimitOffset,
      SpatialReference lodTgtSpRef, 
      JSONArray lodLevelsArray,
      Boolean returnLod,
      JSONObject maxAllowableOffset,
      String outFields,
      ResponseFormat responseFormat) throws Exception;

  /**
   * This returns a plain JSONObject rather than an SDSResponse and takes no ResponseFormat. Unlike
   * the query methods, which take a list of ids in objectIds, it takes a single objectId String.
   */
  JSONObject executeDescribeFeature(
      Connection connection, 
      String serviceName, 
      boolean virtualGeometryFields, 
      String schemaName, 
      String tableName, 
      Pair<Expression, String> timeFilter, 
      SelectionList selects, 
      String whereExpr, 
      String groupByFieldsForStatistics, 
      String having, 
      JSONObject statistics, 
      Map<String,Object> requestContext, 
      String objectId, 
      String globalIds, 
      SpatialReference inSpatialReference, 
      SpatialReference outSpatialReference, 
      ProjectionTransformation projection, 
      JSONObject queryPrecision, 
      boolean returnZ, 
      Set<String> fieldList, 
      String columnFields, 
      Geometry geometry, 
      String geometryType, 
      String spatialRel, 
      String vdb) throws Exception; 

  // Generate PBF Query Result
  byte[] createPBFQueryResult(
      String srid, 
      ResultSet resultSet, 
      ProjectionTransformation projection, 
      SelectionList selects, 
      String schemaName, 
      String tableName, 
      JSONObject statistics, 
      boolean returnGeometry, 
      boolean returnDistinct, 
      Double maxAllowableOffset, 
      Integer rowsReturned, 
      JSONObject queryPrecision, 
      boolean returnZ,
      boolean returnM,
      boolean returnCount, 
      Set<String> fieldList,
      JSONObject dateTypeFields,
      Integer recordCount,
      String userName,
      SpatialReference outputSpatialReference,
      boolean isOwnerOrAdmin,
      SpatialReference inSpatialReference,
      String layerType            
  ) throws SQLException, JSONException, IOException;

  // Generate JSON Query Result
  byte[] createJSONQueryResult(
      String srid, 
      ResultSet resultSet, 
      ProjectionTransformation projection, 
      SelectionList selects, 
      String schemaName, 
      String tableName, 
      JSONObject statistics, 
      boolean returnGeometry, 
      boolean returnDistinct, 
      Double maxAllowableOffset, 
      Integer rowsReturned, 
      JSONObject queryPrecision, 
      boolean returnZ, 
      boolean returnM,
      boolean usesVDB, 
      Set<String> columnFieldsList,
      JSONObject sdsFieldInfo,
      int recordCount,
      String userName,
      SpatialReference outputSpatialReference,
      boolean isOwnerOrAdmin,
      ResponseFormat responseFormat,
      SpatialReference inSpatialReference,
      String layerType) throws SQLException, JSONException, IOException;

  /**
   * Unlike executeStandardQuery, this takes returnM and topFilter and takes no
   * ProjectionTransformation or OrderByList.
   */
  SDSResponse executeTopFeaturesQuery(
      Connection connection, 
      String serviceName, 
      boolean virtualGeometryFields, 
      String schemaName, 
      String tableName, 
      SelectionList selects, 
      String whereExpr, 
      String sdsGroupBy, 
      String having, 
      JSONObject statistics, 
      Map<String,Object> requestContext, 
      boolean returnGeometry,
      boolean returnDistinct,
      String columnFields, 
      Pair<Expression, String> timeFilter, 
      String objectIds, 
      String globalIds, 
      String relationParam, 
      String vdb, 
      String orderBy, 
      Set<OGCGeometryType> geometryTypes, 
      Geometry geometry, 
      String geometryType, 
      Geometry zFilter, 
      String spatialRel, 
      JSONObject distance, 
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      String outSR, 
      Double maxAllowableOffset, 
      Integer resultOffset, 
      JSONObject queryPrecision, 
      String resultRecordCount,
      boolean returnZ,
      boolean returnM,
      boolean returnCount,
      Set<String> fieldList,
      int standardMaxRecCnt, 
      int tileMaxRecCnt,
      ResponseFormat responseFormat,
      String userName,
      JSONObject topFilter,
      boolean isOwnerOrAdmin,
      boolean returnExtentOnly) throws Exception;

  /*** JSON Content Analytic Handling ***/
  SDSResponse executeQueryAnalytic(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      JSONArray analytics,
      String globalIdFieldName,
      String objectIdFieldName,
      String where,
      String groupBy,
      Map<String, Object> requestContext,
      boolean returnGeometry,
      String having,
      Pair<Expression, String> timeClause,
      String objectIds,
      String globalIds, 
      String relationParam,
      JSONArray analyticArguments,
      String geodatabaseVersion,
      String sdsColumns,
      Set<OGCGeometryType> geometryTypes,
      Geometry geometry,
      String geometryType,
      Geometry zFilter,
      String spatialRelation,
      JSONObject distance,
      SpatialReference inSpatialReference,
      SpatialReference outSpatialReference,
      String outputSpatialRef,
      JSONObject queryPrecision,
      boolean returnZ, 
      int standardMaxRecCnt, 
      int tileMaxRecCnt,
      ResponseFormat responseFormat,
      Set<String> fields,
      String userName) throws Exception;

  // query related records
  SDSResponse executeRelatedQuery(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      int layerId,
      String outFields,
      String geometryType,
      JSONObject relation,
      String objectIds,
      Expression dbRelatedWhereExpr,
      Pair<Expression, String> timeExpr,
      JSONArray relatedQueryProperties,
      SpatialReference outSpatialReference,
      boolean returnGeometry,
      Double maxAllowableOffset,
      Integer resultOffset,
      boolean returnZ,
      boolean returnM,
      boolean returnCountOnly,
      Set<String> fields,
      ResponseFormat responseFormat) throws Exception;

  // query related records
  SDSResponse executeAttributedRelatedQuery(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      int layerId,
      String outFields,
      String geometryType,
      String globalIdFieldName,
      String objectIdFieldName,
      String userName,
      JSONObject relation,
      String objectIds,
      Expression dbRelatedWhereExpr,
      Pair<Expression, String> timeExpr,
      JSONArray relatedQueryProperties,
      SpatialReference outSpatialReference,
      boolean returnGeometry,
      Double maxAllowableOffset,
      Integer resultOffset,
      boolean returnZ,
      boolean returnM,
      boolean returnCountOnly,
      Set<String> fields,
      ResponseFormat responseFormat) throws Exception;

  /**
   * This declares no checked exceptions, unlike the query methods that fill relatedResultArray and
   * groupedResultArray.
   */
  JSONObject createRelatedQueryOutput(
      String sourceTable,
      SpatialReference spatReference,
      JSONObject relationshipInfo,
      boolean returnZ,
      boolean returnM,
      JSONArray relatedResultArray,
      JSONObject fieldsJSON,
      JSONArray groupedResultArray);

  /**
   * The result is a primitive int. SQLException is the only checked exception it can raise, unlike
   * the execute methods, which declare Exception.
   */
  int getNextRowId(
      Connection connection, 
      String schemaName, 
      String tableName, 
      String objectIdField) throws SQLException;

  /**
   * Compared with executeInsertWithRollback, this also takes enableSDEADO, userName and
   * useOIdInRollback. A change to one list does not carry over to the other.
   */
  JSONArray executeInsertNoRollback(
      Connection connection,
      String serviceName,
      String schemaName,
      boolean enableSDEADO,
      String table,
      String globalIdFieldName,
      String objectIdField,
      String gdbVersion,
      JSONArray features,
      boolean useGlobalIds,
      boolean returnIDs,
      double maxSegmentLength,
      boolean isOwnerOrAdmin,
      Map<String, Object> requestContext,
      Map<String, Object> permStatementContext,
      Set< OGCGeometryType > geometryTypes,
      JSONObject spatialReference,
      String layerType,
      JSONObject hasZOrM,
      JSONArray systemOnlyFields,
      boolean returnAttachments,
      boolean returnAttributedRelationship,
      Set<String> fieldList,
      boolean returnEditsMessages,
      String userName, 
      boolean useOIdInRollback) throws Exception;

  /**
   * This has no userName, enableSDEADO or useOIdInRollback, which the no-rollback variant does
   * take.
   */
  JSONArray executeInsertWithRollback(
      Connection connection,
      String serviceName, 
      String schemaName, String table, 
      String globalIdFieldName, 
      String objectIdField,
      String gdbVersion, 
      JSONArray features,
      boolean useGlobalIds,
      boolean returnIDs,
      double maxSegmentLength, 
      boolean isOwnerOrAdmin,
      Map<String, Object> requestContext, 
      Map<String, Object> permStatementContext,
      Set<OGCGeometryType> geometryTypes, 
      JSONObject spatialReference, 
      String layerType, 
      JSONObject hasZOrM, 
      JSONArray systemOnlyFields,
      boolean returnAttachments,
      boolean returnAttributedRelationship,
      Set<String> fieldList,
      boolean returnEditsMessages) throws Exception;

  /**
   * This differs from executeUpdateWithRollback by enableSDEADO, returnAttributedRelationship and
   * layerType.
   */
  JSONArray executeUpdateNoRollback(
      Connection connection, 
      String serviceName, 
      String schemaName,
      boolean enableSDEADO,
      Pair<Expression, String> timeExpr,
      String table, 
      String globalIdFieldName, 
      String objectIdField, 
      String gdbVersion,
      Integer rowsReturned, 
      JSONArray features, 
      boolean useGlobalIds, 
      boolean returnIDs, 
      double maxSegmentLength, 
      boolean isOwnerOrAdmin,
      boolean returnGeometry, 
      Map<String, Object> requestContext, 
      Map<String, Object> permStatementContext,
      Set<OGCGeometryType> geometryTypes, 
      JSONObject spatialReference, 
      boolean isUnknownGeometry,
      String userName,
      JSONObject hasZOrM,
      JSONArray systemOnlyFields,
      boolean applyToRelatedTables, 
      boolean usesTransaction,
      Set<String> columnFieldsList, 
      boolean returnAttachments,
      boolean returnAttributedRelationship,
      boolean returnEditsMessages,
      String layerType,
      boolean useOIdInRollback) throws Exception;

  /**
   * This keeps the parameter order of executeUpdateNoRollback, with timeExpr just before table in
   * both. It has no enableSDEADO, returnAttributedRelationship or layerType, so a change to the
   * shared parameters has to be made in both signatures.
   */
  JSONArray executeUpdateWithRollback(
      Connection connection, 
      String serviceName, 
      String schemaName,
      Pair<Expression, String> timeExpr,
      String table, 
      String globalIdFieldName, 
      String objectIdField, 
      String gdbVersion,
      Integer rowsReturned, 
      JSONArray features, 
      boolean useGlobalIds, 
      boolean returnIDs, 
      double maxSegmentLength, 
      boolean isOwnerOrAdmin,
      boolean returnGeometry, 
      Map<String, Object> requestContext, 
      Map<String, Object> permStatementContext,
      Set<OGCGeometryType> geometryTypes, 
      JSONObject spatialReference, 
      boolean isUnknownGeometry,
      String userName,
      JSONObject hasZOrM,
      JSONArray systemOnlyFields,
      boolean applyToRelatedTables, 
      boolean usesTransaction,
      Set<String> columnFieldsList, 
      boolean returnAttachments,
      boolean returnEditsMessages,
      boolean useOIdInRollback) throws Exception;

  /**
   * The NoDeleteResults variants return a single JSONObject, whereas executeDeleteWithRollback and
   * executeDeleteNoRollback return a JSONArray. Only the NoDeleteResults variants take a precision
   * descriptor.
   */
  JSONObject executeDeleteWithRollbackNoDeleteResults(
      Connection connection,
      JSONObject serviceDBInfo,
      int defaultRowCountToDelete, 
      FeatureTileCache tileCache,
      Map<String, Object> requestContext, 
      String schemaName, 
      String table,
      boolean enableSDEADO,
      String geodatabaseVersion, 
      Integer rowsReturned, 
      String globalIdFieldName, 
      String objectIdField, 
      Geometry geometry,
      Geometry zFilter, 
      Map<String, Object> permStatementContext,
      SpatialReferencePrecisionDescriptor precisionDescriptor, 
      String spatialRel,
      String vdb,
      String whereCondition,
      String userName,
      boolean returnAttachments,
      boolean returnZ,
      boolean returnM,
      Pair<Expression, String> timeExpr,
      String attachmentTable) throws Exception;

  /**
   * Marking connection final has no effect on implementations; they may declare the parameter
   * without it.
   */
  JSONArray executeDeleteWithRollback(final Connection connection,
      String serviceName, JSONObject serviceDBInfo,
      int defaultRowCountToDelete, FeatureTileCache tileCache,
      Map<String, Object> requestContext, String schemaName,
      String table, boolean enableSDEADO, String geodatabaseVersion, Integer rowsReturned,
      String globalIdFieldName, String objectIdField, Geometry geometry,
      Geometry zFilter, Map<String, Object> permStatementContext,
      String spatialRel, String vdb, String whereCondition, String userName,
      boolean returnAttachments, boolean returnZ,
      boolean returnM, Pair<Expression, String> timeExpr, String attachmentTable) throws Exception;

  /**
   * The NoRollback delete variants add isOwnerOrAdmin and outFields, which the rollback variants
   * do not take.
   */
  JSONObject executeDeleteNoRollbackNoDeleteResults(
      Connection connection, String serviceName, JSONObject serviceDBInfo, 
      int defaultRowCountToDelete, FeatureTileCache tileCache,
      Map<String, Object> requestContext, boolean isOwnerOrAdmin, String schemaName, 
      String table, boolean enableSDEADO, String geodatabaseVersion, 
      Integer rowsReturned, String globalIdFieldName, String objectIdField, Geometry geometry, 
      Geometry zFilter, Map<String, Object> permStatementContext, 
      SpatialReferencePrecisionDescriptor precisionDescriptor, String spatialRel, 
      String vdb, String whereCondition, String userName,
      boolean returnAttachments, boolean returnZ, boolean returnM, 
      Pair<Expression, String> timeExpr,
      String outFields) throws Exception;

  /**
   * This matches executeDeleteNoRollbackNoDeleteResults without the precisionDescriptor parameter.
   * It returns a JSONArray where that method returns a single JSONObject.
   */
  JSONArray executeDeleteNoRollback(
      Connection connection, String serviceName, JSONObject serviceDBInfo, 
      int defaultRowCountToDelete, FeatureTileCache tileCache,
      Map<String, Object> requestContext, boolean isOwnerOrAdmin, String schemaName, 
      String table, boolean enableSDEADO, String geodatabaseVersion, 
      Integer rowsReturned, String globalIdFieldName, String objectIdField, Geometry geometry, 
      Geometry zFilter, Map<String, Object> permStatementContext, String spatialRel, 
      String vdb, String whereCondition, String userName,
      boolean returnAttachments, boolean returnZ, boolean returnM, Pair<Expression, String> timeExpr,
      String outFields) throws Exception;

  /**
   * The object and global ids arrive as single Strings, not as collections. The result is a
   * JSONObject, unlike the JSONArray returned by executeQueryAttachments.
   */
  JSONObject executeListAttachments(
      Connection connection, 
      String serviceName, 
      String schemaName, 
      String tableName, 
      String globalIdFieldName, 
      String objectIdFieldName, 
      String attachmentTable, 
      String attachmentFields, 
      int standardMaxRecCnt, 
      String sdsObjectIds, 
      String sdsGlobalIds, 
      boolean returnUrls,
      boolean returnCount) throws Exception;

  /**
   * The attachment is chosen by a primitive int id inside the named attachment table. The method
   * takes no service or feature context.
   */
  JSONObject executeFetchAttachment(
      Connection connection, 
      String schemaName, 
      String attachmentTable, 
      int attId) throws Exception;

  /**
   * This has the same seventeen parameters, in the same order, as
   * executeInsertAttachmentsNoRollback. Only the method name chooses between the rollback and
   * no-rollback behaviors, and swapping one call for the other compiles without any warning.
   */
  JSONArray executeInsertAttachmentsWithRollback(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName, 
      String globalIdFieldName,
      JSONArray attachments, 
      JSONObject serviceDBInfo, 
      JSONObject spatReference, 
      String userName, 
      String version,
      String objectIdFieldName,
      Pair<Expression, String> timeExpr,
      String attachTable, 
      String attachFields,
      boolean isOwnerOrAdmin, 
      String attachOIds, 
      boolean returnUrls) throws Exception;

  /**
   * Its parameter list matches the rollback variant exactly, with attachments as a JSONArray and
   * attachOIds as a single String.
   */
  JSONArray executeInsertAttachmentsNoRollback(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName, 
      String globalIdFieldName,
      JSONArray attachments, 
      JSONObject serviceDBInfo, 
      JSONObject spatReference, 
      String userName, 
      String version,
      String objectIdFieldName,
      Pair<Expression, String> timeExpr,
      String attachTable, 
      String attachFields, 
      boolean isOwnerOrAdmin, 
      String attachOIds, 
      boolean returnUrls) throws Exception;

  /**
   * The update variants share the seventeen-parameter list of the insert variants, so only the
   * method name tells an insert call from an update call.
   */
  JSONArray executeUpdateAttachmentsWithRollback(
      Connection connection, 
      String serviceName,
      String schemaName,
      String tableName, 
      String globalIdFieldName,
      JSONArray attachments, 
      JSONObject serviceDBInfo, 
      JSONObject spatReference, 
      String userName, 
      String version,
      String objectIdFieldName,
      Pair<Expression, String> timeExpr,
      String attachTable, 
      String attachFields, 
      boolean isOwnerOrAdmin, 
      String attachOIds, 
      boolean returnUrls) throws Exception;

  /**
   * Like its rollback counterpart, this returns a JSONArray and passes returnUrls last.
   */
  JSONArray executeUpdateAttachmentsNoRollback(
      Connection connection, 
      String serviceName,
      String schemaName,
      String tableName, 
      String globalIdFieldName,
      JSONArray attachments, 
      JSONObject serviceDBInfo, 
      JSONObject spatReference, 
      String userName, 
      String version,
      String objectIdFieldName,
      Pair<Expression, String> timeExpr,
      String attachTable, 
      String attachFields, 
      boolean isOwnerOrAdmin, 
      String attachOIds, 
      boolean returnUrls) throws Exception;

  /**
   * Here userName and version sit on one line but keep the same positions as in the insert and
   * update variants.
   */
  JSONArray executeDeleteAttachmentsWithRollback(
      Connection connection, 
      String serviceName,
      String schemaName,
      String tableName, 
      String globalIdFieldName,
      JSONArray attachments, 
      JSONObject serviceDBInfo, 
      JSONObject spatReference, 
      String userName, String version,
      String objectIdFieldName,
      Pair<Expression, String> timeExpr,
      String attachTable, 
      String attachFields, 
      boolean isOwnerOrAdmin, 
      String attachOIds, 
      boolean returnUrls) throws Exception; 

  /**
   * Of the six executeInsert/Update/Delete...Attachments methods, this is the only one without a
   * returnUrls parameter.
   */
  JSONArray executeDeleteAttachmentsNoRollback(
      Connection connection, 
      String serviceName,
      String schemaName,
      String tableName, 
      String globalIdFieldName,
      JSONArray attachments, 
      JSONObject serviceDBInfo, 
      JSONObject spatReference, 
      String userName, String version,
      String objectIdFieldName,
      Pair<Expression, String> timeExpr,
      String attachTable, 
      String attachFields, 
      boolean isOwnerOrAdmin, 
      String attachOIds) throws Exception;

  /**
   * The attachment content is passed as a raw byte array together with a dataType String. The
   * request context arrives here as a JSONArray, unlike the Map<String, Object> taken by the query
   * methods.
   */
  JSONObject addAttachment(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdField,
      String attachmentTable,
      String attachmentFields, 
      int standardMaxRecCnt, 
      String statementOIds, 
      String globalIds,
      String dataType,
      byte[] imageBytes, 
      JSONArray origRequestContext, 
      boolean isOwnerOrAdmin,
      String userName, 
      String vdb, 
      String schemeName,
      boolean returnURL,
      boolean returnAttachmentsEditsMessage) throws Exception;

  /**
   * This names a single attachment by a primitive int and supplies its new content as bytes. Both
   * fields and outFields are plain Strings.
   */
  JSONObject updateAttachment(
      Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdField,
      String statement,
      int attachmentId,
      String userName, 
      String vdb, 
      String schemeName,
      byte[] imageBytes, 
      JSONArray origRequestContext, 
      boolean isOwnerOrAdmin,
      String fields, 
      String outFields,
      boolean returnURL) throws Exception;

  /**
   * The ids come as an Integer array of boxed values, so an implementation that unboxes its
   * elements must allow for null entries.
   */
  JSONArray deleteAttachments(Connection connection,
      String serviceName,
      String schemaName,
      String tableName,
      String globalIdFieldName,
      String objectIdField,
      String userName, 
      Integer[] statementIds, 
      boolean isOwnerOrAdmin,
      boolean returnAttachmentsEditsMessage, 
      String schemeName, 
      String attachmentTableName) throws Exception;

  /**
   * The timeInfo and geometadataInfo JSON objects are both passed with the raw time expression.
   */
  String generateTimeExpression(String timeExpr, JSONObject timeInfo, JSONObject geometadataInfo) throws Exception;

  /*** SQL Query Functions ***/
  String getValidTranslatedHavingClause(
      String havingClause, 
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * This returns a parsed Expression, while getValidTranslatedWhereClause below returns the
   * translated String for the same inputs.
   */
  Expression getValidWhereClause(
      String clause,
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * This takes the same inputs as getValidWhereClause and getValidAttachmentWhereClause, but
   * returns the result as translated text rather than as a parsed Expression.
   */
  String getValidTranslatedWhereClause(
      String clause, 
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * Returns attachment equivalent expression of the specified valid layer SQL-92 expression that
   * can be applied during attachment query.
   * 
   * @param clause
   *            The layer SQL expression
   * @param geometadataInfo
   *            The service definition
   * @return
   *            The attachment equivalent.
   * @throws JavaSDSException
   */
  Expression getValidAttachmentWhereClause(
      String clause,
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * This declares JavaSDSException like the other clause validators, not the broad Exception
   * declared by the database methods.
   */
  Expression getValidExpression(
      String expression, 
      JSONObject geometadataInfo
      ) throws JavaSDSException;

  /**
   * It returns an ExpressionList, the same type that executeStandardQuery and
   * executeStandardQueryOnTopFilterView take as sdsGroupByClause.
   */
  ExpressionList getValidGroupBy(
      String clause,
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * This has the same parameters as getValidSelections. Use this one when exactly one Selection is
   * expected.
   */
  Selection getValidSelection(
      String columnName, 
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * Selection objects of this type also appear as the second half of each Pair in the sdsSelects
   * lists passed to the query methods.
   */
  List<Selection> getValidSelections(
      String columnName, 
      JSONObject geometadataInfo) throws JavaSDSException;

  /**
   * columnsTypes is keyed by column name and is passed alongside the service definition.
   */
  List<OrderBy> getValidOrderByList(
      String orderByFields, 
      JSONObject geometadataInfo,
      Map<String,Integer> columnsTypes) throws JavaSDSException;

  /**
   * recordSet has the same Pair<Expression, String> type used as the time filter elsewhere. The
   * column types arrive as a JSONObject, not as the Map used by getValidOrderByList.
   */
  JSONArray discoverTimeExtent(
      Connection connection, 
      String schemaName, 
      String tableName, 
      Pair<Expression, String> recordSet, 
      JSONObject geometaJSON,
      JSONObject columnTypesJSON) throws Exception;

  /**
   * This has exactly the same parameters as retrieveEstimatedSpatialExtent, so a caller can switch
   * from one to the other without changing its arguments. The geometry column is named by the
   * shape String.
   */
  JSONObject discoverSpatialExtent(
      Connection connection, 
      String schemaName, 
      String tableName, 
      String shape, 
      JSONObject geometadataInfo) throws Exception;

  /**
   * Its parameters line up one to one with discoverSpatialExtent, and both return a JSONObject.
   */
  JSONObject retrieveEstimatedSpatialExtent(
      Connection connection, 
      String schemaName, 
      String tableName, 
      String shape,
      JSONObject geometadataInfo) throws Exception;

  /**
   * The count is a long, so implementations can report more rows than an int holds.
   */
  long retrieveEstimatedFeatureCount(
      Connection poolConnection,
      String schemaName,
      String table) throws Exception;

  /**
   * splitIndex is a primitive int, while the other parts that go into the new name are passed as
   * separate Strings.
   */
  String generateNewTableName(
      int splitIndex, 
      String mapName, 
      String serviceName, 
      String schemaName, 
      String subversionName, 
      String featureType, 
      boolean isOwnerOrAdmin) throws Exception;

  /**
   * This is the ten-parameter overload. Its booleans sit in the fifth and eighth positions.
   */
  JSONObject createRelationshipClass(
      String layerDBName, 
      String tableDBName, 
      String relClassName, 
      String originOOName, 
      boolean isOwnerOrAdmin, 
      String ID, 
      String foreignKey, 
      boolean multiplicity, 
      String loggedInName, 
      JSONObject serviceJsonInfo) throws Exception;

  /**
   * messagesArr is a mutable JSONArray passed by reference, so any entries an implementation
   * appends to it can be seen by the caller after the call returns.
   */
  JSONObject enableDisableSync(
      Connection connection, 
      String serviceName, 
      String dbVersion, 
      String layerDBName, 
      String obtainfeatureIdFieldName, 
      String dbObjectType, 
      boolean sync, 
      String fullyQualifiedTableName, 
      String loggedInName, 
      String type,  
      JSONArray messagesArr)throws Exception;

  /**
   * Unlike enableDisableSync, this takes no Connection. It returns a JSONArray and also receives a
   * messagesArr.
   */
  JSONArray enableDisableEditorTracking(
      String serviceName, 
      String update, 
      String layerDBName, 
      String signedInName, 
      String FQSDEName, 
      String type, 
      boolean visible, 
      String snapShotName, 
      String featureIdName, 
      String descriptor, 
      JSONArray messagesArr)throws Exception;

  /**
   * isView and isOwnerOrAdmin sit side by side as two booleans, so swapping their arguments still
   * compiles.
   */
  JSONObject createTable(
      Connection poolConnection, 
      JSONObject geometadataInfo,
      String tableName, 
      JSONObject layerDefinition,
      String schemaName, String loggedInName,
      JSONObject spatialReference,
      JSONArray inputData,
      JSONArray geometadataProperties,
      boolean isView, boolean isOwnerOrAdmin,
      JSONObject metadata,
      JSONArray relatedTables) throws Exception;

  /**
   * This takes only the definition, the input data and the related tables. It has none of the
   * per-table names and flags that createTable takes.
   */
  JSONArray createTables(
      Connection poolConnection,
      JSONObject geometadataInfo,
      JSONArray inputData,
      JSONArray relatedTables) throws Exception;

  /**
   * As in createTable, the two booleans isView and isOwnerOrAdmin are adjacent, so argument order
   * is checked only by position.
   */
  JSONObject deleteTable(
      Connection poolConnection, 
      JSONObject geometadataInfo, 
      String fullyQualifiedName, 
      String schemaName, 
      String loggedInName,
      JSONObject layerDefinition, 
      JSONArray inputData, 
      JSONArray geometadataProperties,
      boolean isView, 
      boolean isOwnerOrAdmin, 
      JSONObject metadata) throws Exception;

  /**
   * This takes just a pooled connection and one JSON object.
   */
  JSONObject generateMapServiceDefinition(Connection poolConnection,
      JSONObject geometryInfoObject) throws Exception;

  /**
   * enable is a single boolean that serves both directions. There is no separate disable method
   * for replica tracking.
   */
  JSONObject enableDisableReplicaTracking(
      Connection connection, 
      String addRelease, 
      String serviceName,
      String update,
      String signedInName, 
      String type, 
      boolean enable, 
      String FQDsdeName, 
      String globalIDName, 
      String tableName, 
      JSONArray messagesArr) throws Exception;

  /**
   * Both the input data and messagesArr are JSONArrays, so passing them in the wrong order
   * compiles without any error.
   */
  JSONObject addFields(Connection poolConnection,
      String serviceName, JSONObject geometadataInfo,
      String tableName, JSONArray inputData, JSONArray messagesArr) throws Exception; 

  /**
   * Unlike addFields, this takes no serviceName.
   */
  JSONObject deleteFields(Connection poolConnection,
      JSONObject geometadataInfo, String tableName, JSONArray inputData, JSONArray messagesArr) throws Exception; 

  /**
   * This takes no Connection. Both adding and removing indexes go through the one method, and the
   * addIndexArr array is passed last.
   */
  JSONObject addDeleteIndexes(
      String index, 
      String version,
      String update,
      String addVersionTemp,
      String featureType,
      boolean isOwnerOrAdmin,
      String loggedInName,
      String schemaName,
      String tableName,
      String type,
      JSONArray addIndexArr) throws Exception;

  /**
   * This takes no Connection. isVersioned is the only non-String parameter.
   */
  JSONObject enableAttachments(
      String operation, 
      String selectedAttachmentName, 
      String addVersion, 
      String entSuffix,
      String update, 
      boolean isVersioned, 
      String serviceName, 
      String fullyQualifiedMaxLengthName, 
      String schemeName) throws Exception;

  /**
   * This is void and takes no Connection, so callers learn of a failure only through an exception.
   */
  void disableAttachments(
      String schemeName, 
      String addVersionTemp, 
      String addVersionFinal,
      String update,
      String version, 
      boolean isVersioned, 
      String globalIDName, 
      String tableName, 
      String gdbVersion) throws Exception;

  /**
   * This overload takes eleven parameters and the other createRelationshipClass takes ten, mostly
   * Strings. Adding or removing a parameter can make a call bind to the other overload with no
   * compile error.
   */
  JSONObject createRelationshipClass(
      String serviceName, 
      String addRelease, 
      String update, 
      String type,
      String originName, 
      boolean isOwnerOrAdmin, 
      String primaryKey, 
      String foreignKey, 
      boolean multiplicity, 
      String loggedInName,
      JSONObject serviceJsonInfo) throws Exception;

  /**
   * The first six parameters have the same types and order as those of the eleven-parameter
   * createRelationshipClass.
   */
  JSONObject deleteRelationshipClass(
      String serviceName, 
      String addRelease, 
      String update, 
      String type,
      String originName, 
      boolean isOwnerOrAdmin, 
      String fullyQualifiedName, 
      String relationshipTable, 
      String loggedInName, 
      JSONObject serviceJsonInfo) throws Exception;

  /**
   * updateDomains, deleteDomains and addDomains take identical parameter lists, so only the method
   * name decides the operation. Update and delete return nothing, while add returns a JSONObject.
   */
  void updateDomains(
      String deleteAllCreateNew, 
      String addRelease, 
      String update, 
      String noode,
      String addVersionTemp, 
      boolean isOwnerOrAdmin, 
      String tablename, 
      String globalIDName,
      JSONArray domains, 
      JSONArray messagesArr) throws Exception; 

  /**
   * This has the same signature shape as updateDomains, so a call meant for one compiles against
   * the other.
   */
  void deleteDomains(
      String deleteAllCreateNew, 
      String addRelease, 
      String update, 
      String noode,
      String addVersionTemp, 
      boolean isOwnerOrAdmin, 
      String tablename, 
      String globalIDName,
      JSONArray domains, 
      JSONArray messagesArr) throws Exception;

  /**
   * Of the three domain methods, this is the only one with a return value.
   */
  JSONObject addDomains(
      String deleteAllCreateNew, 
      String addRelease, 
      String update, 
      String noode,
      String addVersionTemp, 
      boolean isOwnerOrAdmin, 
      String tablename, 
      String globalIDName,
      JSONArray domains, 
      JSONArray messagesArr) throws Exception;

  /**
   * This is void, takes no Connection and has no messages array, so it reports nothing back except
   * through an exception.
   */
  void rebuildSpatialIndex(
      String addRelease, 
      String noode, 
      String selectedAttachmentName,
      String version, 
      String addVersionFinal,
      boolean isOwnerOrAdmin, 
      String globalIDName, 
      String fullyQualifiedName,
      String type) throws Exception;

  /**
   * This declares no checked exceptions, so an implementation has to handle any SQLException
   * itself rather than rethrow it. The same holds for getMaxResultWindow and setMaxResultWindow.
   */
  JSONObject getTableMetadata(Connection connection, String qualifiedVersionedName);

  /**
   * The window size is a primitive int. Because no checked exception is declared, a database error
   * cannot reach the caller as an SQLException.
   */
  int getMaxResultWindow(Connection connection, String qualifiedTableName);

  /**
   * This is the setter that pairs with getMaxResultWindow, and it uses the same qualified table
   * name form.
   */
  void setMaxResultWindow(Connection connection, String qualifiedTableName, int maxResultWindow);

  /**
   * Unlike the metadata and result-window methods just above, this one declares Exception.
   */
  JSONArray getTableIndexes(Connection connection,
      String version, String vdbOrgTable) throws Exception;

  /**
   * returnEditResults is a boxed Boolean, so null is a possible argument and an implementation has
   * to handle it before unboxing.
   */
  void truncate( Connection connection, 
      String schema, 
      String table, 
      String geodatabaseVersion, 
      Boolean returnEditResults) throws Exception;

  /**
   * The attachment options are boxed Booleans, which allows null for each of them. Several other
   * options arrive as Strings from the request instead.
   */
  JSONObject createReplica(
      Connection connection, 
      JSONObject geometaDataJSON,
      Map<String, Object> requestContext, 
      String qualifiedTableName,
      String loggedInName, 
      String token, 
      String mapName,
      String layerName, 
      String sdsLayers, 
      String imageGEOMENTRY,
      String schemeName, 
      Boolean returnAttachments, 
      Boolean attachmentsSync,
      Boolean returnAttachmentDatabyURL, 
      String schemeNameSDEFQC, 
      String version, 
      String sdsResponseFormatInput,
      String sdsReturnAttachments,
      String sdsGeodatabaseVersion, 
      String sdsTransferMode) throws Exception;

  /**
   * Like createReplica, this mixes boxed Booleans, which may be null, with String options. It also
   * takes a setVersioned flag last.
   */
  JSONObject synchronizeReplica(
      Connection connection, 
      JSONObject geoMetadataObject,
      Map<String, Object> requestContext, 
      String vdbName,
      String loggedInName, 
      String token, 
      String replica,
      Boolean remoteReturnAttachments, 
      Boolean remoteInsertable,
      String remoteSyncTransferMode, 
      Boolean returnAttachmentData,
      Boolean returnAttachmentUrls, 
      String layers, 
      String sdsResponseFormat,
      String schemaName,
      String version,
      String sdsLayers,
      Boolean setVersioned) throws Exception;

  /**
   * The replica is named twice, once by a final name and once by an id.
   */
  JSONObject describeReplica(
      Connection connection,
      String replicaFinalName,
      JSONObject serviceDefinition,
      Map<String, Object> requestContext,
      String replicaId) throws Exception;

  /**
   * This is looked up by table name and replica id, with the request context passed as a Map.
   */
  JSONObject jobStatus(
      Connection connection,
      String fullyQualifiedTableName, 
      String replicaId, 
      Map<String, Object> requestContext,
      String signedInName) throws Exception;

  /**
   * The service definition arrives both as a JSONObject and as a String. returnUpdates is the only
   * primitive boolean among the options.
   */
  JSONObject getReplica(
      Connection connection, 
      JSONObject gisSdsServiceDefJSON,
      String serviceDefinition,
      boolean returnUpdates, 
      String signedInName, 
      String token, 
      String sdsReplicaName,
      String sdsReplicaType, 
      String sdsReturnAttachments, 
      String sdsReturnAttachmentsDatabyURL,
      String sdsTransferMode,  
      String sdsResponseFormatInput,
      String sdsGeodatabaseVersion
      ) throws Exception;

  /**
   * returnUpdates and returnZ are primitive booleans, while the other options are Strings.
   */
  JSONObject getReplicaSnapshot(
      Connection connection,  
      JSONObject serviceDefinitionDBInfo, 
      String tableName, 
      boolean returnUpdates,
      String loggedInName, 
      String token, 
      String replicaId,
      String version, 
      String sdsReplicaName, 
      String sdsReturnAttachments,
      String sdsResponseFormatInput,   
      String sdsSyncTransferMode, 
      String schemaName, 
      String geodatabaseVersion, 
      String sdsLayers, 
      boolean returnZ) throws Exception;

  /**
   * This identifies the replica by an id String plus a vdbOrReplica name.
   */
  JSONObject unregisterReplica(Connection connection,
      String vdbOrReplica, 
      String sdsReplicaId,
      Map<String, Object> reqContext, 
      String loggedInName) throws Exception;

  /**
   * This is the shortest replica method and has no user name parameter.
   */
  JSONArray listReplicas(
      Connection connection, 
      JSONObject geometadataJSON, 
      Map<String, Object> reqContext) throws Exception;

  /**
   * The result is a long, wide enough for row counts beyond the int range. The rowsReturned input
   * is a primitive int.
   */
  long executeCalculate(Connection connection,
                       String serviceName,
                       JSONObject serviceDefinition,
                       int rowsReturned,
                       JSONArray calculations,
                       String DBName,
                       String vdbName,
                       String version,
                       JSONObject geometadataInfo,
                       String sdsFeatureId,
                       boolean isOwnerOrAdmin,
                       boolean isRelatedOrFiltered,
                       Set<String> fieldList, 
                       boolean returnLap,
                       String signedInName,
                       boolean returnM) throws Exception;

  /**
   * tempPaths is a List of Path values handed in by the caller, and rollbackOnFailure selects
   * between keeping and undoing partial work.
   */
  JSONObject append(Connection connection,
      String serviceName,
      JSONObject geometadataInfo, 
      int rowsReturned,
      String postStatement,
      String vdbName, 
      FeatureReader featureReader, 
      BiMap<String,String> layerSDSColumns, 
      boolean inputData,
      boolean isOwnerOrAdmin,
      boolean ownerOrAdminSleep,
      boolean returnM,
      boolean rollbackOnFailure,
      List<Path> tempPaths) throws Exception;

  /**
   * The fields map is keyed by name, with a JSONObject for each field.
   */
  void createView(
      Connection connection,
      JSONObject serviceDefinition,
      Map<String, JSONObject> fields, 
      String viewType, 
      String shortName, 
      String alias) throws Exception;

  /*** Misc Data Source Functions ***/
  boolean supportsStatistics();

  /**
   * Like the other supports... flags that take no argument, this returns a plain boolean with no
   * request input. Contrast supportsLod and the two flags that take postStatement.
   */
  boolean supportsAdvancedQueries();

  /**
   * The answer may depend on the request's returnLod flag, not only on the dialect.
   */
  boolean supportsLod(boolean returnLod);

  /**
   * The answer may depend on the request text passed in, so callers should not cache it per
   * dialect.
   */
  boolean supportsReturningGeometryCentroid(String postStatement);

  /**
   * No request input is passed, so any variation in the answer can only come from the dialect
   * instance itself.
   */
  boolean supportsHavingClause();

  boolean supportsPaginationOnAggregatedQueries();

  boolean supportsTopFeaturesQuery();

  boolean supportsRollbackOnFailureParameter();

  boolean supportsOnlyFSFieldsWithOrderBy();

  /**
   * This is separate from supportsQueryAttachments and the two flags after it, so one dialect can
   * report attachment support without supporting attachment queries.
   */
  boolean supportsAttachments();

  boolean supportsQueryAttachments();

  boolean supportsQueryAttachmentsWithReturnUrl();

  boolean supportsQueryAttachmentsCountOnly();

  /**
   * This flag sits next to the virtualGeometryFields boolean taken by several query methods.
   */
  boolean supportsVirtualGeometryFields();

  boolean supportsPercentileStatistics();

  boolean supportsExceedsLimitStatistics();

  boolean supportsEnableDisableLodInfo();

  /**
   * This flag is separate from supportsRollbackOnFailureParameter, which is declared above and
   * matches append's rollbackOnFailure argument.
   */
  boolean supportsAppend();

  boolean supportsFeatureTileCache();

  boolean supportsSqlExpression();

  boolean supportsOutFieldSqlExpression();

  boolean supportsQueryAnalytic();

  boolean supportsAsyncIndexCreation();

  boolean supportsPercentileAnalytic();

  /**
   * This flag stands beside executeQueryDateBins, which is declared with its own parameter list
   * above.
   */
  boolean supportsQueryDateBins();

  /**
   * This returns a JSONArray, not a boolean like the flags around it.
   */
  JSONArray getInfoInEstimates();

  /**
   * Like supportsReturningGeometryCentroid, this takes the request text, so the result can vary
   * per request.
   */
  boolean supportsQueryWithReturnExtentOnly(String postStatement);

  /**
   * The supported formats come back as a JSONArray rather than a boolean flag.
   */
  JSONArray getSupportedExportFormats();

  boolean supportsAsyncApplyEdits();

  /**
   * The new metadata is given as a JSONObject for the named table.
   */
  void updateTableMetadata(
      Connection connection, 
      String tableName, 
      JSONObject metadataJSON) throws Exception;

  /**
   * The boxed Long lets an implementation return null, so callers should check before unboxing.
   */
  Long getLastEditDate(Connection connection, String tableName) throws Exception;

  /**
   * This takes the new bounds as an Envelope next to the table name, and it declares Exception.
   */
  void updateLastEditDate(
      Connection connection, 
      String tableName, 
      Envelope newBounds) throws Exception;

  /**
   * This takes only the connection, with no table name.
   */
  void enableLastEditTime(Connection connection) throws Exception;

  /* Validator */
  StandardSqlBuilder getStandardSqlBuilder();

  /**
   * Each of the four builder getters returns a builder type from the standardsql packages.
   */
  ValidatorBuilder getStandardSqlValidatorBuilder();

  /**
   * The datatype validator builder is separate from the general validator builder returned by
   * getStandardSqlValidatorBuilder.
   */
  DatatypeValidatorBuilder getStandardSqlDatatypeValidatorBuilder();

  /**
   * The wildcard lets each dialect return its own translator builder type. Callers see only the
   * common TranslatorBuilder methods.
   */
  TranslatorBuilder<?> getStandardSqlTranslatorBuilder();

  // The shape area function used by clients in the field select in a query
  String getShapeAreaFunctionName();

  // The shape length function used by clients in the field select in a query
  String getShapeLengthFunctionName();

  /**
   * The analytic name is passed as a String and the function name comes back as a String.
   */
  String getAnalyticFunctionName(String analyticName);

  /**
   * This takes the same numKeyField argument as getStatisticsFunctionType, applied to analytic
   * names.
   */
  JSONObject getAnalyticFunctionType(String analyticName, int numKeyField);

  /**
   * tableNames is a Set, so each view name appears at most once per call.
   */
  void dropViews(Connection connection, Set<String> tableNames) throws SQLException;

  /**
   * The statements arrive as a JSONArray for a single view. Only SQLException is declared.
   */
  void createIndexes(Connection connection, String viewName, JSONArray creationStatements) throws SQLException;

  Set<String> reservedWords();

  /**
   * @return json array of the supported spatial relationships
   */
  JSONArray getSupportedSpatialRelationships();

  /**
   * This declares only SQLException and updates the passed geodatabase metadata object.
   */
  void updateDateFieldsTimeReference(JSONObject geodatabaseMetadata) throws SQLException;

  /**
   * This takes no arguments, so its answer does not depend on any particular view.
   */
  boolean isViewDefinitionQueryPossiblyNonStandard();

}
