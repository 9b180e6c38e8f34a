package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUniqueIdUtil {

    /**
     * @return an id made from the Android id and the device model, or "" when there is no Android id
     */
    public static String getDeviceUniqueId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        // Brand and model go into the hash, so one Android id on two models gives two ids of 32
        // hex digits.
        return MD5Tool.getMD5Str(androidId + Build.BRAND + Build.MODEL);
    }
}
