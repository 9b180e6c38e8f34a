/*
 * Singleton entry point the game calls. init reads the manifest configuration, creates the channel
 * adapter class named there by reflection and hands off to FusionInitFlow. After that, login,
 * logout, pay, role submission, extension calls and every Activity lifecycle callback are
 * forwarded to that adapter. pay first places an order with the fusion server, then passes the
 * reply and the role last stored by submitGameData to the adapter, so a successful submitGameData
 * must come before pay. Game callbacks go to the listener kept here, which is also stored in
 * UsLocalSaveHelper, where BaseAdapter looks it up.
 */
package com.welbelix.fusionsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.helper.ComLocalSaveHelper;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsInitParams;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.FsPayParams;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.FusionInitFlow;
import com.welbelix.fusionsdk.helper.FusionRequestHelper;
import com.welbelix.fusionsdk.helper.PermissionRequestHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合SDK入口（单例）。init 之后的调用都转给渠道适配器；init 之前（或适配器创建失败时）各方法什么都不做。
 * <p>
 * submitGameData 读取的角色JSON字段（缺少的字段沿用上一次提交的值）：
 * <ul>
 * <li>roleId（文本）、roleName、roleLevel（整数）、serverId（文本）、serverName、vipLevel（整数）</li>
 * <li>dataType（整数）：2 创建角色，3 进入游戏，4 角色升级，其他（如 0）为事件</li>
 * <li>dataTypeStr：事件名 vipChange、diamondGift、firstCharge、secondRetention、payment；
 * 没有时取 metric 参数（游戏JSON里的 "metric"），都没有为 ""</li>
 * </ul>
 * 例：{"metric":"enterGame","roleId":"10001","roleName":"Hero","roleLevel":12,"serverId":"1",
 * "serverName":"S1","vipLevel":0,"dataType":3}
 */
public class FusionSDK {

    /** 回调 errType：聚合服务器或网络错误 */
    public static final int ERR_TYPE_FUSION = 1;
    /** 回调 errType：渠道SDK返回的错误 */
    public static final int ERR_TYPE_CHANNEL = 2;
    /** 回调 errType：调用条件不满足（未初始化、未提交角色等） */
    public static final int ERR_TYPE_SDK = 3;

    /**
     * Manifest meta-data key whose value is the fully qualified adapter class name.
     */
    private static final String ADAPTER_KEY = "mk_fusionsdk_adapter";
    private static FusionSDK instance;

    /**
     * Set only when reflection succeeds in init, so it is null before init and after a failed
     * first init; a failed later init leaves the earlier adapter in place.
     */
    private BaseAdapter adapter;
    private FusionSDKListener listener;
    /**
     * Last role parsed by submitGameData. pay requires it, and later submissions fill missing
     * fields from it.
     */
    private GameRoleInfo gameRoleInfo;

    /**
     * Lazy creation without locking.
     */
    public static FusionSDK getInstance() {
        if (instance == null) {
            instance = new FusionSDK();
        }
        return instance;
    }

    private FusionSDK() {
    }

    /**
     * 初始化：保存回调与参数，按 meta-data mk_fusionsdk_adapter 创建渠道适配器，
     * 然后经 FusionInitFlow 申请权限、取广告ID、初始化渠道并请求聚合服务器；结果回到 listener
     */
    public void init(Activity activity, FsInitParams params, FusionSDKListener listener) {
        this.listener = listener;
        // Stored right away, because BaseAdapter reads the listener through UsLocalSaveHelper and
        // not through this class.
        UsLocalSaveHelper.getInstance().setUsListener(listener);
        if (params == null) {
            params = new FsInitParams();
        }
        // Sets the global log level before any later step writes a log.
        ComConstant.LOG_LEVEL = params.logLevel;
        ComLocalSaveHelper.getInstance().setInitParams(params);
        // Config is loaded here as well as in attachBaseContext, so init still has it when the
        // Activity never forwarded attachBaseContext.
        FusionConfigParamsHelper.getInstance().loadConfig(activity.getApplicationContext());

        String className = FusionConfigParamsHelper.getInstance().getSDKParam(ADAPTER_KEY);
        BaseAdapter newAdapter = null;
        try {
            // Needs a public no-argument constructor. A missing meta-data value, a wrong class
            // name or a class that is not a BaseAdapter all land in the catch and leave newAdapter
            // null.
            newAdapter = (BaseAdapter) Class.forName(className).newInstance();
        } catch (Exception e) {
            MkLog.e("创建渠道适配器 " + className + " 失败: " + e, e);
        }
        if (newAdapter == null) {
            if (listener != null) {
                listener.onInitFailed(ERR_TYPE_SDK, -1, "创建渠道适配器失败，请确认清单文件中的 " + ADAPTER_KEY + " 配置");
            }
            return;
        }
        // Assigned only now, so a failed creation never replaces an adapter that is already
        // working.
        adapter = newAdapter;
        adapter.setShowSubmitDataTipDialog(params.showSubmitDataTipDialog);
        // FusionInitFlow drives the rest of initialisation, and its result reaches the listener
        // instead of returning here.
        FusionInitFlow.getInstance().start(activity, adapter, listener);
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        if (adapter != null) {
            adapter.onCreate(activity, savedInstanceState);
        }
    }

