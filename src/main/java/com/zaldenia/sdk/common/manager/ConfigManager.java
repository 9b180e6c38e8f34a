/*
 * A single enum instance holds channel settings read from the app manifest's meta-data, plus the
 * app version and Android id. readConfig must run before the getters return real values: until
 * then every string is "" and the version code is 0. It also checks connectivity and warns the
 * user when offline.
 */
package com.zaldenia.sdk.common.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.ToastUtil;

/**
 * Channel SDK settings (manifest meta-data sp_*) and facts about the installed app.
 */
public enum ConfigManager {
    /**
     * Enum singleton: the JVM creates exactly one instance when the class is first used.
     */
    CONFIG_MANAGER;

    /**
     * Returned by reference and filled in place by readConfig, so references taken earlier see the
     * new values.
     */
    private ApkInfo apkInfo = new ApkInfo();
    private SdkParam sdkParam = new SdkParam();

    /**
     * Reads the meta-data sp_app_id, sp_game_id, sp_app_key, sp_channel_name, sp_sdk_version and
     * sp_api_server, and the app's version and Android id.
     */
    public void readConfig(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // An app with no meta-data gets an empty Bundle, so every setting reads as "".
            Bundle md = ai.metaData == null ? new Bundle() : ai.metaData;
            // aapt stores numeric values as numbers, so each value is read as an Object.
            sdkParam.mAppID = value(md, "sp_app_id");
            sdkParam.gameId = value(md, "sp_game_id");
            sdkParam.appKey = value(md, "sp_app_key");
            sdkParam.mChanneName = value(md, "sp_channel_name");
            sdkParam.versionName = value(md, "sp_sdk_version");
            sdkParam.apiServer = value(md, "sp_api_server");
            // Only reached when the application-info lookup succeeded.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            apkInfo.appVersionCode = pi.versionCode;
            apkInfo.appVersionName = pi.versionName == null ? "" : pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure, values set before the throw remain and the rest keep their earlier
            // contents.
            LogUtil.e("readConfig: " + e.getMessage());
        }
        // Read outside the try, so it is set even when the package lookup fails; null becomes "".
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        apkInfo.androidID = androidId == null ? "" : androidId;
    }

    private static String value(Bundle md, String key) {
        // Bundle.get returns whatever type aapt stored. For example, numeric meta-data 12345 comes
        // back as an Integer, and String.valueOf turns it into "12345".
        Object v = md.get(key);
        // A missing key reads as "", never null.
        return v == null ? "" : String.valueOf(v);
    }

    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public SdkParam getSdkParam() {
        return sdkParam;
    }

    /**
     * @return true when a network is connected; otherwise tells the user (a dialog on an
     * activity, else a toast) and returns false
     */
    public boolean isNetWorkDialog(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A device with no ConnectivityManager or no active network counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        // A dialog needs a live Activity window; any other context, or a finishing Activity, gets
        // a toast instead.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.sp_network_title)
                    .setMessage(R.string.sp_network_msg)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            ToastUtil.showShort(context, R.string.sp_network_msg);
        }
        return false;
    }

    /**
     * The installed app.
     */
    public static class ApkInfo {
        private String androidID = "";
        private int appVersionCode;
        private String appVersionName = "";

        public String getAndroidID() {
            return androidID;
        }

        public int getAppVersionCode() {
            return appVersionCode;
        }

        public String getAppVersionName() {
            return appVersionName;
        }
    }

    /**
     * Channel settings; appKey is the request-sign secret, apiServer picks the server host.
     */
    public static class SdkParam {
        private String mAppID = "";
        private String gameId = "";
        private String appKey = "";
        private String mChanneName = "";
        private String versionName = "";
        private String apiServer = "";

        public String getmAppID() {
            return mAppID;
        }

        public String getGameId() {
            return gameId;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getmChanneName() {
            return mChanneName;
        }

        public String getVersionName() {
            return versionName;
        }

        public String getApiServer() {
            return apiServer;
        }
    }
}
