/*
 * Adapts the permission library's three-way result to PermissionRequestHelper: a full grant calls
 * back into its owner, and a refusal asks the owner to explain the first refused permission.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.permission.inf.IMkPermissionCallback;

import java.util.List;

/**
 * PermissionRequestHelper 系统权限申请的结果：全部授予则继续，被拒则弹出权限说明
 */
final class PermissionResultCallback implements IMkPermissionCallback {
    /**
     * Held so the result can be routed back to the helper that started the request.
     */
    final PermissionRequestHelper owner;
    final Activity activity;

    PermissionResultCallback(PermissionRequestHelper owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * Partial grants are ignored; only onAllGranted moves the flow forward.
     */
    @Override
    public void onGranted(List<String> permissionDecList) {
    }

    @Override
    public void onAllGranted() {
        owner.notifyGranted();
    }

    @Override
    public void onRefused(List<String> permissionDecList) {
        // Only the first refused permission is explained. A null or empty list does nothing, so
        // the owner is not notified at all.
        if (permissionDecList != null && permissionDecList.size() > 0) {
            PermissionRequestHelper.showRationaleFor(owner, activity, permissionDecList.get(0));
        }
    }
}
