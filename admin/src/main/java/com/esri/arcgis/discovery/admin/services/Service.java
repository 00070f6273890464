/*
 * Holds one service's full configuration: a type fixed at construction, then name, description,
 * state, instance limits, timeouts, pooling choices, properties, extensions, data sets and item
 * information, all filled by setters. Scalar fields start at 0, false or null, and collections
 * start empty. Maps keep one value per key, a later put replacing an earlier one, while the two
 * lists keep order and duplicates.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.State;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Service {
    private final String type;
    private String name;
    private String description;
    private String provider;
    private boolean isPrivate;
    /**
     * Null until set; State declares only STARTED, so this is either null or STARTED.
     */
    private State configuredState;
    private boolean isDefault;
    private String capabilities;
    private String clusterName;
    /**
     * The instance counts default to 0 and their setters store any int, so nothing keeps min at or
     * below max.
     */
    private int minInstancesPerNode;
    private int maxInstancesPerNode;
    private int maxInstancesPerCtxt;
    /**
     * Time and size limits are longs defaulting to 0, stored as given with no unit conversion.
     */
    private long maxWaitTime;
    private long maxIdleTime;
    private long maxUsageTime;
    private long maxUploadFileSize;
    /**
     * An int defaulting to 0, stored as given.
     */
    private int recycleInterval;
    private LoadBalancingPolicy loadBalancingPolicy;
    private IsolationLevel isolationLevel;
    /**
     * Names added by addManagedService, in order, repeats included.
     */
    private final List<String> managedServices = new ArrayList<>();
    private final Map<String, String> serviceProperties = new HashMap<>();
    /**
     * Keyed by the type argument of addExtension, not by Extension.getType, so the key and the
     * extension's own type can differ.
     */
    private final Map<String, Extension> extensions = new HashMap<>();
    private final List<String> dataSets = new ArrayList<>();
    private final Map<String, String> frameworkProperties = new HashMap<>();
    private String itemInfoDescription;
    private String itemInfoSummary;
    private String itemInfoAccessInformation;
    private String itemInfoThumbnailFile;
    private String[] itemInfoTags;

    public Service(String type) {
        // The type is final, so a different type means building a new Service.
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public State getConfiguredState() {
        return configuredState;
    }

    public void setConfiguredState(State state) {
        this.configuredState = state;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public int getMinInstancesPerNode() {
        return minInstancesPerNode;
    }

    public void setMinInstancesPerNode(int n) {
        this.minInstancesPerNode = n;
    }

    public int getMaxInstancesPerNode() {
        return maxInstancesPerNode;
    }

    public void setMaxInstancesPerNode(int n) {
        this.maxInstancesPerNode = n;
    }

    public int getMaxInstancesPerCtxt() {
        return maxInstancesPerCtxt;
    }

    public void setMaxInstancesPerCtxt(int n) {
        this.maxInstancesPerCtxt = n;
    }

    public long getMaxWaitTime() {
        return maxWaitTime;
    }

    public void setMaxWaitTime(long t) {
        this.maxWaitTime = t;
    }

    public long getMaxIdleTime() {
        return maxIdleTime;
    }

    public void setMaxIdleTime(long t) {
        this.maxIdleTime = t;
    }

    public long getMaxUsageTime() {
        return maxUsageTime;
    }

    public void setMaxUsageTime(long t) {
        this.maxUsageTime = t;
    }

    public long getMaxUploadFileSize() {
        return maxUploadFileSize;
    }

    public void setMaxUploadFileSize(long size) {
        this.maxUploadFileSize = size;
    }

    public int getRecycleInterval() {
        return recycleInterval;
    }

    public void setRecycleInterval(int interval) {
        this.recycleInterval = interval;
    }

    public LoadBalancingPolicy getLoadBalancingPolicy() {
        return loadBalancingPolicy;
    }

    public void setLoadBalancingPolicy(LoadBalancingPolicy policy) {
        this.loadBalancingPolicy = policy;
    }

    public IsolationLevel getIsolationLevel() {
        return isolationLevel;
    }

    public void setIsolationLevel(IsolationLevel level) {
        this.isolationLevel = level;
    }

    public void addManagedService(String serviceName) {
        managedServices.add(serviceName);
    }

    public Map<String, String> getServiceProperties() {
        // Returns the live map, so edits made through it change this service.
        return serviceProperties;
    }

    public void setServiceProperty(String key, String value) {
        serviceProperties.put(key, value);
    }

    public Map<String, Extension> getAllExtensions() {
        // Returns the live map; a put through it works like addExtension.
        return extensions;
    }

    public void addExtension(String type, Extension extension) {
        // Adding with a key already present replaces that extension.
        extensions.put(type, extension);
    }

    public String[] getAllDataSets() {
        // Copies the list into a new array on each call, so edits to the array leave the service
        // unchanged.
        return dataSets.toArray(new String[0]);
    }

    public void addDataSet(String dataSet) {
        // Repeats are kept, so getAllDataSets can return a name twice.
        dataSets.add(dataSet);
    }

    public void setFrameworkProperty(String name, String value) {
        // A repeated name replaces the earlier value.
        frameworkProperties.put(name, value);
    }

    public void setItemInfoDescription(String description) {
        this.itemInfoDescription = description;
    }

    public void setItemInfoSummary(String summary) {
        this.itemInfoSummary = summary;
    }

    public void setItemInfoAccessInformation(String accessInformation) {
        this.itemInfoAccessInformation = accessInformation;
    }

    public void setItemInfoThumbnailFile(String thumbnailFile) {
        this.itemInfoThumbnailFile = thumbnailFile;
    }

    public void setItemInfoTags(String[] tags) {
        // Stored as passed; the caller's array is not copied, so later writes to it change the
        // tags.
        this.itemInfoTags = tags;
    }
}
