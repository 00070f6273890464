/*
 * Declares the relational-database side of a spatial dialect, extending SpatialDialect with two
 * kinds of method. One kind returns SQL text as Strings, such as function names, constants, and
 * limit and offset clauses. The other kind builds or runs JDBC statements. Most statement work
 * comes in pairs: a form method takes a Connection and request inputs and returns a
 * PreparedStatement, and a matching perform method takes a PreparedStatement back and returns a
 * ResultSet, JSONObject, String, int or long. The insert, update, add-attachment and calculate
 * perform methods also take a Connection again besides the statement.
 */
package com.esri.sds;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.ProjectionTransformation;
import com.esri.core.geometry.SpatialReference;
import com.esri.sds.ftc.FeatureTileCache;
import com.esri.sds.util.OGCGeometryType;
import com.esri.sds.util.Pair;
import com.esri.standardsql.StandardSqlException;
import com.esri.standardsql.query.ExpressionList;
import com.esri.standardsql.query.OrderByList;
import com.esri.standardsql.query.Selection;
import com.esri.standardsql.query.SelectionList;
import com.esri.standardsql.query.expression.Expression;

import java.io.IOException;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of these methods has a default body, so an implementing class must supply every one of them
 * as well as whatever SpatialDialect declares.
 */
public interface RelationalSpatialDialect extends SpatialDialect {
    /**
     * One-argument lookup returning a String, unlike getSpatialRelation below, which also takes a
     * second relation string and the metadata map.
     */
    public String getSpatialRelationName(String value);

    /**
     * The Map<String, Object> metaData type seen here is also a parameter of formQueryStatement
     * and of the count, top-features, analytic and LOD builders.
     */
    public String getSpatialRelation(String spatialRel, String inSpatialRel, Map<String, Object> metaData);

    /**
     * Takes one parameter. Paired with getDBRepFromGeometryFunctionForLOD below, which has the
     * same shape.
     */
    public String getDBRepFromGeometryFunction(String parameter);

    public String getDBRepFromGeometryFunctionForLOD(String parameter);

    /**
     * Varargs, so a caller may pass any number of strings, including none; an implementation that
     * indexes into parameters must handle an empty array.
     */
    public String getGeometryFromDBRepFunction(String... parameters);

    /**
     * Returns text for a geometry type test, while getGeometryTypeConstant below maps one
     * OGCGeometryType to text.
     */
    public String getGeometryTypeFunction(String parameter);

    /**
     * The query builders receive a Set<OGCGeometryType>, and any member of that set can be passed
     * here one at a time.
     */
    public String getGeometryTypeConstant(OGCGeometryType type);

    /**
     * Takes no input, so its result can depend only on the implementing dialect itself.
     */
    public String getTrueValue();

    /**
     * maxRecords is a plain int, so the signature does not rule out zero or negative values;
     * startIndex and maxRecords also appear as parameters of formQueryStatement,
     * formQueryStatementOnTopFilterView, formQueryTopFeaturesStatement, formQueryAnalyticStatement
     * and formLODQueryStatement.
     */
    public String getLimitClause(int maxRecords);

    public String getOffsetClause(int startIndex);

    /**
     * Returns SQL text as a String rather than a statement, yet is declared to throw SQLException;
     * getNextSequenceId below then works on a PreparedStatement and an int.
     */
    public String formNextSequenceIdStatement(String seqName) throws SQLException;

    public Object getNextSequenceId(PreparedStatement ps, int id) throws SQLException;

    /**
     * Same shape as the sequence pair above, but getNextFunctionId works on a CallableStatement
     * rather than a PreparedStatement.
     */
    public String formNextFunctionIdStatement(String functionName) throws SQLException;

    public Object getNextFunctionId(CallableStatement cs, int id) throws SQLException;

    /**
     * Unlike the plain string getters, this receives a Connection and can throw SQLException, so
     * its answer may come from the database.
     */
    public String getVersionViewName(Connection conn, String tableName) throws SQLException;

