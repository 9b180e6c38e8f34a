/*
 * Plain holder of a role's id, server id, uuid and name, each a String read and written through a
 * matching getter and setter with no checks, so a field stays null until its setter is called.
 */
package com.zaldenia.sdk.model.fb;

/**
 * The role the Facebook tasks and the points-mall exchange are tied to.
 */
public class RoleBean {
    private String role_id;
    private String server_id;
    private String uuid;
    private String role_name;

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getServer_id() {
        return server_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }
}
