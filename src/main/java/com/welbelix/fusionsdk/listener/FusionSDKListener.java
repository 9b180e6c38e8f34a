/*
 * Callback set the game implements to receive every SDK result. Each operation has a success and a
 * failure method, and the failure methods carry an error type, an error code and a text. Extension
 * calls report through onExtendResult and onCallExtMethodResult.
 */
package com.welbelix.fusionsdk.listener;

import com.welbelix.fusionsdk.entity.LoginUserInfo;

/**
 * 聚合SDK回调，游戏在 FusionSDK.init 时传入。
 * errType：FusionSDK.ERR_TYPE_FUSION 聚合服务器/网络，ERR_TYPE_CHANNEL 渠道SDK，ERR_TYPE_SDK 调用条件不满足
 */
public interface FusionSDKListener {

    /** @param msg JSON {"channelName","creative"} */
    void onInitSuccess(String msg);

    void onInitFailed(int errType, int errCode, String errMsg);

    void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo);

    void onLoginFailed(String platformName, int errType, int errCode, String error);

    void onLogoutSuccess();

    void onLogoutFailed(int errType, int errCode, String error);

    void onPaySuccess();

    void onPayFailed(int errType, int errCode, String error);

    void onExitSuccess();

    void onExtendResult(int code, String msg);

    /**
     * The varargs result may hold any number of values of any type, depending on the method
     * called.
     */
    void onCallExtMethodResult(String methodName, boolean isOK, Object... result);
}