    /**
     * Receives both the Connection and the statement and returns a Blob; setNullGeometry below
     * takes the same first three arguments with no byte buffer and returns void.
     */
    public Blob setGeometry(Connection connection, PreparedStatement ps, int id, byte[] buffer) throws SQLException;

    public void setNullGeometry(Connection connection, PreparedStatement ps, int id) throws SQLException;

    /**
     * Builds the main feature query from twenty-seven arguments. Filters arrive in several forms:
     * where as a JSONObject, sqlWhere and whereClause as Strings, preLogicalOpSelect as a
     * SelectionList, and extraFilter as an Expression paired with a String. Ordering comes as both
     * orderByFields text and an OrderByList, and grouping as both groupBy text and an
     * ExpressionList. Many neighbouring parameters share the String type, so swapping two of them
     * at a call site still compiles.
     */
    public PreparedStatement formQueryStatement(Connection conn, String workspaceName, String tableName,
                                                String inFields, SelectionList preLogicalOpSelect,
                                                JSONObject where, String sqlWhere, String whereClause,
                                                Map<String, Object> metaData, boolean includeUserWhere,
                                                String user, String geometryColumnName,
                                                Pair<Expression, String> extraFilter, String spatialRelation,
                                                String geometryType, String systemVersion, String orderByFields,
                                                Set<OGCGeometryType> geometryTypeSet, String groupBy,
                                                boolean returnDistinctValues, OrderByList orderByList,
                                                String includeSelectExp,
                                                List<Pair<JSONObject, Selection>> preLogicalOpSelectQueries, 
                                                ExpressionList groupByList, String spRefPrecDescriptor, int startIndex, 
                                                int maxRecords)
            throws SQLException, JSONException, StandardSqlException;

    /**
     * Compared with formQueryStatement, this drops returnDistinctValues, groupByList,
     * includeSelectExp, preLogicalOpSelectQueries and spRefPrecDescriptor, and adds a topFilter
     * JSON object.
     */
    public PreparedStatement formQueryStatementOnTopFilterView(Connection conn, String workspaceName, String tableName,
                                                               String inFields, SelectionList preLogicalOpSelect,
                                                               JSONObject where, String sqlWhere, String whereClause,
                                                               Map<String, Object> metaData, boolean includeUserWhere,
                                                               String user, String geometryColumnName,
                                                               Pair<Expression, String> extraFilter, String spatialRel,
                                                               String geometryType, String systemVersion,
                                                               String orderByFields, Set<OGCGeometryType> geometryTypeSet,
                                                               JSONObject topFilter, OrderByList orderByList,
                                                               String groupBy, int startIndex, 
                                                               int maxRecords)
            throws SQLException, JSONException, StandardSqlException;

    /**
     * systemVersion is a boolean here, while most builders take it as a String and performUpdate
     * also takes an Integer currentSystemVersion; the ids arrive as a JSONArray.
     */
    public PreparedStatement formObjectIdQueryStatement(Connection conn, String workspaceName, String tableName,
                                                        Pair<Expression, String> extraFilter, JSONArray objectIds,
                                                        String objectIdColumnName, String orderByFields,
                                                        boolean systemVersion)
            throws SQLException, JSONException, StandardSqlException;

    /**
     * Three booleans, returnIdsOnly, countOnly and extentOnly, shape a single statement, and the
     * signature does not stop a caller from setting more than one of them. Unlike
     * formQueryStatement, it declares no JSONException.
     */
    public PreparedStatement formCountOrExtentOnlyQueryStatement(Connection conn, String workspaceName, String tableName,
                                                                 String inFields, boolean returnIdsOnly,
                                                                 boolean countOnly, boolean extentOnly, String sqlWhere,
                                                                 SelectionList preLogicalOpSelect, String whereClause,
                                                                 Map<String, Object> metaData, String user,
                                                                 String geometryColumnName,
                                                                 Pair<Expression, String> extraFilter,
                                                                 String objectIdColumn, String globalIdColumn,
                                                                 String systemVersion, String geometryType,
                                                                 Set<OGCGeometryType> geometryTypeSet,
                                                                 String groupBy)
            throws SQLException, StandardSqlException;

