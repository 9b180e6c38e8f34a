/*
 * Enum singleton holding one lenient Gson instance plus the API and upload server addresses, with
 * the API host chosen from the SDK's apiServer parameter and cached after the first choice.
 */
package com.zaldenia.sdk.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zaldenia.sdk.common.manager.ConfigManager;

public enum HttpConfig {
    HttpConfig;

    private Gson gson;

    public Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder().setLenient().create();
        }
        return gson;
    }

    //访问url
    public String ApiServerUrl;
    public String uploadFileUrl;
    // Set through setUploadFileUrl; the host choice in getApiServerUrl does not overwrite it.
    private String customUploadFileUrl;

    /**
     * Once ApiServerUrl is set, whether by setApiServerUrl or an earlier call, it is returned
     * unchanged and the upload host is reset to the default. Otherwise the host is picked from
     * apiServer ("exserver", "smexserver", "smapi" or anything else) and cached, and every branch
     * uses the same upload host.
     */
    public String getApiServerUrl() {
        if (ApiServerUrl != null) {
            uploadFileUrl = "https://upload.vendor-one.example";
            return ApiServerUrl;
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(),
                "exserver")) {
            ApiServerUrl = "https://ex.vendor-one.example";
            uploadFileUrl = "https://upload.vendor-one.example";
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(),
                "smexserver")) {
            ApiServerUrl = "https://ex.vendor-two.example";
            uploadFileUrl = "https://upload.vendor-one.example";
        } else if (TextUtils.equals(ConfigManager.CONFIG_MANAGER.getSdkParam().getApiServer(),
                "smapi")) {
            ApiServerUrl = "https://api.vendor-two.example";
            uploadFileUrl = "https://upload.vendor-one.example";
        }else {
            ApiServerUrl = "https://api.vendor-one.example";
            uploadFileUrl = "https://upload.vendor-one.example";
        }
        return ApiServerUrl;
    }

    /**
     * Appends "/log/up" to the chosen upload host unless setUploadFileUrl supplied a full address,
     * which is returned unchanged. Before getApiServerUrl has run, uploadFileUrl is null and the
     * result is "null/log/up", so getApiServerUrl must run first.
     */
    public String getUploadFileUrl() {
        return customUploadFileUrl != null ? customUploadFileUrl : uploadFileUrl + "/log/up";
    }

    public void setUploadFileUrl(String uploadFileUrl) {
        this.customUploadFileUrl = uploadFileUrl;
    }

    public void setApiServerUrl(String apiServerUrl) {
        ApiServerUrl = apiServerUrl;
    }
}
