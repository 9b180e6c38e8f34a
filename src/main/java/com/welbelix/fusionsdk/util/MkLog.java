/*
 * Static logging wrappers under one tag. Debug and info output depend on the global level, while
 * errors are always written.
 */
package com.welbelix.fusionsdk.util;

import android.util.Log;

import com.welbelix.common.utils.constant.ComConstant;

/**
 * 聚合SDK日志工具，d/i 只在 ComConstant.LOG_LEVEL 大于 0 时输出（FsInitParams.logLevel），错误总是输出
 */
public class MkLog {
    private static final String TAG = "FusionSDK";

    public static void d(String msg) {
        if (ComConstant.LOG_LEVEL > 0) {
            // String.valueOf makes a null message log as "null" instead of throwing.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (ComConstant.LOG_LEVEL > 0) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    /**
     * No level check here, unlike d and i.
     */
    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