    /**
     * Takes the same parameters as formCountOrExtentOnlyQueryStatement in the same order, with
     * topFilter inserted just before groupBy.
     */
    public PreparedStatement formCountOrExtentOnlyQueryStatementOnTopFilterView(Connection conn, String workspaceName, 
                                                                                String tableName, String inFields,
                                                                                boolean returnIdsOnly, boolean countOnly,
                                                                                boolean extentOnly, String sqlWhere,
                                                                                SelectionList preLogicalOpSelect,
                                                                                String whereClause, Map<String, Object> metaData,
                                                                                String user, String geometryColumnName,
                                                                                Pair<Expression, String> extraFilter,
                                                                                String objectIdColumn, String globalIdColumn,
                                                                                String systemVersion, String geometryType,
                                                                                Set<OGCGeometryType> geometryTypeSet,
                                                                                JSONObject topFilter, String groupBy)
            throws SQLException, StandardSqlException;

    /**
     * Takes a PreparedStatement together with two Geometry values, the metadata map and a
     * SpatialReference, and returns a ResultSet; the Geometry-typed spatialRel and the
     * SpatialReference-typed srid are supplied at this stage, not to any builder.
     */
    public ResultSet performQuery(Connection conn, String type, PreparedStatement ps, Geometry spatialRel,
                                  Geometry geometryParam, Map<String, Object> metaDataMap, SpatialReference srid)
            throws SQLException;

    /**
     * Takes relationshipInfo as a JSONObject and relationshipTable as a parsed Expression, plus an
     * includeGeometry flag and a join string.
     */
    public PreparedStatement formRelatedQueryStatement(Connection connection, String systemVersion, String workspaceName,
                                                       JSONArray objectIds, JSONObject relationshipInfo,
                                                       String userName, String orderByFields, Expression relationshipTable, 
                                                       Pair<Expression, String> extraFilter, String whereClause,
                                                       String join, String geometryType, boolean includeGeometry)
            throws SQLException, StandardSqlException;

    /**
     * Declared to throw Exception, so callers must catch or rethrow any checked exception; the
     * statement comes with a String idList, an int and an Object.
     */
    public ResultSet performRelatedQuery(Connection conn, String idList, PreparedStatement ps, int objectIds,
                                         Object orderByFields) throws Exception;

    //For attributed relationships
    public PreparedStatement formAttributedRelatedQueryStatement(Connection connection, String systemVersion,
                                                                 String workspaceName, JSONArray objectIds,
                                                                 JSONObject relationshipInfo, String userName,
                                                                 String edgeObjectIdColumnName, String fieldNames,
                                                                 String orderByFields, String whereClause,
                                                                 String join, String relatedObjectIdColumnName,
                                                                 String geometryType, boolean returnCount,
                                                                 Expression relationshipTable,
                                                                 Pair<Expression, String> extraFilter)
            throws SQLException, JSONException, StandardSqlException;

    /**
     * The only builder here that lists IOException explicitly, alongside SQLException,
     * JSONException and StandardSqlException; topFilter is a JSONObject here but a String in
     * formCalculateStatement.
     */
    public PreparedStatement formQueryTopFeaturesStatement(Connection conn, String workspaceName, String tableName,
                                                           String inFields, SelectionList preLogicalOpSelect,
                                                           JSONObject where, String sqlWhere, String whereClause,
                                                           Map<String, Object> metaData, boolean includeUserWhere,
                                                           String user, String geometryColumnName,
                                                           Pair<Expression, String> extraFilter, String spatialRel,
                                                           String geometryType, String systemVersion,
                                                           String groupBy, Set<OGCGeometryType> geometryTypeSet,
                                                           JSONObject topFilter, String orderByFields, int startIndex, int maxRecords)
            throws SQLException, JSONException, StandardSqlException, IOException;

