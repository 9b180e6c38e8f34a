/*
 * Thin wrapper over android.util.Log that writes every message under one tag. String.valueOf turns
 * a null message into "null".
 */
package com.zaldenia.sdk.common.util;

import android.util.Log;

/**
 * SDK log, under the tag "SPGameSdk".
 */
public class LogUtil {

    private static final String TAG = "SPGameSdk";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        // The caller's tag is folded into the message, not used as the log tag.
        Log.d(TAG, tag + ": " + msg);
    }
}