    public void login(Activity activity) {
        if (adapter == null) {
            MkLog.e("login: 请先调用 init");
            if (listener != null) {
                listener.onLoginFailed(UsLocalSaveHelper.getInstance().getChannelName(), ERR_TYPE_SDK, -1, "未初始化");
            }
            return;
        }
        // This entry point takes no login parameters, so the adapter always receives "".
        adapter.login(activity, "");
    }

    public void logout(Activity activity) {
        if (adapter != null) {
            adapter.logout(activity);
        }
    }

    /**
     * 向聚合服务器下单（/Api/order），成功后把订单和最近提交的角色交给渠道支付
     */
    public void pay(final Activity activity, FsPayParams payParams) {
        // A null payParams is reported with the same not-initialised message as a missing adapter.
        if (adapter == null || payParams == null) {
            MkLog.e("pay: 请先调用 init");
            if (listener != null) {
                listener.onPayFailed(ERR_TYPE_SDK, -1, "未初始化");
            }
            return;
        }
        // Snapshot taken now, so a submitGameData made during the server request does not change
        // which role the channel receives.
        final GameRoleInfo roleInfo = gameRoleInfo;
        if (roleInfo == null) {
            listener.onPayFailed(ERR_TYPE_SDK, -1, "请先提交角色信息");
            return;
        }
        FusionConfigParamsHelper config = FusionConfigParamsHelper.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        // The game and sub-game ids come from manifest meta-data, and keys that are not configured
        // are sent as "".
        params.put("game_id", config.getSDKParam("mk_fusionsdk_gameid"));
        params.put("sub_game_id", config.getSDKParam("mk_fusionsdk_subgameid"));
        // Account ID saved by BaseAdapter.afterLoginSDK after a successful fusion login;
        // afterLogoutSDK resets it to 0.
        params.put("user_id", UsLocalSaveHelper.getInstance().getAccountID());
        params.put("cp_order_id", payParams.getCpOrderId());
        params.put("cp_ext", payParams.getCpExt());
        params.put("goods_id", payParams.getGoodsId());
        params.put("goods_name", payParams.getGoodsName());
        params.put("goods_desc", payParams.getGoodsDesc());
        params.put("pay_money", payParams.getPayMoney());
        params.put("exchange_rate", payParams.getExchangeGoldRate());
        params.put("role_id", roleInfo.getRoleID());
        params.put("server_id", roleInfo.getServerID());
        // Captured so the callback pays through the adapter that placed the order, even if a later
        // init replaces the adapter.
        final BaseAdapter payAdapter = adapter;
        FusionRequestHelper.post(activity, adapter.getChannelFeatureFsUrl() + "/Api/order", params, new IFusionRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int code, String msg, Map resultMap) {
                // Any non-zero code, or a success with no parsed body, fails the payment as a
                // fusion error and never reaches the channel.
                if (code != 0 || resultMap == null) {
                    MkLog.e("聚合下单失败 " + code + " " + msg);
                    listener.onPayFailed(ERR_TYPE_FUSION, code, msg);
                    return;
                }
                // getString turns missing fields into "" and other values into their text, so
                // Integer 101 becomes "101".
                FsOrderInfo orderInfo = new FsOrderInfo(getString(resultMap, "usBillNo"), getString(resultMap, "payMoneyString"),
                        getString(resultMap, "goodsId"), getString(resultMap, "goodsName"));
                JSONObject data;
                try {
                    // Rebuilds the full reply from the raw text stored under
                    // COM_ORIGINAL_DATA_KEY. If that entry is absent, String.valueOf gives "null",
                    // which does not parse, and the code falls back to an empty object.
                    data = new JSONObject(String.valueOf(resultMap.get(ComConstant.COM_ORIGINAL_DATA_KEY)));
                } catch (Exception e) {
                    data = new JSONObject();
                }
                payAdapter.pay(activity, orderInfo, roleInfo, data);
            }
        });
    }

    /**
     * Returns "" for a missing or null value, otherwise the value's string form.
     */
    private static String getString(Map map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 解析游戏的角色JSON（字段见类说明），保存为当前角色并交给渠道
     */
    public void submitGameData(Activity activity, String metric, String json) {
        try {
            // JSON that cannot be parsed throws here; the catch logs it and returns, keeping the
            // previous role and skipping the adapter.
            JSONObject jo = new JSONObject(json);
            GameRoleInfo last = gameRoleInfo;
            // Each field falls back to the previous role, so the game may send only what changed.
            // For example, after a full submit, {"roleLevel":13} keeps the role id, the names and
            // the vipLevel. dataType is not carried over and defaults to 0, and dataTypeStr falls
            // back to metric rather than to the previous value.
            gameRoleInfo = new GameRoleInfo(
                    jo.optString("roleId", last == null ? "" : last.getRoleID()),
                    jo.optString("roleName", last == null ? "" : last.getRoleName()),
                    jo.optInt("roleLevel", last == null ? 0 : last.getRoleLevel()),
                    jo.optString("serverId", last == null ? "" : last.getServerID()),
                    jo.optString("serverName", last == null ? "" : last.getServerName()),
                    jo.optInt("vipLevel", last == null ? 0 : last.getVipLevel()),
                    jo.optInt("dataType", 0),
                    jo.optString("dataTypeStr", TextUtils.isEmpty(metric) ? "" : metric));
        } catch (Exception e) {
            MkLog.e("submitGameData: 角色数据格式错误 " + json, e);
            return;
        }
        // The role is stored even before init, so pay can use a role submitted earlier; only the
        // forwarding needs the adapter.
        if (adapter != null) {
            adapter.submitGameRoleInfo(activity, gameRoleInfo);
        }
    }

    public boolean isSupportMethod(String methodName) {
        // Returns false before init instead of failing.
        return adapter != null && adapter.isSupportMethod(methodName);
    }

    public void callExtMethod(Activity activity, String methodName, Object... args) {
        if (adapter != null) {
            adapter.callExtMethod(activity, methodName, args);
        }
    }

    public boolean isShowExitDialog() {
        return adapter != null && adapter.isShowExitDialog();
    }

    /**
     * 渠道退出后通知游戏 onExitSuccess
     */
    public void exit(Activity activity) {
        if (adapter == null) {
            return;
        }
        // onExitSuccess is sent as soon as adapter.exit returns, without waiting for any channel
        // callback.
        adapter.exit(activity);
        if (listener != null) {
            listener.onExitSuccess();
        }
    }

    /**
     * 聚合配置（清单 meta-data），未配置为 ""
     */
    public String getFsConfig(String key) {
        return FusionConfigParamsHelper.getInstance().getSDKParam(key);
    }

    public void reportExceptionData(Activity activity, String exceptionName, String exceptionMsg, String stackTrace) {
        if (adapter != null) {
            adapter.reportExceptionData(activity, exceptionName, exceptionMsg, stackTrace);
        }
    }

    public void reportExceptionUserData(Activity activity, String exceptionName, String exceptionMsg) {
        if (adapter != null) {
            adapter.reportExceptionUserData(activity, exceptionName, exceptionMsg);
        }
    }

    public void onStart(Activity activity) {
        if (adapter != null) {
            adapter.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (adapter != null) {
            adapter.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (adapter != null) {
            adapter.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (adapter != null) {
            adapter.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        if (adapter != null) {
            adapter.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (adapter != null) {
            adapter.onDestroy(activity);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (adapter != null) {
            adapter.onActivityResult(activity, requestCode, resultCode, data);
        }
        // Forwarded to the permission helper even when no adapter exists.
        PermissionRequestHelper.getInstance().onActivityResult(activity, requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (adapter != null) {
            adapter.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (adapter != null) {
            adapter.onConfigurationChanged(newConfig);
        }
    }

    public void onNewIntent(Intent intent) {
        if (adapter != null) {
            adapter.onNewIntent(intent);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (adapter != null) {
            adapter.onSaveInstanceState(outState);
        }
    }

    public void onBackPressed() {
        if (adapter != null) {
            adapter.onBackPressed();
        }
    }

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (adapter != null) {
            adapter.onWindowFocusChanged(activity, hasFocus);
        }
    }

    /**
     * Activity.attachBaseContext 时调用（早于 onCreate）：读取聚合配置，原样返回 base
     */
    public Context attachBaseContext(Context base) {
        // Loads config before onCreate so getFsConfig works early, then returns base unchanged for
        // the Activity's super call.
        FusionConfigParamsHelper.getInstance().loadConfig(base);
        return base;
    }
}