    /**
     * queryAnalytics arrives as a JSONArray next to objectIds. spRefPrecDescriptor also appears on
     * formQueryStatement and formLODQueryStatement, and SpatialDialectProvider reports support for
     * it through a default method.
     */
    public PreparedStatement formQueryAnalyticStatement(Connection connectionObject, String systemVersion, String tableName,
                                                        String geometryColumnName, JSONArray objectIds,
                                                        String objectIdColumnName, JSONObject where, String sqlWhere,
                                                        Map<String, Object> metaData, boolean includeGeometry,
                                                        String user, Pair<Expression, String> extraFilter,
                                                        String orderByFields, String spatialRel, String spatialWhere,
                                                        String spRefPrecDescriptor, String fields,
                                                        Set<OGCGeometryType> geometryTypeSet,
                                                        JSONArray queryAnalytics, int startIndex, int maxRecords)
            throws SQLException, JSONException, StandardSqlException;

    /**
     * Declared to throw Exception; features, the spatialRel map, params, where and
     * attachmentResults are also parameters of performInsert.
     */
    public PreparedStatement formInsertStatement(Connection connectionObject, String systemVersion, 
            String workspace, String objectIdColumnName, String tableName, String geometryColumnName,
            String geometryTypeColumnName, JSONObject features, Map<String, Object> spatialRel, 
            JSONObject params, JSONObject where, JSONArray attachmentResults) throws Exception;

    /**
     * Takes a PreparedStatement plus the same features, spatialRel, params, where and
     * attachmentResults that formInsertStatement takes, and returns a JSONObject.
     * insertTimestampColumnName is a Timestamp, so a Timestamp value is passed there.
     * sphericalNoHole is a double here but an int in formCalculateStatement and
     * formLODQueryStatement.
     */
    public JSONObject performInsert(Connection connectionObject, String systemVersion,
            PreparedStatement queryStatement, String objectIdColumnName, Map<String, Object> spatialRel, 
            String tableName, String geometryColumnName, JSONObject features,
            boolean returnIdsOnly, boolean returnInsertResult, double sphericalNoHole, 
            boolean includeGeometry, JSONObject params, Set<OGCGeometryType> geometryTypeSet,
            SpatialReference spatialReference, SpatialReference spatialReferenceToBeProjected, 
            ProjectionTransformation preForeignProjectionTransformation, 
            String globalIdColumnName, Timestamp insertTimestampColumnName, 
            JSONObject where, JSONArray attachmentResults, boolean trackGlobalIds) throws Exception;

    /**
     * Matches formInsertStatement argument for argument, except that there is no
     * geometryTypeColumnName and the map is named spatialRef.
     */
    public PreparedStatement formUpdateStatement(Connection connectionObject, String systemVersion,
            String workspace, String objectIdColumnName, String tableName, String geometryColumnName, 
            JSONObject features, Map<String, Object> spatialRef, JSONObject params, JSONObject where, 
            JSONArray attachmentResults) throws Exception;

    /**
     * Takes the statement second, whereas performInsert takes systemVersion second.
     * currentSystemVersion is an Integer, so an implementation that unboxes it must handle null.
     * insertTimestampColumnName and updateTimestampColumnName are both Timestamp values.
     */
    public JSONObject performUpdate(Connection connectionObject, PreparedStatement queryStatement,
            String systemVersion, JSONObject features, boolean returnIdsOnly, boolean returnUpdateResult, 
            double sphericalNoHole, boolean includeGeometry,
            boolean includeRows, JSONObject params, Map<String, Object> spatialRel,
            String objectIdColumnName, String tableName, Set<OGCGeometryType> geometryTypeSet,
            SpatialReference spatialReference, SpatialReference destinationSpatialReference,
            ProjectionTransformation preForeignKeyPtr, Integer currentSystemVersion, boolean needsChanges,
            String geometryColumnName, Timestamp insertTimestampColumnName, String globalIdColumnName, 
            Timestamp updateTimestampColumnName, JSONObject where, JSONArray attachmentResults, boolean trackGlobalIds) throws Exception;

