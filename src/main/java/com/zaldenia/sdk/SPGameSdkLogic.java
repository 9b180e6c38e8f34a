/*
 * Builds and sends the SDK's core requests: device init, payment state, Google Play receipt
 * checks, role reporting, logout and code binding. Each request is a parameter map that
 * JSONNetData wraps and the inherited commonIViewReslut sends, reporting the result to the view
 * under a tag so the view can tell the results apart. Apart from init, each request adds
 * login_token, access_token and a millisecond time read through SPGameSdk.GAME_SDK. Receipts from
 * live purchases are first handed to PurchasingLogic, so getLocalPayData can resend stored ones
 * and clearPayData can drop one. A device uid is kept both in shared preferences and in a file,
 * and dialogController turns an InitBean into a ban, update or notice screen.
 */
package com.zaldenia.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.googlepay.Purchase;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.DensityUtil;
import com.zaldenia.sdk.common.util.DeviceUniqueIdUtil;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.GaidTool;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;
import com.zaldenia.sdk.model.dialog.ForbidDialog;
import com.zaldenia.sdk.model.dialog.NoticeDialog;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.sdk.model.update.UpdateActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SPGameSdkLogic extends CommonIViewPersenter {

    /**
     * saveUidData and getUid must use this same preferences file and key pair, or a saved uid will
     * not be found.
     */
    private String uidFileName = "uid_file";
    private String uidKey = "uid_key";

    private IHttpGame iHttpGame = HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(),
            IHttpGame.class);

    /**
     * Holds receipt data locally; used by the receipt, resend and clear methods.
     */
    private PurchasingLogic purchasingLogic;

    public SPGameSdkLogic(IView iView) {
        super(iView);
        purchasingLogic = new PurchasingLogic();
    }


    /**
     * Describes the device for the init call and sends it through getNoTokenNetData rather than
     * getNetData; the view gets the result under the caller's tag.
     */
    public void initData(Context context, String tag) {
        Map<String, Object> map = new HashMap<>();
        map.put("system_name", android.os.Build.VERSION.RELEASE);
        map.put("model", android.os.Build.MODEL);
        map.put("device", 2);
        map.put("screen", DensityUtil.getWidthAndHeigh(context));
        map.put("sdk_version", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());
        map.put("imsi", "=====");
        map.put("idfa", "=====");
        map.put("idfv", "=====");
        map.put("other", "不填");
        // A true root check is sent as 1 and a false one as 2.
        map.put("jailbreak_root", SystemUtil.checkRootMethod() == true ? 1 : 2);
        // Version code and name are joined with an underscore, e.g. code 12 and name "1.3" give
        // "12_1.3".
        map.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());
        map.put("package_name", context.getPackageName());
        map.put("gaid", GaidTool.getGaidStr(context));
        map.put("mac", SystemUtil.getAdresseMAC());
        // Taken from getUid's fallback chain, so it can be an empty string.
        map.put("uid", getUid(context));
        commonIViewReslut(iHttpGame.init(JSONNetData.getNoTokenNetData(map)), tag);
    }

    public void getPaygetState() {
        Map<String, Object> map = new HashMap<>();
        map.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iHttpGame.getPaygetState(JSONNetData.getNetData(map)), "payState");
    }


    /**
     * When isLocal is false, the order map is handed to PurchasingLogic before the session fields
     * are added. getLocalPayData later reads flow_order_id, sdk_order_id, token and product_id
     * from the stored entries. The result tag is the order id, so the view can match replies to
     * orders.
     */
    public void googlePlayReceipt(Purchase purchase, boolean isLocal) {
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", purchase.getOrderId());
        map.put("sdk_order_id", purchase.getDeveloperPayload());
        map.put("token", purchase.getToken());
        map.put("product_id", purchase.getSku());
        if (!isLocal) {
            purchasingLogic.addOrderData(map);
        }
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        commonIViewReslut(iHttpGame.googlePlayReceipt(JSONNetData.getNetData(map)), purchase.getOrderId());
    }

    /**
     * Same flow for the billing library's Purchase type; the token comes from getPurchaseToken
     * instead of getToken.
     */
    public void googlePlayReceipt(com.android.billingclient.api.Purchase  purchase, boolean isLocal) {
        Map<String, Object> map = new HashMap<>();
        map.put("flow_order_id", purchase.getOrderId());
        map.put("sdk_order_id", purchase.getDeveloperPayload());
        map.put("token", purchase.getPurchaseToken());
        map.put("product_id", purchase.getSku());
        if (!isLocal) {
            purchasingLogic.addOrderData(map);
        }
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
        commonIViewReslut(iHttpGame.googlePlayReceipt(JSONNetData.getNetData(map)), purchase.getOrderId());
    }



    /**
     * Drops the stored receipt with this flow order id, so getLocalPayData no longer resends it.
     */
    public void clearPayData(String flow_order_id) {
        purchasingLogic.removeOrderData(flow_order_id);
    }

    /**
     * Resends every stored receipt as a separate request, each tagged with its own flow_order_id.
     * A null store ends the call without sending anything.
     */
    public void getLocalPayData() {
        JsonArray jsonArray = purchasingLogic.getOrderLocalData();
        if (jsonArray == null) {
            return;
        }
        for (JsonElement jsonElement : jsonArray) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // An entry with a uid is skipped when that uid differs from the current uuid; an entry
            // without a uid is sent whoever is logged in.
            if (jsonObject.has("uid")){
                if(!TextUtils.equals(jsonObject.get("uid").getAsString(),SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))){
                    continue;
                }
            }
            Map<String, Object> map = new HashMap<>();
            // Each entry must carry these four string fields; fresh session fields are added at
            // send time rather than taken from storage.
            map.put("flow_order_id", jsonObject.get("flow_order_id").getAsString());
            map.put("sdk_order_id", jsonObject.get("sdk_order_id").getAsString());
            map.put("token", jsonObject.get("token").getAsString());
            map.put("product_id", jsonObject.get("product_id").getAsString());
            map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            map.put("time", System.currentTimeMillis());
            map.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());
            commonIViewReslut(iHttpGame.googlePlayReceipt(JSONNetData.getNetData(map)), jsonObject.get("flow_order_id").getAsString());
        }
    }


    /**
     * Adds the session fields to the caller's map in place, so the caller's map changes too.
     */
    public void reportRoleInfo(Context context, Map<String, Object> map) {
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // The bound email is preferred when non-empty; otherwise the stored user name is sent.
        map.put("username", !TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(context)) ? SPGameSdk.GAME_SDK.getTokenLogic().getBindEmail(context) : SPGameSdk.GAME_SDK.getTokenLogic().getUserName(context));
        // These two keys are removed so they are never sent, even if present in the map.
        map.remove("$change");
        map.remove("serialVersionUID");

        commonIViewReslut(iHttpGame.reportRoleInfo(JSONNetData.getNetData(map)), "reportRoleInfoResult");
    }

    /**
     * 登出逻辑
     */
    public void logOut(Context context) {
        Map<String, Object> map = new HashMap<>();
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iHttpGame.logOut(JSONNetData.getNetData(map)), "logOutResult");

    }

    /**
     * Unlike the other requests, the uuid is read with the passed context rather than the
     * application context.
     */
    public void bindCode(Context context, String code) {
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(context));
        map.put("code", code);
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        map.put("time", System.currentTimeMillis());
        commonIViewReslut(iHttpGame.bindCode(JSONNetData.getNetData(map)), "bindCode");
    }

    /**
     * Writes the uid both to preferences and to a file named "uid" under
     * "zaldenia/data/<package>", so getUid can recover it from either copy.
     */
    public void saveUidData(Context context, String uid) {
        SharedPreferenceTool.getSPTool().saveObjKey(uidFileName, uidKey, uid, context);
        FileUtil.saveFileToSDCardCustomDir(context, uid.getBytes(), "zaldenia/data/" + context.getPackageName(), "uid");
    }

    /**
     * Returns the first non-empty source in this order: saved preference, saved file,
     * DeviceUniqueIdUtil, DeviceUuidFactory, then the MAC address. If none applies it returns "".
     */
    public String getUid(Context context) {
        String uid = SharedPreferenceTool.getSPTool().getString(uidFileName, uidKey, context);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        // This path must match the directory and file name used by saveUidData; the bytes are
        // decoded with the platform default charset, as getBytes encoded them.
        byte[] data = FileUtil.loadFileFromSDCard(context, FileUtil.getSDCardBaseDir() + File.separator + "zaldenia/data/" + context.getPackageName() + "/" + "uid");
        if (data != null) {
            return new String(data);
        }
        if (!TextUtils.isEmpty(DeviceUniqueIdUtil.getDeviceUniqueId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())))
            return DeviceUniqueIdUtil.getDeviceUniqueId(SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        else {
            LogUtil.e("DeviceUuidFactory.getUuid().toString()=" + DeviceUuidFactory.getUuid().toString());
            if (!TextUtils.isEmpty(DeviceUuidFactory.getUuid().toString()))
                return DeviceUuidFactory.getUuid().toString();
            // A MAC of 02:00:00:00:00:00, the fixed value Android reports when the real address is
            // not readable, is not accepted as a uid.
            if (!TextUtils.isEmpty(SystemUtil.getAdresseMAC()) && !TextUtils.equals(SystemUtil.getAdresseMAC(), "02:00:00:00:00:00"))
                return SystemUtil.getAdresseMAC();
            return "";
        }
    }


    /**
     * 检查封号、强制更新与公告，无需弹窗时返回 true
     */
    public boolean dialogController(Context context, InitBean initBean) {
        // Checks in priority order: status 2 opens the ban screen, then force_update 1 opens the
        // update screen, then a non-empty notice_url opens the notice. Only an opened screen
        // returns false. For example, status 2 with force_update 1 shows only the ban screen.
        // Status 1, force_update 0 and an empty notice_url return true at the first check, and any
        // other status with none of these set returns true at the final else.
        LogUtil.e("notice" + initBean.getNotice_content());
        if (initBean.getStatus() == 1 && initBean.getForce_update() != 1 && TextUtils.isEmpty(initBean.getNotice_url())) {
            return true;
        } else if (initBean.getStatus() == 2) {
            IntentTool.setIntent(context, ForbidDialog.class);
        } else if (initBean.getForce_update() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("force_update", initBean.getForce_update());
            bundle.putString("download_link", initBean.getDownload_link());
            IntentTool.setBundleIntent(context, UpdateActivity.class, bundle);
        } else if (!TextUtils.isEmpty(initBean.getNotice_url())) {
            Bundle bundle = new Bundle();
            bundle.putString("notice", initBean.getNotice());
            bundle.putString("notice_content", initBean.getNotice_content());
            bundle.putString("notice_url", initBean.getNotice_url());
            IntentTool.setBundleIntent(context, NoticeDialog.class, bundle);
        } else {
            return true;
        }
        return false;
    }

}
