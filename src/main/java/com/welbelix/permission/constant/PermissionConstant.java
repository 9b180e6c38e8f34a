/*
 * Holds the request codes passed to requestPermissions, the two request types read from the
 * fragment arguments, and a version string, all as mutable static fields.
 */
package com.welbelix.permission.constant;

public class PermissionConstant {
    public static int REQUEST_MULTI_PERMISSION_CODE = 20000;  //申请权限回调code
    public static int REQUEST_SECOND_PERMISSION_CODE = 30000;  //第二次申请权限回调code
    public static int REQUEST_INSTALL_PACKAGES_CODE = 40000;  //申请安装包权限回调code
    public static int REQUEST_SYSTEM_ALERT_WINDOW_CODE = 50000;  //申请系统悬浮窗权限回调code

    public static int AUTO_REQUEST_CODE = 1;  //自动申请权限请求code
    public static int SELF_REQUEST_CODE = 2;  //手动申请权限请求code

    public static String SDK_VERSION = "1.5.0"; //当前SDK的版本号
}
