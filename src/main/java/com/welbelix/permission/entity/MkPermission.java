/*
 * One manifest permission and whether it was granted at the moment of the check. Neither field
 * changes after construction.
 */
package com.welbelix.permission.entity;

/**
 * 清单文件中声明的一个权限及其当前授予状态
 */
public class MkPermission {
    private String permissionDec;
    private boolean isAllow;

    /**
     * isAllow is captured once, so it can become stale if the grant later changes.
     */
    public MkPermission(String permissionDec, boolean isAllow) {
        this.permissionDec = permissionDec;
        this.isAllow = isAllow;
    }

    public String getPermissionDec() {
        return permissionDec;
    }

    public boolean isAllow() {
        return isAllow;
    }

    @Override
    public String toString() {
        return "MkPermission{permissionDec='" + permissionDec + "', isAllow=" + isAllow + "}";
    }
}
