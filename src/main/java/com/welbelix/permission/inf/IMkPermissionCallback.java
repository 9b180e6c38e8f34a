package com.welbelix.permission.inf;

import java.util.List;

/**
 * 权限申请结果回调
 */
public interface IMkPermissionCallback {

    /** 已获得的权限（含之前已授予的） */
    void onGranted(List<String> permissionDecList);

    /** 所申请的权限全部获得 */
    void onAllGranted();

    /** 被拒绝的权限 */
    void onRefused(List<String> permissionDecList);
}
