/*
 * Exactly one method reports the request's overall outcome.
 */
package com.welbelix.fusionsdk.inf;

/**
 * PermissionRequestHelper 申请结果
 */
public interface IPermssionRequestCallback {

    void onGranted();

    void onRefused();
}
