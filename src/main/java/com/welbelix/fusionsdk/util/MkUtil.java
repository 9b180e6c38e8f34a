/*
 * Stateless static helpers for the SDK: exiting the process, looking up whether a name matches a
 * static constant, JSON conversion, version checks and reading the app label.
 */
package com.welbelix.fusionsdk.util;

import android.app.Activity;
import android.os.Build;

import com.welbelix.common.utils.tool.CommonUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合SDK工具类
 */
public class MkUtil {

    public static void showTip(Activity activity, String tip) {
        CommonUtils.showTip(activity, tip);
    }

    /**
     * 结束页面并杀掉本进程
     */
    public static void exitApp(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        // The process is killed right after finish is requested, so lifecycle callbacks such as
        // onDestroy may not get to run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * methodName 是否为 infoClass 中某个公开静态字符串常量的值（如 ExtendMethodInfo）
     */
    public static boolean isSupportMethod(String methodName, Class<?> infoClass) {
        if (methodName == null || infoClass == null) {
            return false;
        }
        // getFields returns public fields, including inherited ones. The isStatic test comes
        // first, so field.get(null) is never called on an instance field, which would throw.
        for (Field field : infoClass.getFields()) {
            try {
                // equals compares values, so a constant whose value is not a String never matches.
                if (Modifier.isStatic(field.getModifiers()) && methodName.equals(field.get(null))) {
                    return true;
                }
            } catch (IllegalAccessException e) {
                MkLog.e(e.getMessage(), e);
            }
        }
        return false;
    }

    public static String getJsonStr4Map(Map map) {
        // A null map gives "{}", and an empty map gives the same result.
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /** Android 10 (Q) 及以上 */
    public static boolean isQVersion(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /** Android 6.0 起需要动态申请权限 */
    public static boolean needRequestPermission(Activity activity) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static String getAppName(Activity activity) {
        try {
            // Any failure, such as a null activity, gives "" after logging.
            return String.valueOf(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            return "";
        }
    }
}
