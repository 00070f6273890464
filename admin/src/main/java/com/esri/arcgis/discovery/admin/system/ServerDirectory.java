/*
 * Describes one server directory: name, physical path and type fixed at construction, then a
 * cleanup mode, maximum file age, virtual path and description set afterwards.
 */
package com.esri.arcgis.discovery.admin.system;

public class ServerDirectory {
    private final String name;
    private final String directoryPath;
    private final ServerDirectoryType directoryType;
    /**
     * Null until setCleanupMode is called; virtualPath and description likewise start null.
     */
    private ServerDirectoryCleanupMode cleanupMode;
    /**
     * Defaults to 0 until setMaxFileAge; the setter stores any long, negatives included.
     */
    private long maxFileAge;
    private String virtualPath;
    private String description;

    public ServerDirectory(String name, String physicalPath, ServerDirectoryType type) {
        this.name = name;
        // The constructor's physicalPath argument is what getDirectoryPath returns.
        this.directoryPath = physicalPath;
        this.directoryType = type;
    }

    public String getName() {
        return name;
    }

    public String getDirectoryPath() {
        return directoryPath;
    }

    public ServerDirectoryType getDirectoryType() {
        return directoryType;
    }

    public ServerDirectoryCleanupMode getCleanupMode() {
        return cleanupMode;
    }

    public void setCleanupMode(ServerDirectoryCleanupMode mode) {
        this.cleanupMode = mode;
    }

    public long getMaxFileAge() {
        return maxFileAge;
    }

    public void setMaxFileAge(long maxFileAge) {
        this.maxFileAge = maxFileAge;
    }

    public String getVirtualPath() {
        return virtualPath;
    }

    public void setVirtualPath(String virtualPath) {
        this.virtualPath = virtualPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
