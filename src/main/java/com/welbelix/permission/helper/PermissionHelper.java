/*
 * Process-wide holder linking MkPermissionHandler, which writes the current round's callback and
 * tips, with the fragment that reads them. Each new write replaces the previous round's values.
 */
package com.welbelix.permission.helper;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 保存当前一轮权限申请的回调和提示文字（MkPermissionHandler 写入，MkPermissionHandlerFragment 读取）
 */
public class PermissionHelper {
    private static PermissionHelper instance;
    /**
     * Null until the first request sets it.
     */
    private IMkPermissionCallback mkPermissionCallback;
    /** 可修改：Fragment 显示过的提示会被置空 */
    private Map<String, String> permissionTipMap = new HashMap<>();

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public IMkPermissionCallback getMkPermissionCallback() {
        return mkPermissionCallback;
    }

    public void setMkPermissionCallback(IMkPermissionCallback mkPermissionCallback) {
        this.mkPermissionCallback = mkPermissionCallback;
    }

    /**
     * Returns the live internal map, so edits by the caller change what later readers see.
     */
    public Map<String, String> getPermissionTipMap() {
        return permissionTipMap;
    }

    /** 复制一份，调用方的 Map 不会被改动；null 视为无提示 */
    public void setPermissionTipMap(Map<String, String> tipMap) {
        // A null map becomes an empty map, so getPermissionTipMap never returns null.
        permissionTipMap = tipMap == null ? new HashMap<String, String>() : new HashMap<>(tipMap);
    }
}