    /**
     * tableName is typed Pair<Expression, String>, the same type as extraFilter elsewhere, and
     * joinType is a plain String.
     */
    public PreparedStatement formDeleteStatementByIds(Connection connectionObject, String systemVersion,
            String workspaceName, Pair<Expression, String> tableName, String joinType) throws Exception;

    /**
     * connection is typed Object rather than Connection. Besides two single PreparedStatements, it
     * takes a List<PreparedStatement>, the same type that formCascadingStatements receives.
     */
    public JSONObject performDelete(Object connection, int firstRelatedColumnName, String insertTimestampColumnName,
            String paramName, String firstQueryParam, String secondQueryParam,
            PreparedStatement secondMetaData, List<PreparedStatement> deleteColumnNameList,
            PreparedStatement combinedMetadata, boolean cascadeLayerDeletions, 
            String globalIdColumnName) throws Exception;

    /**
     * Returns void, so whatever statements it produces can reach the caller only through the
     * deleteStatements list or other side effects.
     */
    public void formCascadingStatements(Connection connectionObject, String systemVersion, JSONObject layerMetaData,
            int layerCount, List<PreparedStatement> deleteStatements) throws Exception;

    /**
     * Takes the same layerMetaData and layerCount as formCascadingStatements, plus a
     * FeatureTileCache and a map, and returns void.
     */
    public void cascadingInvalidateLayerCaches(Connection connectionObject, JSONObject layerMetaData,
            int layerCount, FeatureTileCache featureTileCache, Map<String, Object> geometryMap) throws Exception;

    /**
     * trackGlobalIds is passed both here and to performAddAttachment.
     */
    public PreparedStatement formAddAttachmentStatement(Connection connection, String systemVersion,
            String globalIdColumnName, String objectIdColumnName,
            boolean trackGlobalIds) throws Exception;

    /**
     * Returns a String. currentSystemVersion is an int here, while the form methods take
     * systemVersion as a String.
     */
    public String performAddAttachment(Connection connection, PreparedStatement addAttachmentStatement, int currentSystemVersion,
            String globalIdColumnName, String fileType, String contentType, byte[] uploadedFile, String tableName, 
            String parameters, String currentDate, boolean trackGlobalIds) throws Exception;

    /**
     * performUpdateAttachment below takes two statements, getAttachmentInfoQuery and
     * updateAttachmentStatement, so a caller must prepare both before calling it.
     */
    public PreparedStatement formUpdateAttachmentStatement(Connection connection, String systemVersion, String globalIdColumnName, boolean trackGlobalIds) throws Exception;

    public String performUpdateAttachment(Connection connection, PreparedStatement getAttachmentInfoQuery,
            PreparedStatement updateAttachmentStatement, int currentSystemVersion, String globalIdColumnName,
            String objectIdColumnName, byte[] uploadedFile, String contentType, String tableName, boolean trackGlobalIds) throws Exception;

    /**
     * Returns the PreparedStatement type that performDeleteAttachment receives as
     * getGlobalIdStatement.
     */
    public PreparedStatement formGetAttachmentGlobalId(Connection conn,
            String systemVersion, String tableName) throws Exception;

    public PreparedStatement formDeleteAttachmentByAttachmentIdStatement(Connection conn,
            String systemVersion, String tableName) throws Exception;

    /**
     * globalIdResult and gdbToDateParamName are Strings passed into the builder, and the
     * list-attachments builder also takes a gdbToDateParamName.
     */
    public PreparedStatement formDeleteAttachmentByIdStatement(Connection conn,
            String systemVersion, String tableName, 
            String objectIdColumnName, String globalIdColumnName, String globalIdResult, 
            String gdbToDateParamName) throws Exception;

    /**
     * success is an int, and attachmentId, globalId and tableName are Strings; the result is a
     * JSONObject.
     */
    public JSONObject performDeleteAttachment(int success, String attachmentId,
            String globalId, String tableName, PreparedStatement getGlobalIdStatement) throws Exception;

