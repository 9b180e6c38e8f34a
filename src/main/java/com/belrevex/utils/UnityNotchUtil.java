/*
 * Forwards notch, cutout, full-screen and safe-area queries from Unity scripts to
 * AndroidNotchUtil, passing UnityPlayer.currentActivity on each call except the API-level check.
 */
package com.belrevex.utils;

import android.graphics.Rect;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class UnityNotchUtil {

    public static boolean isNotchSupported() {
        // True from API 28 (Android 9, VERSION_CODES.P) upward; API 26 and 27 return false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    // 是否全屏幕有刘海屏
    public static boolean hasNotchInScreen() {
        return AndroidNotchUtil.hasNotchInScreen(UnityPlayer.currentActivity);
    }

    // 判断是否有缺口（剪切区域）
    public static boolean hasCutout() {
        // Any non-null cutout object counts as a cutout, and a null result from AndroidNotchUtil
        // maps to false.
        return AndroidNotchUtil.getDisplayCutout(UnityPlayer.currentActivity) == null? false: true;
    }

    // 获取刘海屏或者缺口的尺寸
    public static int[] getNotchSize() {
        return AndroidNotchUtil.getNotchSize(UnityPlayer.currentActivity);
    }

    /**
     * Returns AndroidNotchUtil's result unchanged, so what true or false means for bFull is
     * decided there.
     */
    public static boolean setFullScreen(final boolean bFull) {
        return AndroidNotchUtil.setFullScreen(UnityPlayer.currentActivity, bFull);
    }

    public static boolean isFullScreen() {
        return AndroidNotchUtil.isFullScreen(UnityPlayer.currentActivity);
    }


    /**
     * Hands back whatever list AndroidNotchUtil builds from the current activity.
     */
    public static List<Rect> getInsetRects() {
        return AndroidNotchUtil.getInsetRects(UnityPlayer.currentActivity);
    }

    public static Rect getSafeInsetRect(){
        return AndroidNotchUtil.getSafeInsetRect(UnityPlayer.currentActivity);
    }

}
