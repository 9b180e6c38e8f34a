/*
 * Abstract base that every channel adapter extends. Subclasses implement the channel's login, pay,
 * exit and feature queries, while this class supplies no-op lifecycle hooks and the afterXXX
 * result methods. Channel results come back through those methods: init success resumes
 * FusionInitFlow, login success is first passed to the fusion server's /Api/login before the
 * subclass callback runs, and other outcomes go straight to the game listener. The listener is
 * read from UsLocalSaveHelper on each call rather than held here.
 */
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.FusionInitFlow;
import com.welbelix.fusionsdk.helper.FusionRequestHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道适配器基类。子类接入渠道SDK，把渠道结果交给 afterXXX 方法，由这里转给聚合服务器或游戏的回调。
 * 类名写在清单 meta-data mk_fusionsdk_adapter 中，由 FusionSDK.init 反射创建（须有公开无参构造方法）
 */
public abstract class BaseAdapter implements IAdapter {

    /**
     * Off by default; FusionSDK.init sets it from FsInitParams right after creating the adapter.
     */
    private boolean showSubmitDataTipDialog = false;

    // ---------------- 渠道实现 ----------------

    public abstract void initSDK(Activity activity);

    /**
     * @param params 游戏附加的登录参数，没有时为 ""
     */
    public abstract void login(Activity activity, String params);

    public abstract void logout(Activity activity);

