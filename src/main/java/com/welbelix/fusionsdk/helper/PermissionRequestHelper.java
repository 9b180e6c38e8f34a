/*
 * Decides whether the app must ask for READ_PHONE_STATE and runs the request. requestPermission
 * reports granted without prompting for five cases: the channel handles permissions, the Q
 * version, no request needed, already held, or not declared in the manifest. Otherwise
 * MkPermissionHandler shows the system request. A return from the settings screen re-checks in
 * onActivityResult and shows the dialog again while still denied. This repeats until the
 * permission is granted or the user cancels. The singleton keeps one callback, so a new request
 * replaces the callback of an earlier one.
 */
package com.welbelix.fusionsdk.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.utils.PermissionUtils;

/**
 * 申请权限处理类
 */
public final class PermissionRequestHelper {
    private static PermissionRequestHelper instance;
    private IPermssionRequestCallback callback;
    /**
     * Code for the settings screen; the host activity must forward its onActivityResult here with
     * this code.
     */
    int requestCode = 1999;

    private String deniedTipMessage = "当前的设置将导致无法正常运行游戏。\n请点击下方的\"设置\"，" +
            "在应用信息中 → 打开权限管理 → 允许 %s 权限。";
    private String rationaleTipMessage = "正常运行需要被授予%s权限以获取%s。\n" + "拒绝该项权限将导致应用无法使用，" +
            "请允许应用获得该权限。";

    String imeiPermission = Manifest.permission.READ_PHONE_STATE;
    private String[] permissions = new String[]{imeiPermission};

    /**
     * Static route into the private showRationaleDialog for other classes in this package.
     */
    static void showRationaleFor(PermissionRequestHelper helper, Activity activity, String permission) {
        helper.showRationaleDialog(activity, permission);
    }

    public static PermissionRequestHelper getInstance() {
        if (instance == null) {
            instance = new PermissionRequestHelper();
        }
        return instance;
    }

    private PermissionRequestHelper() {
    }

    public final void requestPermission(Activity activity, IAdapter adapter, IPermssionRequestCallback callback) {
        // Stored before any check, so every early return and every later dialog outcome reports to
        // this callback.
        this.callback = callback;
        // Checked first, so a channel that handles permissions itself is never prompted, whatever
        // the system version.
        if (adapter.isHandlePermission(activity)) {
            MkLog.d("当前渠道不由聚合进行自动申请权限");
            notifyGranted();
            return;
        }

        if (MkUtil.isQVersion(activity)) {
            MkLog.d("Q版本以上不申请IMEI权限");
            notifyGranted();
            return;
        }

        if (!MkUtil.needRequestPermission(activity)) {
            MkLog.d("当前系统版本不需要申请权限");
            notifyGranted();
            return;
        }

        if (MkPermissionHandler.getInstance().checkSelfPermission(activity, imeiPermission)) {
            MkLog.d("已经拥有获取IMEI权限");
            notifyGranted();
            return;
        }

        if (!PermissionUtils.permissionIsExistsManifestFile(activity, imeiPermission)) {
            MkLog.d("当前渠道包清单文件中没有声明IMEI权限");
            notifyGranted();
            return;
        }

        try {
            showSystemPermissionRequest(activity);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            notifyRefused();
        }
    }

    final void showSystemPermissionRequest(Activity activity) {
        MkPermissionHandler.getInstance().requestSelfPermission(activity, this.permissions, null, false, false, new PermissionResultCallback(this, activity));
    }

    private void showRationaleDialog(Activity activity, String permission) {
        String appName = MkUtil.getAppName(activity);
        CommonTipDialog dialog = new CommonTipDialog(activity, false, new PermissionDialogCallback(this, activity, permission));
        // A false result means no further system prompt will appear, so this wording sends the
        // user to settings. Otherwise the dialog explains the need and labels the confirm button.
        if (!activity.shouldShowRequestPermissionRationale(permission)) {
            dialog.setContent(String.format(deniedTipMessage, "电话"));
        } else {
            dialog.setContent(appName + String.format(rationaleTipMessage, "电话", "IMEI"));
            dialog.setConfirmBtnTxt("确定");
        }

        dialog.setAutoDismissDialog();
        dialog.setTitleGone();
        dialog.show();
    }

    public final void onActivityResult(Activity activity, int requestCode) {
        // Other request codes are ignored, so results meant for other screens pass through
        // untouched.
        if (requestCode == this.requestCode) {
            if (MkPermissionHandler.getInstance().checkSelfPermission(activity, imeiPermission)) {
                this.notifyGranted();
            } else {
                // Still denied after returning from settings, so the dialog appears again. Its
                // confirm button leads back to settings or the system prompt.
                this.showRationaleDialog(activity, imeiPermission);
            }
        }
    }

    final void notifyRefused() {
        if (this.callback != null) {
            this.callback.onRefused();
        }
    }

    final void notifyGranted() {
        if (this.callback != null) {
            this.callback.onGranted();
        }
    }

    /**
     * startActivityForResult with requestCode brings the return back to onActivityResult when the
     * activity forwards it. If no settings screen can be started, refusal is reported instead.
     */
    static void openAppSettings(PermissionRequestHelper helper, Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI with this app's package name opens the details page for this app
            // only.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, helper.requestCode);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            helper.notifyRefused();
        }
    }
}
