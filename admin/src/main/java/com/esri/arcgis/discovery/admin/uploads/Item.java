/*
 * Describes one item by its ID, name, date, description, path on the server and a committed flag,
 * all set through setters after a no-argument construction.
 */
package com.esri.arcgis.discovery.admin.uploads;

public class Item {
    private String itemID;
    private String itemName;
    /**
     * A long defaulting to 0 until setDate; no unit or epoch is applied here.
     */
    private long date;
    private String description;
    private String pathOnServer;
    /**
     * False until setCommitted(true); nothing here resets it or links it to pathOnServer.
     */
    private boolean committed;

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPathOnServer() {
        return pathOnServer;
    }

    public void setPathOnServer(String path) {
        this.pathOnServer = path;
    }

    public boolean isCommitted() {
        return committed;
    }

    public void setCommitted(boolean committed) {
        this.committed = committed;
    }
}
