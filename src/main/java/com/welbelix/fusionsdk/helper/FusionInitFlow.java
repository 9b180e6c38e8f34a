/*
 * Runs the post-adapter part of fusion initialization as a chain of callbacks on a singleton.
 * start keeps the activity, adapter and listener in fields, requests permissions, then asks for
 * the advertising ID, then calls the adapter's initSDK. requestFusionInit is a separate entry
 * point that reads those same fields, so start must run first. It sends the game, channel and
 * advertising ID to the server and hands the reply to FusionInitCallback. notifyInitFailed and
 * showUpdateDialog are package-level helpers for reporting a failed or blocked start.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.inf.ICommonTipDialogCallback;
import com.welbelix.fusionsdk.inf.IDeviceIDRequestCallback;
import com.welbelix.fusionsdk.inf.IPermssionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.CommonTipDialog;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 聚合初始化流程（渠道适配器创建之后）：权限 → 谷歌广告ID → 渠道 initSDK → 渠道 afterInitSDK
 * → 聚合服务器 /Api/init → FusionInitCallback
 */
public final class FusionInitFlow {
    /** 权限被拒时 onInitFailed 的错误码 */
    private static final int CODE_PERMISSION_REFUSED = 30001;
    /**
     * Shared singleton, so a second start overwrites the activity, adapter and listener that any
     * later requestFusionInit will use.
     */
    private static FusionInitFlow instance;

    /**
     * These stay null until start runs, which is the condition the guard in requestFusionInit
     * checks.
     */
    private Activity activity;
    private BaseAdapter adapter;
    private FusionSDKListener listener;

    public static FusionInitFlow getInstance() {
        if (instance == null) {
            instance = new FusionInitFlow();
        }
        return instance;
    }

    public void start(final Activity activity, final BaseAdapter adapter, final FusionSDKListener listener) {
        this.activity = activity;
        this.adapter = adapter;
        this.listener = listener;
        PermissionRequestHelper.getInstance().requestPermission(activity, adapter, new IPermssionRequestCallback() {
            @Override
            public void onGranted() {
                requestAdvertisingId();
            }

            @Override
            public void onRefused() {
                // A refusal ends the chain here: neither the advertising ID request nor the
                // adapter's initSDK runs.
                notifyInitFailed(activity, listener, CODE_PERMISSION_REFUSED, "权限被拒绝，初始化失败");
            }
        });
    }

    /**
     * 广告ID获取失败时保存的是 "unknown"，初始化照常继续
     */
    private void requestAdvertisingId() {
        AdvertisingIdHelper.getInstance().requestAdvertisingId(activity, new IDeviceIDRequestCallback() {
            @Override
            public void onRequestCallback(boolean result, String msg, String gaid) {
                // The result, message and ID passed in are not used. The chain continues even on
                // failure, and requestFusionInit later reads the ID from UsLocalSaveHelper.
                adapter.initSDK(activity);
            }
        });
    }

    /**
     * 渠道初始化成功后（BaseAdapter.afterInitSDK）向聚合服务器请求初始化
     */
    public void requestFusionInit() {
        if (activity == null || adapter == null) {
            MkLog.e("requestFusionInit: 未调用 FusionSDK.init");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // A missing meta-data key yields "" from getSDKParam, so the request is still sent, with
        // an empty id.
        params.put("game_id", FusionConfigParamsHelper.getInstance().getSDKParam("mk_fusionsdk_gameid"));
        params.put("sub_game_id", FusionConfigParamsHelper.getInstance().getSDKParam("mk_fusionsdk_subgameid"));
        params.put("channel", getAdapterChannel(adapter));
        String gaid = UsLocalSaveHelper.getInstance().getGaid();
        // A null ID is sent as "", so the form always carries a gaid field.
        params.put("gaid", gaid == null ? "" : gaid);
        // The server base URL comes from the adapter, and "/Api/init" is appended to it.
        FusionRequestHelper.post(activity, adapter.getChannelFeatureFsUrl() + "/Api/init", params,
                new FusionInitCallback(activity, listener));
    }

    /**
     * 适配器类名 SDK&lt;渠道&gt;Adapter 中的渠道名，如 SDKluzhuAdapter → luzhu
     */
    private static String getAdapterChannel(BaseAdapter adapter) {
        String name = adapter.getClass().getSimpleName();
        // Both trims are independent. For example, "MyAdapter" becomes "My", "SDKfoo" becomes
        // "foo", and "SDKAdapter" becomes "".
        if (name.startsWith("SDK")) {
            name = name.substring(3);
        }
        if (name.endsWith("Adapter")) {
            name = name.substring(0, name.length() - "Adapter".length());
        }
        return name;
    }

    /**
     * versionStatus 1：当前版本已不可用，提示更新后退出游戏，初始化不再继续
     */
    static void showUpdateDialog(final Activity activity, Map resultMap) {
        MkLog.e("当前版本需要更新 " + resultMap);
        // false makes the dialog non-cancelable, so the user can only press a button, and both
        // buttons end the process.
        CommonTipDialog dialog = new CommonTipDialog(activity, false, new ICommonTipDialogCallback() {
            @Override
            public void onConfirm() {
                MkUtil.exitApp(activity);
            }

            @Override
            public void onCancel() {
                MkUtil.exitApp(activity);
            }
        });
        dialog.setContent("当前游戏版本过低，请更新到最新版本后再进入游戏。");
        dialog.setConfirmBtnTxt("确定");
        // Without this the dialog would stay open after a press; here the process exits anyway.
        dialog.setAutoDismissDialog();
        dialog.show();
    }

    /**
     * 初始化失败
     */
    static void notifyInitFailed(Activity activity, FusionSDKListener listener, int code, String message) {
        MkLog.e("聚合初始化失败 code=" + code + ", msg=" + message);
        // With no listener the failure is only logged.
        if (listener != null) {
            listener.onInitFailed(FusionSDK.ERR_TYPE_FUSION, code, message);
        }
    }
}
