/*
 * Declares the entry point that ties a dialect to a database. getDialect returns the
 * SpatialDialect, getQueryResultProvider builds a QueryResultProvider for one table query, and the
 * getSupported methods report the dialect name, spatial types, product name and versions. Only
 * supportsSpRefPrecionsDescriptor has a body.
 */
package com.esri.sds;

import com.esri.common.renderer.QueryResultProvider;
import com.esri.core.geometry.Geometry;
import com.esri.sds.util.Pair;
import com.esri.standardsql.query.expression.Expression;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SpatialDialectProvider {
    public SpatialDialect getDialect();

    public QueryResultProvider getQueryResultProvider(Connection connection, String tableName,
                                                      String where, JSONObject geometryParam, String spatialRel, 
                                                      String userWhere, Pair<Expression, String> timeWhere, String distinct,
                                                      String outSR, String geometryType, String systemVersion,
                                                      Geometry fields, Map<String, Object> objectIds,
                                                      JSONArray orderByFields, String groupBy)
            throws Exception;

    public String getSupportedDialect();

    public Set<String> getSupportedSpatialDataTypes();

    public String getSupportedDatabaseProductName();

    public String[] getSupportedDatabaseProductVersions();

    /**
     * Returns a LinkedHashSet, so the names keep insertion order and duplicates are dropped.
     */
    public LinkedHashSet<String> getFilteredTableNames(Connection conn, String tableName) throws SQLException;

    public void deleteTable(Connection conn, String orderByFields, String workspaceName, String deleteColumn)
            throws SQLException;
    
    /**
     * Returns false unless an implementation overrides it; formQueryStatement,
     * formQueryAnalyticStatement and formLODQueryStatement each take a spRefPrecDescriptor string.
     */
    default public boolean supportsSpRefPrecionsDescriptor() {
        return false;
    }

}
