/*
 * Pairs a user name with that user's roles, both fixed at construction; the roles are held as one
 * string and are not split.
 */
package com.esri.arcgis.discovery;

public class SecurityCredential {
    private final String username;
    private final String roles;

    public SecurityCredential(String username, String roles) {
        this.username = username;
        this.roles = roles;
    }

    public String getUsername() {
        return username;
    }

    public String getRoles() {
        return roles;
    }
}
