/*
 * Starts one round of runtime permission requests. The callback and tip texts go into the shared
 * PermissionHelper, and the request details go into a Bundle set on a new
 * MkPermissionHandlerFragment added with a fixed tag. The results are then reported through the
 * stored callback. Because the callback is kept globally, only the most recent request's callback
 * is kept.
 */
package com.welbelix.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.LogUtil;

import java.util.Map;

/**
 * 权限申请入口：保存回调与提示后，加入一个无界面的 MkPermissionHandlerFragment 完成一轮申请
 */
public class MkPermissionHandler {
    private static final String FRAGMENT_TAG = "MkPermissionHandlerFragment";
    /**
     * Lazily created on first use, with no locking.
     */
    private static MkPermissionHandler instance;

    public static MkPermissionHandler getInstance() {
        if (instance == null) {
            instance = new MkPermissionHandler();
        }
        return instance;
    }

    /**
     * 6.0以下安装时即授予，总是返回true
     */
    public boolean checkSelfPermission(Context context, String permission) {
        // Below 6.0 the result is always true, without checking with the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 申请权限；被拒且不再询问时提示 permissionTipMap 中的文字，不重复申请
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> permissionTipMap, IMkPermissionCallback callback) {
        // Defaults: tips are shown, and there is no second request round.
        requestSelfPermission(activity, permissions, permissionTipMap, true, false, callback);
    }

    /**
     * @param isShowPermissionTips 被拒且不再询问时是否提示 permissionTipMap 中的文字
     * @param isRequestAgain       第一轮有被拒的权限时是否再申请一次
     */
    public void requestSelfPermission(Activity activity, String[] permissions, Map<String, String> permissionTipMap,
                                      boolean isShowPermissionTips, boolean isRequestAgain, IMkPermissionCallback callback) {
        // These overwrite the previous request's callback and tips, so starting a new round
        // replaces the old one.
        PermissionHelper.getInstance().setMkPermissionCallback(callback);
        PermissionHelper.getInstance().setPermissionTipMap(permissionTipMap);

        // The request type, the permissions and both flags are passed to the fragment as its
        // arguments.
        Bundle bundle = new Bundle();
        bundle.putInt("request_type", PermissionConstant.SELF_REQUEST_CODE);
        bundle.putStringArray("permissions", permissions);
        bundle.putBoolean("is_show_permission_tips", isShowPermissionTips);
        bundle.putBoolean("is_request_again", isRequestAgain);
        MkPermissionHandlerFragment fragment = new MkPermissionHandlerFragment();
        fragment.setArguments(bundle);
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // 上一轮留下的Fragment（全部已授予时不会自行移除）先移除，回调只保留最新的一个
            Fragment old = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
            if (old != null) {
                transaction.remove(old);
            }
            transaction.add(fragment, FRAGMENT_TAG);
            // Commits even after the activity's state has been saved, instead of throwing; the
            // added fragment may then be lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
}
