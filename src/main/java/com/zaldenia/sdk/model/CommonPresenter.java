/*
 * Presenter that sends account, payment and store requests through one JSON API client and passes
 * each call to commonIViewReslut with a label naming the result. Every public request method first
 * asks ConfigManager.isNetWorkDialog with the stored context. On true, it adds shared fields to
 * the map (access_token, time and, depending on the method, login_token, uuid or a locale value),
 * converts the map with JSONNetData.getNetData and calls the matching endpoint. On false, it only
 * dismisses the view's dialog, and only if a view is attached. Most methods write into the
 * caller's map, which must therefore be mutable and keeps the added keys afterwards.
 */
package com.zaldenia.sdk.model;

import android.content.Context;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.SystemUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登入表现层
 */
public class CommonPresenter extends CommonIViewPersenter {
    /**
     * API proxy built once in the constructor; every request method goes through it.
     */
    private ICommonHttpUrl iCommonHttpUrl;
    /**
     * Used only for the isNetWorkDialog check; token, locale and package values come from the
     * SDK's application context instead.
     */
    private Context mContext;

    public CommonPresenter(IView iView, Context mContext) {
        super(iView);
        this.mContext = mContext;
        // The base URL is read once here, so a later change to the configured server URL does not
        // reach this presenter.
        iCommonHttpUrl = HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), ICommonHttpUrl.class);
    }

    /**
     * The caller chooses the result label here. For example, a map holding account fields gains
     * access_token and a millisecond time, is converted by JSONNetData.getNetData and sent to the
     * login endpoint, and the response is delivered under reslutString.
     */
    public void login(Map<String, Object> map, String reslutString) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            // put replaces any value the caller already stored under the same key, so injected
            // fields override caller input.
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            // Milliseconds since the epoch, boxed as a Long; each request gets a fresh stamp.
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.login(JSONNetData.getNetData(map)), reslutString);
        } else if (baseView != null) {
            // When the check fails, no request is made; the null test covers the case where no
            // view is attached.
            baseView.dismissDialog();
        }
    }

    //findPasswordResult
    public void findPassword(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            // The locale goes under "language" here, while userPolicy and pay send the same value
            // under "lang".
            map.put("language", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            commonIViewReslut(iCommonHttpUrl.findPassWord(JSONNetData.getNetData(map)), "findPasswordResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    //resetPasswordResult
    public void resetPassword(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.resetPassword(JSONNetData.getNetData(map)), "resetPasswordResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    //registerResult
    public void register(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.register(JSONNetData.getNetData(map)), "registerResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    //userPolicyResult
    public void userPolicy() {
        // Builds its own map, so it takes no caller input and sends only lang, access_token and
        // time.
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            Map<String, Object> map = new HashMap<>();
            map.put("lang", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.userPolicy(JSONNetData.getNetData(map)), "userPolicyResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    //  payResult
    public void pay(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            map.put("lang", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            // Any "$change" and "serialVersionUID" entries in the caller's map are dropped just
            // before conversion, so they are not sent; removing absent keys has no effect.
            map.remove("$change");
            map.remove("serialVersionUID");
            commonIViewReslut(iCommonHttpUrl.pay(JSONNetData.getNetData(map)), "payResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * Like login, the result label is supplied by the caller rather than fixed.
     */
    public void googlePlayReceipt(Map<String, Object> map, String result) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            // The application's own package name is added to the payload alongside the tokens.
            map.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            commonIViewReslut(iCommonHttpUrl.googlePlayReceipt(JSONNetData.getNetData(map)), result);
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    //  logOutResult
    public void logOut() {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            // A fresh map with only login_token, access_token and time; nothing from the caller is
            // sent.
            Map<String, Object> map = new HashMap<>();
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.logOut(JSONNetData.getNetData(map)), "logOutResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * From here on, methods add login_token as well as access_token, unlike login, register and
     * the password-recovery flows, which send only access_token.
     */
    public void bindEmail(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.bindEmail(JSONNetData.getNetData(map)), "bindEmailResult");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    public void chagePassword(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            // The label is "chagePassword", which does not follow the "...Result" pattern of the
            // earlier labels.
            commonIViewReslut(iCommonHttpUrl.chagePassword(JSONNetData.getNetData(map)), "chagePassword");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * This method adds uuid, login_token, access_token and time, then labels the result with its
     * own name, "bindCode"; each later method follows the same scheme.
     */
    public void bindCode(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.bindCode(JSONNetData.getNetData(map)), "bindCode");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * Same four injected fields as bindCode; the response is labelled "shopInfo".
     */
    public void shopInfo(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.shopInfo(JSONNetData.getNetData(map)), "shopInfo");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * Same four injected fields; the response is labelled "scoreList".
     */
    public void scoreList(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.scoreList(JSONNetData.getNetData(map)), "scoreList");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * Same four injected fields; the response is labelled "friendList".
     */
    public void friendList(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.friendList(JSONNetData.getNetData(map)), "friendList");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }

    /**
     * Same four injected fields; the response is labelled "exchangeGoods".
     */
    public void exchangeGoods(Map<String, Object> map) {
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.exchangeGoods(JSONNetData.getNetData(map)), "exchangeGoods");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }
    /**
     * Same four injected fields as bindCode; the response arrives under "getInfo".
     */
    public void getInfo(Map<String, Object> map){
        if (ConfigManager.CONFIG_MANAGER.isNetWorkDialog(mContext)) {
            map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            commonIViewReslut(iCommonHttpUrl.getInfo(JSONNetData.getNetData(map)), "getInfo");
        } else if (baseView != null) {
            baseView.dismissDialog();
        }
    }
}
