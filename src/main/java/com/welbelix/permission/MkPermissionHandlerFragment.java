/*
 * Runs Android runtime permission requests from inside a headless framework Fragment and reports
 * the outcome through the IMkPermissionCallback held by PermissionHelper. onActivityCreated reads
 * the fragment arguments and takes one of two entry paths: the auto path uses the permission list
 * returned by PermissionUtils.getManifestDangerousPermission, and the self path uses the caller's
 * array. Both paths split permissions into granted and not granted, call the callback at once when
 * nothing is missing, and otherwise pass only the manifest-declared missing ones to
 * requestPermissions. onRequestPermissionsResult rechecks each permission, can ask once more for
 * refusals, then merges grants, calls the callback and removes the fragment.
 */
package com.welbelix.permission;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.welbelix.permission.constant.PermissionConstant;
import com.welbelix.permission.entity.MkPermission;
import com.welbelix.permission.helper.PermissionHelper;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.welbelix.permission.utils.LogUtil;
import com.welbelix.permission.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class MkPermissionHandlerFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this fragment; each entry path clears it before
     * collecting the permissions that were already granted.
     */
    private static List<String> grantedPermissionList = new ArrayList<>();
    /**
     * Permissions refused in the current result round; it is cleared before a second request so
     * that round's refusals replace the first round's.
     */
    private List<String> refusedPermissionList = new ArrayList<>();
    /**
     * Permissions granted by the system dialog, kept across the first and second request rounds
     * and merged into grantedPermissionList at the end.
     */
    private List<String> curGrantedPermissionList = new ArrayList<>();
    /**
     * These defaults match the defaults used when the argument bundle lacks the keys.
     */
    private boolean isShowPermissionTips = true;
    private boolean isRequestAgain = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 for a missing key, which matches neither request type, so nothing
            // is requested and the fragment stays attached.
            int request_type = bundle.getInt("request_type");
            String[] permissions = bundle.getStringArray("permissions");
            isShowPermissionTips = bundle.getBoolean("is_show_permission_tips", true);
            isRequestAgain = bundle.getBoolean("is_request_again", false);
            if (request_type == PermissionConstant.AUTO_REQUEST_CODE) {  //自动申请权限
                mkCreatePermissionHandler();
            }
            if (request_type == PermissionConstant.SELF_REQUEST_CODE) { //手动申请权限
                if (permissions == null || permissions.length < 1) {
                    LogUtil.e("request error, permissions is empty");
                    return;
                }
                requestSelfPermission(getActivity(), permissions);
            }
        } else {
            LogUtil.e("request error, bundle is null");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Copies the list in order; an empty list gives a zero-length array, which
     * requestSelfPermission treats as everything already granted.
     */
    private String[] getStrings4List(List<String> list) {
        String[] notGrantedPermissionDecs = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            notGrantedPermissionDecs[i] = list.get(i);
        }
        return notGrantedPermissionDecs;
    }

    private void requestSelfPermission(Activity activity, String[] permissions) {
        try {
            // Resets all three lists because a reused fragment would otherwise report permissions
            // from an earlier request.
            grantedPermissionList.clear();
            refusedPermissionList.clear();
            curGrantedPermissionList.clear();
            List<String> notGrantedPermissionDecs = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {
                boolean isAllow = MkPermissionHandler.getInstance().checkSelfPermission(activity, permissions[i]);
                if (isAllow) {
                    grantedPermissionList.add(permissions[i]);
                } else {
                    notGrantedPermissionDecs.add(permissions[i]);
                }
            }
            String[] strings = getStrings4List(notGrantedPermissionDecs);
            // With nothing left to ask, onGranted and onAllGranted fire at once and the fragment
            // is removed; the callback is not null-checked here, so a missing callback throws and
            // is only logged by the catch below.
            if (strings.length <= 0) {
                IMkPermissionCallback mkPermissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                mkPermissionCallback.onGranted(grantedPermissionList);
                mkPermissionCallback.onAllGranted();
                onPermissionHandleComplete(activity);
            } else { //请求没有获得的权限
                // Only the missing permissions are requested, but the log below prints every
                // permission the caller passed.
                mkRequestPermission(strings);
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------申请的权限 START------");
                for (int i = 0; i < permissions.length; i++) {
                    LogUtil.d(permissions[i]);
                }
                LogUtil.e("------申请的权限 END------");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    private void requestPermission4Manifest(Activity activity) {
        try {
            List<MkPermission> localPermissionList = PermissionUtils.getManifestDangerousPermission(activity);
            List<String> localAllPermissionDecsList = new ArrayList<>();
            List<String> localNotHasPermissionDecsList = new ArrayList<>();
            // refusedPermissionList and curGrantedPermissionList are cleared by
            // mkCreatePermissionHandler before this runs, so only the static list needs resetting
            // here.
            grantedPermissionList.clear();
            boolean isHasPermission = true;
            for (int i = 0; i < localPermissionList.size(); i++) {
                MkPermission mkPermission = localPermissionList.get(i);
                String permissionDec = mkPermission.getPermissionDec();
                localAllPermissionDecsList.add(permissionDec);
                boolean isAllow = mkPermission.isAllow();
                if (isAllow) {
                    grantedPermissionList.add(permissionDec);
                } else {
                    isHasPermission = false;
                    localNotHasPermissionDecsList.add(permissionDec);
                }
            }
            // If the manifest yields no permissions at all, the flag stays true, so onGranted gets
            // an empty list and onAllGranted still fires.
            if (isHasPermission) { //已经获得所有权限
                LogUtil.d("已经获得所有权限");
                IMkPermissionCallback mkPermissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
                if (mkPermissionCallback != null) {
                    mkPermissionCallback.onGranted(localAllPermissionDecsList);
                    mkPermissionCallback.onAllGranted();
                }
                onPermissionHandleComplete(activity);
            } else {
                String[] permissionDecs = new String[localNotHasPermissionDecsList.size()];

                for (int i = 0; i < localNotHasPermissionDecsList.size(); i++) {
                    permissionDecs[i] = localNotHasPermissionDecsList.get(i);
                }
                mkRequestPermission(permissionDecs);
                LogUtil.e("MkPermissionHandler");
                LogUtil.e("------需要申请的权限 START------");
                for (int i = 0; i < localPermissionList.size(); i++) {
                    LogUtil.d(localPermissionList.get(i).toString());
                }
                LogUtil.e("------需要申请的权限 END------");
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the two permission-dialog codes are handled; any other request code is ignored
        // here.
        if (requestCode == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                || requestCode == PermissionConstant.REQUEST_SECOND_PERMISSION_CODE) {
            IMkPermissionCallback mkPermissionCallback = PermissionHelper.getInstance().getMkPermissionCallback();
            mkCheckSelfPermission(getActivity(), permissions, grantResults, requestCode, mkPermissionCallback);
        }
    }

    private void onPermissionHandleComplete(Activity activity) {
        try {
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, where commit would throw; a null activity throws inside the try and
            // is only logged.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }


    public void mkCreatePermissionHandler() {
        refusedPermissionList.clear();
        curGrantedPermissionList.clear();
        requestPermission4Manifest(getActivity());
    }

    private void mkRequestPermission(String permissionDec, int request_code) {
        mkRequestPermission(new String[]{permissionDec}, request_code);
    }

    private void mkRequestPermission(String[] permissions) {
        mkRequestPermission(permissions, PermissionConstant.REQUEST_MULTI_PERMISSION_CODE);
    }

    private void mkRequestPermission(String[] permissions, int request_code) {
        // Runtime permission requests exist from API 23 (M); below that this only logs and neither
        // requests nor calls back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The install and overlay checks it triggers have their results discarded; they do not
            // affect which permissions are requested.
            printContainsPermissionLog(getActivity());
            String[] strings = realPermissionDecs4ManifestFile(getActivity(), permissions);
            // When every permission is filtered out, no request is made, so
            // onRequestPermissionsResult is never called for this round.
            if (strings.length > 0) {
                requestPermissions(strings, request_code);
            }
        } else {
            LogUtil.d("当前版本不需要动态申请权限");
        }
    }

    /**
     * 通过AndroidManifest来筛选出需要申请的权限
     *
     * @param context
     * @param permissions
     */
    private String[] realPermissionDecs4ManifestFile(Context context, String[] permissions) {
        try {
            // The result is read in parallel with permissions by index; for example [CAMERA,
            // RECORD_AUDIO] with [true, false] returns [CAMERA]. If anything throws, the
            // unfiltered input array is returned.
            Boolean[] booleans = PermissionUtils.permissionIsExistsManifestFile(context, permissions);
            if (booleans.length <= 0) {
                LogUtil.e("当前权限" + Arrays.toString(permissions) + "没有在AndroidManifest文件中声明，不进行申请！！！");
            }
            List<String> permissionDecList = new ArrayList<>();
            for (int i = 0; i < booleans.length; i++) {
                if (booleans[i]) {
                    permissionDecList.add(permissions[i]);
                } else {
                    LogUtil.e("当前权限" + permissions[i] + "没有在AndroidManifest文件中声明，不进行申请！！！");
                }
            }
            permissions = new String[permissionDecList.size()];
            permissionDecList.toArray(permissions);
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return permissions;
    }


    private static void showPermissionTip(Activity activity, String permission) {
        Map<String, String> permissionTip = PermissionHelper.getInstance().getPermissionTipMap();
        boolean isShow = false ;
        StringBuilder tipsStringBuilder = new StringBuilder();
        tipsStringBuilder.append("Tips\n");
        // The loop runs once per map entry but always looks up the same permission; blanking the
        // entry after the first append keeps the tip from being added twice or shown on later
        // calls that read the same map.
        for (int i = 0; permissionTip != null && i < permissionTip.size(); i++) {
            String tip = permissionTip.get(permission);
            if (!TextUtils.isEmpty(tip) && !MkPermissionHandler.getInstance().checkSelfPermission(activity, permission)) {
                tipsStringBuilder.append(permission + "\n" + permissionTip.get(permission));
                tipsStringBuilder.append(";");
                permissionTip.put(permission, "");
                isShow = true ;
            }
        }
        if (isShow) {
            // Drops the trailing ";" added after the last tip.
            tipsStringBuilder.deleteCharAt(tipsStringBuilder.length() - 1);
            Toast.makeText(activity, tipsStringBuilder.toString(), Toast.LENGTH_LONG).show();
        }
    }


    private void printContainsPermissionLog(Context context) {
        boolean isInstallPermission = PermissionUtils.permissionIsExistsManifestFile(context, Manifest.permission.INSTALL_PACKAGES);
        boolean isSystemAlertWindow = PermissionUtils.permissionIsExistsManifestFile(context, Manifest.permission.SYSTEM_ALERT_WINDOW);
        if (isInstallPermission) {
            PermissionUtils.isHasInstallPermission(context);
        }
        if (isSystemAlertWindow) {
            PermissionUtils.isHasOverlaysPermission(context);
        }
    }

    private void mkCheckSelfPermission(Activity activity, String[] permissions, int[] grantResults, int request_code, IMkPermissionCallback mkPermissionCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Counts by grantResults but decides by the live permission state rather than the
            // result values; an interrupted request delivers empty arrays, so nothing is recorded.
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];
                boolean isAllow = MkPermissionHandler.getInstance().checkSelfPermission(activity, permission);
                if (!isAllow) {
                    // After a denial, false here means the system will no longer show the dialog
                    // for this permission, so only then is the tip shown.
                    if (!shouldShowRequestPermissionRationale(permission)) {
                        if (isShowPermissionTips) {
                            showPermissionTip(activity, permission);
                        }
                    }
                    refusedPermissionList.add(permission);
                } else {
                    curGrantedPermissionList.add(permission);
                }
            }
            // A retry happens only after the first round, only with refusals, and only when
            // is_request_again was set. For example, if A is granted and B and C are refused, B
            // and C are asked again under the second code, and that round always ends in the else
            // branch.
            if (request_code == PermissionConstant.REQUEST_MULTI_PERMISSION_CODE
                    && refusedPermissionList.size() != 0
                    && isRequestAgain) {
                if(refusedPermissionList.size() > 0 ){
                    String[] strings = new String[refusedPermissionList.size()];
                    for (int i = 0; i < refusedPermissionList.size(); i++) {
                        strings[i] = refusedPermissionList.get(i);
                    }
                    // Cleared before the second request so that the final onRefused holds only the
                    // second round's refusals.
                    refusedPermissionList.clear();
                    mkRequestPermission(strings, PermissionConstant.REQUEST_SECOND_PERMISSION_CODE);
                }
            } else {
                if (mkPermissionCallback != null) {
                    // Earlier grants and this round's grants are merged; onAllGranted fires only
                    // if the final refused list is empty and the request was answered (an
                    // interrupted request brings empty arrays).
                    grantedPermissionList.addAll(curGrantedPermissionList);
                    mkPermissionCallback.onGranted(grantedPermissionList);
                    mkPermissionCallback.onRefused(refusedPermissionList);
                    if (refusedPermissionList.size() == 0 && grantResults.length > 0) {
                        mkPermissionCallback.onAllGranted();
                    }
                }
                // The fragment is removed even when no callback is registered.
                onPermissionHandleComplete(activity);
            }
        }
    }
}