    public PreparedStatement formListAttachmentsStatement(Connection connection,
            String systemVersion, String tableName,
            String globalId, String globalIdColumnName, String objectId,
            String objectIdColumnName, String gdbToDateParamName,
            String groupBy, boolean trackGlobalIds) throws Exception;

    /**
     * globalIdsTuple is typed Object, so an implementation must cast it before using anything
     * beyond Object's own methods.
     */
    public ResultSet performListAttachments(PreparedStatement statement, int currentSystemVersion,
             Object globalIdsTuple) throws Exception;

    public PreparedStatement formGetAttachmentStatement(Connection conn, String systemVersion, String tableName) throws Exception;

    /**
     * Receives only the statement and an int, with no Connection.
     */
    public JSONObject performGetAttachment(
            PreparedStatement getAttachmentStatement, int maxRecords) throws Exception;

    public PreparedStatement formGetTotalRelationSize(Connection conn) throws SQLException;

    /**
     * Returns a long and takes a String querySet besides the statement, while
     * formCalculateStatement takes querySet as a JSONObject.
     */
    public long performGetTotalRelationSize(PreparedStatement statement, String querySet) throws SQLException;

    /**
     * topFilter and resultOffset are Strings here, sphericalNoHole is an int, and a JSONObject
     * transaction is also passed in.
     */
    public PreparedStatement formCalculateStatement(Connection conn, String systemVersion,
            JSONObject querySet, int sphericalNoHole, String cursorType,
            JSONArray queryParameters, Pair<Expression, String> extraFilter,
            String orderByFields, String topFilter, String params, JSONObject transaction,
            String whereClause, String resultOffset, boolean includeGeometry)
            throws Exception;

    /**
     * Returns an int. maxRecords is a JSONArray here, not an int as in the query builders, and
     * affectedFields is a Set<String> supplied by the caller.
     */
    public int performCalculate(Connection conn, PreparedStatement formCalculateStatement,
            JSONObject calculateStatement, JSONArray maxRecords, boolean outSpatialRef,
            boolean isAnalytic, Set<String> affectedFields)
            throws Exception;

    /**
     * Extends the formQueryStatement shape with lodColumnName, an Integer levelParamValue that may
     * be null, lodTableName and lodTableWhereClause. metaData comes before whereClause here, the
     * reverse of formQueryStatement. Because one is a Map and the other a String, copying the
     * argument order from formQueryStatement fails to compile rather than passing wrong values.
     */
    public PreparedStatement formLODQueryStatement(Connection conn, String workspaceName, String tableName,
            String inFields, SelectionList preLogicalOpSelect, JSONObject where, String sqlWhere,
            Map<String, Object> metaData, String whereClause, boolean includeUserWhere,
            String user, String geometryColumnName, Pair<Expression, String> extraFilter,
            String spatialRel, String geometryType, String systemVersion, String orderByFields,
            Set<OGCGeometryType> geometryTypeSet, String groupBy, String lodColumnName,
            List<Pair<JSONObject, Selection>> preLogicalOpSelectQueries, int startIndex, int maxRecords,
            Integer levelParamValue, String lodTableName, String lodTableWhereClause,
            String spRefPrecDescriptor, int sphericalNoHole)
            throws SQLException, JSONException, StandardSqlException;

    /**
     * Takes a Connection and returns a long directly, with no separate form step.
     */
    public long executeGetServiceSize(Connection connection, String tableName,
            List<String> tableNameList) throws Exception;

    /**
     * Each of the five getters from here to the end takes no argument and returns a function name
     * as a String.
     */
    public String getNumPointsFunctionName();

    /**
     * The four min/max getters name one function each, for the X and Y bounds of an extent.
     */
    public String getMinXFunctionName();

    public String getMinYFunctionName();

    public String getMaxXFunctionName();

    public String getMaxYFunctionName();
}
