/*
 * Describes one service folder: a name fixed at construction, plus a description and web-encrypted
 * and default flags.
 */
package com.esri.arcgis.discovery.admin.services;

public class Folder {
    private final String name;
    private String description;
    private boolean webEncrypted;
    /**
     * Both flags start false and description starts null. The setters store values without looking
     * at other folders, so several folders can be marked default.
     */
    private boolean isDefault;

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isWebEncrypted() {
        return webEncrypted;
    }

    public void setWebEncrypted(boolean webEncrypted) {
        this.webEncrypted = webEncrypted;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}
