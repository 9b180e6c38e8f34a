/*
 * Decides whether the device screen has a notch or display cutout, measures it, and reads or sets
 * whether the window may draw into it. It does this through chains of vendor-specific probes that
 * it reaches by reflection, system resources or system properties, with a generic cutout probe as
 * the last step. Every probe catches its own failures, logs them, and reports false or null, so
 * each chain just moves on to its next step. The class keeps no state. The cutout-based paths need
 * an Activity whose decor view is already attached, or they yield null or false.
 */
package com.belrevex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class AndroidNotchUtil {
    public static final String TAG = "AndroidNotchUtil";

    public static boolean hasNotchInScreen(Context context) {
        // The probes are joined with short-circuit OR, so the first one that reports true decides
        // the answer and the later ones never run. A false result only means that no probe both
        // worked and found a notch.
        return _Samsung_hasNotchInScreen(context) || _Huawei_hasNotchInScreen(context) || _VIVO_hasNotchInScreen(context) || _Xiaomi_hasNotchInScreen(context) || _OPPO_hasNotchInScreen(context) || _COMMON_hasNotchInScreen(context);
    }

    /**
     * Reads the framework string resource config_mainBuiltInDisplayCutout and treats any non-empty
     * value as proof of a cutout. A missing resource or an exception gives false.
     */
    private static boolean _Samsung_hasNotchInScreen(Context context) {
        boolean hasDisplayCutout = false;
        try {
            Resources res = context.getResources();
            // getIdentifier returns 0 when no such resource exists, so spec stays null and the
            // result is false.
            @SuppressLint("DiscouragedApi") int cutOutId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = null;
            if (cutOutId > 0) {
                spec = res.getString(cutOutId);
            }

            hasDisplayCutout = null != spec && !TextUtils.isEmpty(spec);
        } catch (Exception e) {
            Log.e(TAG, "Samsung :: Can not update hasDisplayCutout");
        }
        return hasDisplayCutout;
    }

    /**
     * 判断是否是华为刘海屏
     *
     * @param context 上下文对象
     * @return 是刘海屏，true; 不是刘海屏，false;
     */
    private static boolean _Huawei_hasNotchInScreen(Context context) {
        // Loads the vendor helper class by name and calls its static no-argument hasNotchInScreen.
        // A missing class or method on other devices is logged and leaves the result false.
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            //noinspection ConstantConditions
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Huawei :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "Huawei :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "Huawei :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    /**
     * 判断vivo是否有刘海屏
     *
     * @param context 上下文对象
     * @return 是刘海屏，true; 不是刘海屏，false;
     */
    private static boolean _VIVO_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // Passes a fixed int flag to the static isFeatureSupport. A null return would fail
            // while unboxing, and that exception is caught here, which leaves ret false.
            ret = (boolean) method.invoke(ftFeature, 0x00000020);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen ClassNotFoundException > " + e.toString());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen NoSuchMethodException > " + e.toString());
        } catch (IllegalAccessException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen IllegalAccessException > " + e.toString());
        } catch (InvocationTargetException e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen InvocationTargetException > " + e.toString());
        } catch (Exception e) {
            Log.e(TAG, "VIVO :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    /**
     * 判断小米是否有刘海屏
     *
     * @param context 上下文对象
     * @return 是刘海屏，true; 不是刘海屏，false;
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private static boolean _Xiaomi_hasNotchInScreen(Context context) {
        boolean ret = false;
        // On any SDK level above O, this probe returns false without reading anything. Only O and
        // earlier reach the property lookup.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: hasNotchInScreen in P/Q");
        } else {
            try {
                ClassLoader cl = context.getClassLoader();
                Class systemProperties = cl.loadClass("android.os.SystemProperties");
                Method method = systemProperties.getMethod("getInt", String.class, int.class);
                // Calls the hidden SystemProperties.getInt statically, which is why the receiver
                // is null, with a default of 0. Only a stored value of exactly 1 counts as a
                // notch, so 0 or 2 gives false.
                ret = (Integer) method.invoke(null, "ro.miui.notch", 0) == 1;
            } catch (Exception e) {
                Log.e(TAG, "Xiaomi :: hasNotchInScreen Exception > " + e.toString());
            }
        }
        return ret;
    }

    /**
     * 判断oppo是否有刘海屏
     *
     * @param context 上下文对象
     * @return 是刘海屏，true; 不是刘海屏，false;
     */
    private static boolean _OPPO_hasNotchInScreen(Context context) {
        boolean ret = false;
        try {
            PackageManager pm = context.getPackageManager();
            // A plain PackageManager feature query. It needs no reflection, and it is false
            // wherever that feature string is not declared.
            ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
            Log.e(TAG, "OPPO :: hasNotchInScreen Exception > " + e.toString());
        }
        return ret;
    }

    /**
     * 判断刘海屏
     *
     * @param context 上下文对象
     * @return 是刘海屏，true; 不是刘海屏，false;
     */
    @SuppressLint("NewApi")
    private static boolean _COMMON_hasNotchInScreen(Context context) {
        // A non-Activity context always gives false here, because the cutout lookup needs a
        // window.
        return context instanceof Activity && null != getDisplayCutout((Activity) context);
    }

    /**
     * Returns the cutout's bounding rectangles, or null when there is no cutout object or the
     * reflective call fails. An empty list is also possible, and getNotchSize handles it the same
     * as null.
     */
    @SuppressLint("NewApi")
    public static List<Rect> getInsetRects(Activity activity) {
        try {
            Object displayCutout = getDisplayCutout(activity);
            if (null != displayCutout) {
                // The method is looked up by name on the runtime class, so a missing method throws
                // and lands in the catch below rather than failing to link.
                Method getBoundingRects = displayCutout.getClass().getMethod("getBoundingRects");
                return (List<Rect>) getBoundingRects.invoke(displayCutout);
            }
        } catch (Exception e) {
            Log.e(TAG, "get inset rects error > " + e.toString());
        }
        return null;
    }

    /**
     * Builds a Rect whose four fields hold the safe-inset distances in pixels, not screen
     * coordinates. For example, a top cutout 80 pixels deep gives Rect(0, 80, 0, 0). It returns
     * null when there is no cutout or reflection fails.
     */
    @SuppressLint("NewApi")
    public static Rect getSafeInsetRect(Activity activity) {
        try {
            Object displayCutout = getDisplayCutout(activity);
            if (null != displayCutout) {
                Method getSafeInsetBottom = displayCutout.getClass().getMethod("getSafeInsetBottom");
                Method getSafeInsetLeft = displayCutout.getClass().getMethod("getSafeInsetLeft");
                Method getSafeInsetRight = displayCutout.getClass().getMethod("getSafeInsetRight");
                Method getSafeInsetTop = displayCutout.getClass().getMethod("getSafeInsetTop");
                // The getters are invoked in the Rect constructor's own order, left, top, right,
                // bottom, whatever order they were looked up in above.
                Rect safeInsetRect = new Rect((int) getSafeInsetLeft.invoke(displayCutout),
                        (int) getSafeInsetTop.invoke(displayCutout),
                        (int) getSafeInsetRight.invoke(displayCutout),
                        (int) getSafeInsetBottom.invoke(displayCutout));
                return safeInsetRect;
            }
        } catch (Exception e) {
            Log.e(TAG, "get safe inset rect error > " + e.toString());
        }
        return null;
    }

    /**
     * Walks from the decor view to its root WindowInsets and then to the DisplayCutout, all by
     * reflection, and returns that object untyped. The callers above reflect on it further.
     */
    @SuppressLint("NewApi")
    public static Object getDisplayCutout(Activity activity) {
        Object displayCutout = null;
        try {
            View decorView = activity.getWindow().getDecorView();
            Method getRootWindowInsets = decorView.getClass().getMethod("getRootWindowInsets");
            // getRootWindowInsets returns null before the decor view is attached. The getClass
            // call on the next line then throws, the catch logs it, and the method returns null,
            // so calling this too early in the Activity lifecycle looks the same as having no
            // cutout.
            Object rootWindowInsets = getRootWindowInsets.invoke(decorView);
            Method getDisplayCutout = rootWindowInsets.getClass().getMethod("getDisplayCutout");
            displayCutout = getDisplayCutout.invoke(rootWindowInsets);
        } catch (Exception e) {
            Log.e(TAG, "get DisplayCutout error > " + e.toString());
        }
        return displayCutout;
    }

    /**
     * 获取刘海屏的大小
     *
     * @param activity 上下文对象
     * @return int[] 刘海屏的大小，较大值在前；失败时高度为0
     */
    @SuppressLint("MissingPermission")
    public static int[] getNotchSize(Activity activity) {
        // default
        int[] ret = new int[]{10000000, 0};

        // 是否有全面屏
        if (isFullScreen(activity) && hasNotchInScreen(activity)) {
            // 华为
            if (!_Huawei_getNotchSize(activity, ret)) {
                // 小米
                if (!_Xiaomi_getNotchSize(activity, ret)) {
                    // Reached only when the first two vendor size helpers failed. It falls back to
                    // the generic cutout rectangles.
                    List<Rect> rects = getInsetRects(activity);
                    if (null != rects && rects.size() > 0) {
                        // Only the first bounding rectangle is used. Any further cutouts are
                        // ignored.
                        ret[0] = rects.get(0).width();
                        ret[1] = rects.get(0).height();
                    } else {
                        // With no rectangles, the status bar height stands in for the notch
                        // height, while ret[0] keeps its large default.
                        ret[1] = _getStatusHeight(activity);
                    }
                }
            }
        }

        // Sorts the pair so that the larger value comes first. For example, a rectangle of width
        // 80 and height 120 comes out as {120, 80}, a status-bar fallback of 63 gives {10000000,
        // 63}, and when no notch is found the default stays {10000000, 0}.
        int width = ret[0];
        int height = ret[1];
        ret[0] = Math.max(width, height);
        ret[1] = Math.min(width, height);

        Log.e(TAG, "getNotchSize > width = " + ret[0] + ", height = " + ret[1]);
        return ret;
    }

    /**
     * Copies the first two values of the vendor helper's getNotchSize result into the caller's
     * array and returns true. If loading or calling the helper fails, it returns false and ret is
     * untouched.
     */
    private static boolean _Huawei_getNotchSize(Context context, int[] ret) {
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressLint("PrivateApi")
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] huaWeiRet = (int[]) get.invoke(HwNotchSizeUtil);
            ret[0] = huaWeiRet[0];
            ret[1] = huaWeiRet[1];
            return true;
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(TAG, "getNotchSize Exception");
        }
        return false;
    }

    /**
     * Fills ret from the framework dimensions notch_width and notch_height, but only on SDK O or
     * earlier and only when both resources exist. Otherwise ret is left unchanged and the method
     * returns false.
     */
    private static boolean _Xiaomi_getNotchSize(Context context, int[] ret) {
        boolean bRet = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: getNotchSize in P/Q");
        } else {
            int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
            int resourceId1 = context.getResources().getIdentifier("notch_height", "dimen", "android");
            if (resourceId > 0 && resourceId1 > 0) {
                ret[0] = context.getResources().getDimensionPixelSize(resourceId);
                ret[1] = context.getResources().getDimensionPixelSize(resourceId1);
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * Returns the status bar height in pixels, or 0 when the dimension resource is absent.
     */
    private static int _getStatusHeight(Context context) {
        int statusHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * 设置全面屏
     *
     * @return true 设置成功， false 设置失败
     */
    public static boolean setFullScreen(final Activity activity, boolean bFull) {
        // The first helper to return true ends the chain. True means the change was requested,
        // because each helper applies its window update through runOnUiThread, which may run later
        // when the call is not made on the UI thread.
        return _Huawei_setFullScreen(activity, bFull) ||
                _Xiaomi_setFullScreen(activity, bFull) ||
                _COMMON_setFullScreen(activity, bFull);
    }

    /**
     * 判断是否是全面屏
     *
     * @return true 是，false 否
     */
    public static boolean isFullScreen(Activity activity) {
        // True as soon as any probe sees its full-screen setting turned on. A probe that throws
        // counts as false.
        return _Huawei_isFullScreen(activity) ||
                _Xiaomi_isFullScreen(activity) ||
                _COMMON_isFullScreen(activity);
    }

    /**
     * Wraps the window's attributes in the vendor LayoutParamsEx, adds or clears flag 0x10000 on
     * them, and then, on the UI thread, sets the window's attributes again so that the window
     * receives the change.
     */
    private static boolean _Huawei_setFullScreen(final Activity activity, boolean bFull) {
        boolean bRet = false;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            // With bFull true this calls addHwFlags(0x10000), and with false it calls
            // clearHwFlags(0x10000). _Huawei_isFullScreen later tests the same bit.
            Method method = layoutParamsExCls.getMethod( ((bFull) ? "addHwFlags" : "clearHwFlags"), int.class);
            method.invoke(layoutParamsExObj, 0x10000);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    activity.getWindow().setAttributes(layoutParams);
                }
            });
            // Set once the Runnable has been handed to runOnUiThread, before it has necessarily
            // run.
            bRet = true;
        } catch (Exception e) {
            Log.e(TAG, "call _Huawei_setFullScreen fail > " + e.toString());
        }
        return bRet;
    }

    private static boolean _Xiaomi_setFullScreen(final Activity activity, boolean bFull) {
        boolean bRet = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: setFullScreen in P/Q");
        } else {
            try {
                String methodName = bFull ? "addExtraFlags" : "clearExtraFlags";
                // The Window method is resolved before posting, so a missing method fails here and
                // returns false. Errors thrown later inside the Runnable are only logged, and the
                // method still returns true.
                final Method method = Window.class.getMethod(methodName, int.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int layoutParamsExtraFlagFullscreen = 0x00000400;
                            int layoutParamsExtraFlagExtendNotch = 0x00000100;
                            int layoutParamsExtraFlagDisplayingNotch = 0x00000200;
                            // The three flags are ORed into one mask, 0x400 | 0x100 | 0x200 =
                            // 0x700, and added or cleared together.
                            method.invoke(activity.getWindow(), layoutParamsExtraFlagFullscreen | layoutParamsExtraFlagExtendNotch | layoutParamsExtraFlagDisplayingNotch);

                        } catch (Exception e) {
                            Log.e(TAG, "call _Xiaomi_setFullScreen fail 2 > " + e.toString());
                        }
                    }
                });
                bRet = true;

            } catch (Exception e) {
                Log.e(TAG, "call _Xiaomi_setFullScreen fail > " + e.toString());
            }
        }
        return bRet;
    }

    private static boolean _COMMON_setFullScreen(final Activity activity, boolean bFull) {
        // Starts true and becomes false only if the reflective field access throws, for example on
        // SDKs where layoutInDisplayCutoutMode does not exist.
        boolean bRet = true;
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Field field = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            // Writes 1 for full screen and 2 otherwise. Because _COMMON_isFullScreen tests bit 1,
            // a 1 reads back as true and a 2 as false, since 2 & 1 = 0.
            field.setInt(layoutParams, bFull ? 1 : 2);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The field change only reaches the window once setAttributes runs, and that
                    // happens on the UI thread.
                    window.setAttributes(layoutParams);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "call _COMMON_setFullScreen fail > " + e.toString());
            bRet = false;
        }
        return bRet;
    }

    /**
     * Reads the vendor hw flags through a fresh LayoutParamsEx wrapper and reports whether bit
     * 0x10000 is set, the same bit that _Huawei_setFullScreen adds or clears. Any failure gives
     * false.
     */
    private static boolean _Huawei_isFullScreen(Activity activity) {
        boolean bRet = false;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("getHwFlags");
            int flags = (int) method.invoke(layoutParamsExObj);
            bRet = (flags & 0x10000) != 0;
        } catch (Exception e) {
            Log.e(TAG, "call _Huawei_isFullScreen fail > " + e.toString());
        }
        return bRet;
    }

    private static boolean _Xiaomi_isFullScreen(Activity activity) {
        boolean bRet = false;
        // Uses the same SDK gate as the other helpers in this group, so above O it is always
        // false.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
            Log.w(TAG, "Xiaomi :: isFullScreen in P/Q");
        } else {
            try {
                Field field = WindowManager.LayoutParams.class.getField("extraFlags");
                int layoutParamsExtraFlagFullscreen = 0x00000400;
                int layoutParamsExtraFlagExtendNotch = 0x00000100;
                int layoutParamsExtraFlagDisplayingNotch = 0x00000200;
                int flags = field.getInt(activity.getWindow().getAttributes());
                // Any one of the three bits is enough. For example, extraFlags = 0x200 gives 0x200
                // & 0x700 != 0, which is true.
                bRet = (flags & (layoutParamsExtraFlagFullscreen | layoutParamsExtraFlagExtendNotch | layoutParamsExtraFlagDisplayingNotch)) != 0;
            } catch (Exception e) {
                Log.e(TAG, "call _Xiaomi_isFullScreen fail > " + e.toString());
            }
        }
        return bRet;
    }

    private static boolean _COMMON_isFullScreen(Activity activity) {
        // The initial true is always overwritten: by the bit test on success, or by false in the
        // catch.
        boolean bRet = true;
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Field field = layoutParams.getClass().getField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            // 1 : shortEdges 2 : never
            bRet = (field.getInt(layoutParams) & 1) != 0;
        } catch (Exception e) {
            Log.e(TAG, "call _COMMON_isFullScreen fail > " + e.toString());
            bRet = false;
        }
        return bRet;
    }
}
