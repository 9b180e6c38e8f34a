/*
 * Static wrappers over android.util.Log that write under one fixed tag; String.valueOf turns a
 * null message into the text "null" before it is logged.
 */
package com.welbelix.common.utils.tool;

import android.util.Log;

import com.welbelix.common.utils.constant.ComConstant;

/**
 * 通用工具日志，d 只在 ComConstant.LOG_LEVEL 大于 0 时输出，错误总是输出
 */
public class CommonLog {
    private static final String TAG = "CommonUtils";

    public static void d(String msg) {
        // LOG_LEVEL is read on each call, so the value FusionSDK.init writes takes effect at once.
        if (ComConstant.LOG_LEVEL > 0) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