    /**
     * @param orderInfo    聚合订单
     * @param gameRoleInfo 最近提交的角色
     * @param jsonObject   聚合下单接口返回的 data
     */
    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject jsonObject);

    public abstract void exit(Activity activity);

    /** 是否海外渠道 */
    public abstract boolean isForeign();

    /** 渠道是否有自己的退出框 */
    public abstract boolean isShowExitDialog();

    /**
     * Redeclared as abstract so each channel must decide whether it requests permissions itself.
     */
    @Override
    public abstract boolean isHandlePermission(Activity activity);

    /**
     * FusionSDK.isSupportMethod reaches this only once an adapter exists, and returns false before
     * that.
     */
    public abstract boolean isSupportMethod(String methodName);

    /** 聚合服务器地址 */
    public abstract String getChannelFeatureFsUrl();

    // ---------------- 可覆盖（子类应调用 super） ----------------

    public void showFloatView(Activity activity, boolean isShow) {
        // The base versions of these overridable methods only log, so an override that calls super
        // keeps that log.
        MkLog.d("showFloatView " + isShow);
    }

    /**
     * 提交角色数据；FsInitParams.showSubmitDataTipDialog 为 true 时弹框显示所提交的数据
     */
    public void submitGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {
        MkLog.d("submitGameRoleInfo " + gameRoleInfo);
        // Checks the activity and its finishing state first, so no dialog is built for an Activity
        // that is closing.
        if (showSubmitDataTipDialog && activity != null && !activity.isFinishing()) {
            // 游戏可能在非UI线程提交
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog body is GameRoleInfo.toString, which puts one field on each line.
                    new AlertDialog.Builder(activity).setTitle("提交角色数据").setMessage(gameRoleInfo.toString())
                            .setPositiveButton("确定", null).show();
                }
            });
        }
    }

    public void callExtMethod(Activity activity, String methodName, Object... objects) {
        // Sends no result here; a subclass that handles the method answers through
        // afterCallExtMethod.
        MkLog.d("callExtMethod " + methodName);
    }

    public void reportExceptionData(Activity activity, String exceptionName, String exceptionMsg, String stackTrace) {
        MkLog.e("reportExceptionData " + exceptionName + ": " + exceptionMsg + "\n" + stackTrace);
    }

    public void reportExceptionUserData(Activity activity, String exceptionName, String exceptionMsg) {
        MkLog.e("reportExceptionUserData " + exceptionName + ": " + exceptionMsg);
    }

    /**
     * Lifecycle hooks are empty here, so a channel overrides only the ones it needs.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onBackPressed() {
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
    }

    /** FusionSDK.init 按 FsInitParams 设置 */
    public void setShowSubmitDataTipDialog(boolean show) {
        this.showSubmitDataTipDialog = show;
    }

    // ---------------- 渠道结果 ----------------

    private FusionSDKListener getListener() {
        // Looked up on every call, so the listener comes from the most recent FusionSDK.init; it
        // may be null if init never ran.
        return UsLocalSaveHelper.getInstance().getUsListener();
    }

    /** 渠道初始化成功，继续聚合初始化 */
    public void afterInitSDK() {
        // Hands control back to FusionInitFlow, which goes on with the fusion server request.
        FusionInitFlow.getInstance().requestFusionInit();
    }

    public void afterInitSDKFailed(int code, String msg) {
        MkLog.e("渠道初始化失败 " + code + " " + msg);
        if (getListener() != null) {
            // Reported as a channel error, and the fusion init request is never made.
            getListener().onInitFailed(FusionSDK.ERR_TYPE_CHANNEL, code, msg);
        }
    }

    /**
     * 聚合登录参数：渠道给出的参数（uuid、login_token、game_id）加上 sub_game_id
     */
    public HashMap<String, Object> getApiLoginAccount(HashMap<String, String> paramsMap) {
        // Copies the channel's map so the caller's map is left as it was, then adds sub_game_id
        // from meta-data.
        HashMap<String, Object> account = new HashMap<String, Object>(paramsMap);
        account.put("sub_game_id", FusionConfigParamsHelper.getInstance().getSDKParam("mk_fusionsdk_subgameid"));
        return account;
    }

    /**
     * 渠道登录成功后向聚合服务器登录（/Api/login）。成功时保存聚合用户ID与渠道uid，
     * 并以 userId(Integer)、username、accessToken、channelUid 回调 callback；失败时直接通知游戏 onLoginFailed
     */
    public void afterLoginSDK(Activity activity, HashMap<String, Object> loginAccount, final String platformName, final IAdapterCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>(loginAccount);
        // A null platform name is sent as "".
        params.put("platform", platformName == null ? "" : platformName);
        FusionRequestHelper.post(activity, getChannelFeatureFsUrl() + "/Api/login", params, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map resultMap) {
                // Success needs code 0 and a userId held as an Integer; a userId that arrives as
                // text or as a Long fails this check and is reported as a login failure.
                if (code == 0 && resultMap != null && resultMap.get("userId") instanceof Integer) {
                    UsLocalSaveHelper.getInstance().setAccountID((Integer) resultMap.get("userId"));
                    UsLocalSaveHelper.getInstance().setSdkAdapterUid(String.valueOf(resultMap.get("channelUid")));
                    // The subclass callback runs only after both IDs are saved, so it can read
                    // them from UsLocalSaveHelper.
                    callback.onCallback(code, msg, resultMap);
                } else {
                    MkLog.e("聚合登录失败 " + code + " " + msg);
                    if (getListener() != null) {
                        // Fusion login failures go straight to the game, and the subclass callback
                        // never runs.
                        getListener().onLoginFailed(platformName, FusionSDK.ERR_TYPE_FUSION, code, msg);
                    }
                }
            }
        });
    }

    public void afterLoginSDKFailed(int code, String msg) {
        if (getListener() != null) {
            getListener().onLoginFailed(UsLocalSaveHelper.getInstance().getChannelName(), FusionSDK.ERR_TYPE_CHANNEL, code, msg);
        }
    }

    public void afterLogoutSDK() {
        // Resets the account ID that FusionSDK.pay sends as user_id.
        UsLocalSaveHelper.getInstance().setAccountID(0);
        if (getListener() != null) {
            getListener().onLogoutSuccess();
        }
    }

    /**
     * Passes the channel's success on to the game without any further check with the fusion
     * server.
     */
    public void afterPaySDK() {
        if (getListener() != null) {
            getListener().onPaySuccess();
        }
    }

    public void afterPaySDKFailed(int code, String msg) {
        if (getListener() != null) {
            getListener().onPayFailed(FusionSDK.ERR_TYPE_CHANNEL, code, msg);
        }
    }

    @Override
    public void afterCallExtMethod(String methodName, boolean isOK, Object... result) {
        if (getListener() != null) {
            getListener().onCallExtMethodResult(methodName, isOK, result);
        }
    }
}
