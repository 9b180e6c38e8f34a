/*
 * Static probes of the device: known su paths, the wlan0 hardware address, the UI locale, the
 * build serial and a country code. The MAC, serial and country lookups fall back to a fixed value
 * instead of throwing.
 */
package com.zaldenia.sdk.common.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * Device facts sent with requests.
 */
public class SystemUtil {

    /**
     * @return true when an su binary is found
     */
    public static boolean checkRootMethod() {
        // Only checks whether one of these fixed paths exists; nothing is executed.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk",
                "/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the Wi-Fi MAC address, or Android's placeholder "02:00:00:00:00:00" when hidden
     */
    public static String getAdresseMAC() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                // Only the interface named wlan0 with a non-empty address is used. Any other
                // interface is skipped.
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Formats the bytes as lowercase colon-separated pairs, for example bytes 0x0a
                    // and 0x1b give "0a:1b".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("getAdresseMAC: " + e.getMessage());
        }
        return "02:00:00:00:00:00";
    }

    /**
     * @return the UI language, e.g. "zh-TW" or "en"
     */
    public static String getLocaleLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return TextUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }

    public static String getSerialnum() {
        // Null becomes "" so callers always get a string.
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }

    /**
     * @return the upper-case country code of the SIM, else of the network, else of the locale
     */
    public static String getCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // Falls back in order: SIM, then network, then locale. The network lookup is tried only
        // when a TelephonyManager exists.
        if (TextUtils.isEmpty(country) && tm != null) {
            country = tm.getNetworkCountryIso();
        }
        if (TextUtils.isEmpty(country)) {
            country = context.getResources().getConfiguration().locale.getCountry();
        }
        // Locale.US keeps upper-casing the same under locales with special case rules, such as
        // Turkish dotted i.
        return country == null ? "" : country.toUpperCase(Locale.US);
    }
}
