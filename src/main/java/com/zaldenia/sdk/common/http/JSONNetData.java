/*
 * Wraps request parameters into the encoded JSON body that the SDK sends to its server. getNetData
 * adds a block of device and app identifiers as a JSON string under extra_params and signs the
 * whole map with getSign. It then converts the map to a JsonObject and replaces that with a single
 * field v holding the output of DataUtils.encodeRequest. getNoTokenNetData adds a timestamp before
 * doing the same.
 */
package com.zaldenia.sdk.common.http;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.GaidTool;
import com.zaldenia.sdk.common.util.MD5Tool;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * http数据封装工具类
 */
public class JSONNetData {


    /**
     * Mutates the caller's map by adding extra_params and sign; a null map is replaced by a new
     * one.
     */
    public static JsonObject getNetData(Map<String, Object> param) {

        JsonObject jsonData = new JsonObject();
        try {
            if (param == null) {
                param = new HashMap<>();
            }
            // The identifiers are collected in a separate map and serialised to one JSON string,
            // so the signature covers them as a single value.
            Map<String, Object> extra_params = new HashMap<>();
            extra_params.put("package_name", SPGameSdk.GAME_SDK.getApplication().getApplicationContext().getPackageName());//包名
            extra_params.put("advertising_id", GaidTool.getGaidStr(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("uid", SPGameSdk.GAME_SDK.getSpGameSdkLogic().getUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("android_id", ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID()); //设备号
            extra_params.put("package_version", ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionCode() + "_" + ConfigManager.CONFIG_MANAGER.getApkInfo().getAppVersionName());//包版本
            extra_params.put("language", SystemUtil.getLocaleLanguage(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));//包语言
            extra_params.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));//UUID
            extra_params.put("channeName", ConfigManager.CONFIG_MANAGER.getSdkParam().getmChanneName());//渠道名称
            extra_params.put("sdkVersion", ConfigManager.CONFIG_MANAGER.getSdkParam().getVersionName());//SDK版本号
            extra_params.put("afuid", AppsFlyerLib.getInstance().getAppsFlyerUID(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("referrer", AppsFlyerProperties.getInstance().
                    getReferrer(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("fcmtoken", SPGameSdk.GAME_SDK.getTokenLogic().getFcmToken(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            extra_params.put("uuidFactory", DeviceUuidFactory.getUuid().toString());//UUIDFactory
            extra_params.put("serialNum", SystemUtil.getSerialnum());

            // extra_params must be added before getSign and sign after it, so the signature covers
            // every other field but not itself.
            param.put("extra_params", HttpConfig.HttpConfig.getGson().toJson(extra_params));//额外参数
            param.put("sign", getSign(param));//签名

            String req = HttpConfig.HttpConfig.getGson().toJson(param);
            jsonData = HttpConfig.HttpConfig.getGson().fromJson(req, JsonObject.class);

        } catch (Exception e) {
            // Any failure while gathering the identifiers leaves jsonData as an empty object,
            // which is still encoded below.
            e.printStackTrace();
        }

        // If encoding throws, the signed but unencoded object is returned instead of the v
        // wrapper.
        try {
            String req = DataUtils.encodeRequest(jsonData);
            jsonData = new JsonObject();
            jsonData.addProperty("v", req);
        }catch (Exception e){
            e.printStackTrace();
        }

        return jsonData;
    }

    public static JsonObject getNoTokenNetData(Map<String, Object> param) {
        JsonObject jsonObject = new JsonObject();
        try {
            if (param == null) {
                param = new HashMap<>();
            }
            // Milliseconds since the epoch, added before getNetData so it is among the signed
            // fields.
            param.put("time", System.currentTimeMillis());
            jsonObject = getNetData(param);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Joins the sorted entries from ConvertMap.sortMap as key=value&, appends the app key and
     * returns the MD5 of that string; e.g. entries a=1 then b=2 with app key K give the MD5 of
     * "a=1&b=2&K".
     */
    public static String getSign(Map<String, Object> param) {

        List<Map.Entry<String, Object>> sortParam = ConvertMap.sortMap(param);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : sortParam) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        String sign = sb.append(ConfigManager.CONFIG_MANAGER.getSdkParam().getAppKey()).toString();
        return MD5Tool.getMD5Str(sign);
    }

}
