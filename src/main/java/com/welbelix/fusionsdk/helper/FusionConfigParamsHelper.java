/*
 * Lazily created singleton that turns the application's manifest meta-data into a map of text
 * values. loadConfig must run before getSDKParam can return real values. Once the map is built it
 * is never rebuilt or cleared, and getSDKParam only reads it.
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;

/**
 * 聚合配置参数：清单文件 application 下的 meta-data（mk_fusionsdk_gameid、mk_fusionsdk_subgameid、
 * mk_fusionsdk_adapter、af_game_id 等）。数值型 meta-data 由 aapt 存为整数，统一转成文本保存
 */
public class FusionConfigParamsHelper {
    /**
     * Created on the first getInstance call with no locking, so every caller shares one map.
     */
    private static FusionConfigParamsHelper instance;
    private HashMap<String, String> params;

    public static FusionConfigParamsHelper getInstance() {
        if (instance == null) {
            instance = new FusionConfigParamsHelper();
        }
        return instance;
    }

    /**
     * 读取一次配置（FusionSDKApplication.attachBaseContext 与 FusionSDK 调用，已读取过则不再读取）
     */
    public void loadConfig(Context context) {
        // A non-null params means a load has already happened. A null context leaves params null,
        // so a later call with a real context can still load.
        if (params != null || context == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    // String.valueOf turns integer meta-data such as 1001 into "1001". A null
                    // value becomes the text "null" rather than being skipped.
                    map.put(key, String.valueOf(metaData.get(key)));
                }
            }
        } catch (Exception e) {
            MkLog.e("读取聚合参数配置失败 " + e.getMessage(), e);
        }
        // Assigned even after an exception, so a failed read still counts as loaded, keeping the
        // entries gathered so far (possibly none), and it is not retried.
        params = map;
    }

    /**
     * 未配置（或尚未读取配置）时返回 ""
     */
    public String getSDKParam(String key) {
        // A key that is missing and a key read before loading both end here as null. Both are
        // logged and reported as "".
        String value = params == null ? null : params.get(key);
        if (value == null) {
            MkLog.e("非法的聚合参数配置项, key=" + key);
            return "";
        }
        return value;
    }
}
