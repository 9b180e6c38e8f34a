/*
 * Static queries over the app's manifest permissions and special permission states.
 * getManifestPermissions is the shared reader, and the other methods filter or look up its list.
 * Each call queries the PackageManager again; nothing is cached.
 */
package com.welbelix.permission.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.provider.Settings;

import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.entity.MkPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 读取清单文件中声明的权限
 */
public class PermissionUtils {

    /**
     * Returns a fixed-size view of the declared array, or a new empty list when nothing is
     * declared or the lookup fails. Callers must not add to it.
     */
    private static List<String> getManifestPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                return Arrays.asList(info.requestedPermissions);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * 清单文件中声明的危险（运行时）权限及各自是否已授予
     */
    public static List<MkPermission> getManifestDangerousPermission(Activity activity) {
        List<MkPermission> list = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        for (String permission : getManifestPermissions(activity)) {
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                // protectionLevel can carry extra flag bits, so only the base bits are compared.
                // For example, a level of dangerous plus a flag still counts as dangerous after
                // masking.
                if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                    list.add(new MkPermission(permission, MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)));
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.d("未知权限 " + permission);
            }
        }
        return list;
    }

    /**
     * 逐个判断权限是否在清单文件中声明，结果与 permissions 一一对应
     */
    public static Boolean[] permissionIsExistsManifestFile(Context context, String[] permissions) {
        // The manifest is read once here and reused for every entry.
        List<String> declared = getManifestPermissions(context);
        // The result is a boxed array matched by index: permissions[i] maps to result[i], and an
        // empty input gives an empty array.
        Boolean[] result = new Boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            result[i] = declared.contains(permissions[i]);
        }
        return result;
    }

    public static boolean permissionIsExistsManifestFile(Context context, String permission) {
        // Reads the manifest again on every call.
        return getManifestPermissions(context).contains(permission);
    }

    /** 是否允许安装未知来源应用（8.0 起需单独授权） */
    public static boolean isHasInstallPermission(Context context) {
        // Before 8.0 there is no separate grant, so the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean has = context.getPackageManager().canRequestPackageInstalls();
            LogUtil.d("安装未知来源应用权限: " + has);
            return has;
        }
        return true;
    }

    /** 是否允许显示悬浮窗 */
    public static boolean isHasOverlaysPermission(Context context) {
        // Before 6.0 overlays need no runtime grant, so the result is always true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean has = Settings.canDrawOverlays(context);
            LogUtil.d("悬浮窗权限: " + has);
            return has;
        }
        return true;
    }
}
