/*
 * Reports game milestones to SPGameEvent and role details to SPGameSdk. Level and VIP milestones
 * fire once per threshold per role, using a role id and next-level baselines kept in the
 * singleton's fields. Payment events come from the server: reportPaymentData asks the SDK server
 * for the user's unnotified orders, and parseOrderData reports each returned order through
 * afPurchase.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.manager.MkCommonUtilJob;
import com.welbelix.fusionsdk.adapter.net.ISdkRequestCallback;
import com.welbelix.fusionsdk.adapter.net.SdkApiManager;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.RoleInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件追踪(Event Tracking)工具类
 */

public class EventTrackingUtil {

    /**
     * Created lazily on the first getInstance call. The milestone state below lives in this one
     * instance.
     */
    private static EventTrackingUtil instance;

    public static EventTrackingUtil getInstance() {
        if (null == instance) {
            instance = new EventTrackingUtil();
        }
        return instance;
    }

    /**
     * The role whose progress the level fields track. It stays empty until the first
     * submitContinuousEvent call.
     */
    private String localGameRoleId = "";
    // 角色升级：等级40上报完成教学，等级100上报达成关卡
    private int[] submitLevels = {40, 100};
    /**
     * Lowest level that may still trigger a milestone. After a threshold fires, it becomes
     * threshold + 1.
     */
    private int localGameRoleLevel = 0;

    // VIP达到6级时上报解锁成就
    private int[] submitVipLevels = {6};
    /**
     * Plays the same role as localGameRoleLevel, but for VIP thresholds.
     */
    private int localGameRoleVipLevel = 0;

    /**
     * 根据角色等级及VIP等级变化上报对应事件，每个等级只上报一次
     * @param activity
     * @param gameRoleInfo
     */

    public void submitContinuousEvent(Activity activity, GameRoleInfo gameRoleInfo) {
        String rid = gameRoleInfo.getRoleID();
        int roleLevel = gameRoleInfo.getRoleLevel();
        int vipLevel = gameRoleInfo.getVipLevel();
        // The first level seen becomes the baseline, so thresholds already passed are not
        // reported. For example, a first call at level 45 sets the baseline to 45, and the check
        // 40 >= 45 fails. A level of 0 leaves the field at 0, so the baseline is taken on a later
        // call.
        if(localGameRoleLevel == 0) {
            localGameRoleLevel = roleLevel;
        }
        if(localGameRoleVipLevel == 0){
            localGameRoleVipLevel = vipLevel;
        }

        if(TextUtils.isEmpty(localGameRoleId)) {
            localGameRoleId = rid;
        } else {
            // A different role id restarts both baselines from this call's values, giving each
            // role its own once-only reports.
            if(!localGameRoleId.equals(rid)) {
                // 不同的角色重置level
                localGameRoleId = rid;
                localGameRoleLevel = roleLevel;
                localGameRoleVipLevel = vipLevel;
            }
        }
        // 数据类型4：角色升级
        if(gameRoleInfo.getDataType() == 4) {
            for(int i = 0; i < submitLevels.length; i++) {
                int curSLevel = submitLevels[i];
                // Fires when the role has reached the threshold and the threshold is not below the
                // baseline. From baseline 30, a jump to level 120 reports 40 (baseline becomes 41)
                // and then 100 (baseline becomes 101) in one call. Later calls at level 130 report
                // nothing.
                if(roleLevel >= curSLevel && curSLevel >= localGameRoleLevel) {
                    localGameRoleLevel = curSLevel + 1; // 下一等级
                    if(submitLevels[i] == 40) {
                        reportTutorialCompletion(activity);
                    }else if (submitLevels[i] == 100){
                        reportLevelAchieved(activity);
                    }
                }
            }
        } else if(gameRoleInfo.getDataTypeStr().equals("vipChange")) {
            for(int i = 0; i < submitVipLevels.length; i++) {
                int curSLevel = submitVipLevels[i];
                // If VIP 7 is the first value seen, the baseline becomes 7. The check 6 >= 7 then
                // fails, and the VIP 6 event is not reported.
                if(vipLevel >= curSLevel && curSLevel >= localGameRoleVipLevel) {
                    localGameRoleVipLevel = curSLevel + 1; // 下一等级
                    if(submitVipLevels[i] == 6){
                        reportAchievementUnlocked(activity);
                    }
                }
            }
        }
    }

    /**
     * Every report method logs its SPGameEvent call name through here after making the call.
     */
    private void printDebug(String field){
        MkLog.d("EventTrackingUtil SPGameEvent "+field);
    }

    /**
     * 完成教学
     *
     * @param activity
     */
    public void reportTutorialCompletion(Activity activity){
        SPGameEvent.SPEVENT.afTurorialCompletion("SUCCESS");
        printDebug("afTurorialCompletion");
    }

    /**
     * 达成关卡
     *
     * @param activity
     */

    public void reportLevelAchieved(Activity activity){
        SPGameEvent.SPEVENT.afLevelAchieved("100");
        printDebug("afLevelAchieved");
    }

    /**
     * 达成成就
     *
     * @param activity
     */
    public void reportAchievementUnlocked(Activity activity){
        SPGameEvent.SPEVENT.afAchievementUnlocked("SUCCESS");
        printDebug("afAchievementUnlocked");
    }

    /**
     * 领取周礼金
     *
     * @param activity
     * @param gameRoleInfo
     */
    public void reportWeekGiftEvent(Activity activity, GameRoleInfo gameRoleInfo) {
        SPGameEvent.SPEVENT.afSubscribe();
        printDebug("afSubscribe");
    }

    /**
     * 创建角色
     * @param activity
     * @param gameRoleInfo
     */
    public void reportCreateRoleEvent(Activity activity, GameRoleInfo gameRoleInfo) {
        SPGameEvent.SPEVENT.afCreaterole("SUCCESS");
        printDebug("afCreaterole");
    }

    /**
     * 首充
     * @param activity
     * @param gameRoleInfo
     */
    public void reportFirstPayEvent(Activity activity, GameRoleInfo gameRoleInfo) {
        SPGameEvent.SPEVENT.afFirstpay();
        printDebug("afFirstpay");
    }

    /**
     * 每日签到
     *
     * @param activity
     */
    public void reportSecondRetentionEvent(Activity activity){
        SPGameEvent.SPEVENT.afDailycheck("SUCCESS");
        printDebug("afDailycheck");
    }

    /**
     * Revenue tracking.上报游戏支付
     * @param activity
     * @param revenueValue 交易价格：商品价格
     * @param paymentValue 实际支付金额
     * @param orderId
     * @param productName 商品名称
     * @param productId 商品ID，上报时以包名作为前缀
     * @param revenueCurrency
     */
    private void reportPaymentEvent(Activity activity, String revenueValue, String paymentValue, String orderId, String productName, String productId, String revenueCurrency) {
        // The package name is prefixed without a separator: package "com.a.game" and product "p1"
        // give "com.a.gamep1".
        String goodsId = activity.getPackageName() + productId;
        SPGameEvent.SPEVENT.afPurchase(activity, revenueValue, orderId, productName, goodsId, revenueCurrency);
        printDebug("reportPaymentEvent: revenueValue " + revenueValue + ", af_order_id " + orderId);
    }

    /**
     * 判断是否是第一次登录
     *
     * @param activity
     * @param hashMap
     * @return
     */
    public static boolean isFirstTimeLogin(Activity activity, Map<String, Object> hashMap) {
        if (null == hashMap) {
            return false;
        }

        boolean flag = false;
        try {
            // String.valueOf turns a missing key into "null", which is non-empty. Only a value
            // that prints as "0", whether a string or a number, yields true.
            String isLogin = String.valueOf(hashMap.get("already_login"));
            if (!TextUtils.isEmpty(isLogin)) {
                // 首次登录
                flag = isLogin.equals("0");
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return flag;
    }

    /**
     * 角色创建或者登录后上报角色基本信息
     *
     * @param activity
     * @param gameRoleInfo
     */
    public void reportSpGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // The numeric level and server id are sent as strings.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setRole_id(gameRoleInfo.getRoleID());
        roleInfo.setRole_level(String.valueOf(gameRoleInfo.getRoleLevel()));
        roleInfo.setRole_name(gameRoleInfo.getRoleName());
        roleInfo.setServer_id(String.valueOf(gameRoleInfo.getServerID()));
        roleInfo.setServer_name(gameRoleInfo.getServerName());

        SPGameSdk.GAME_SDK.setRoleInfo(roleInfo);
        printDebug("reportSpGameRoleInfo");
    }

    /**
     * 调用Api拉取当前用户未通知的订单数据，并上报支付事件
     */
    public void reportPaymentData(final Activity activity) {
        final String uid = String.valueOf(UsLocalSaveHelper.getInstance().getAccountID());
        printDebug("call reportPaymentData");
        // Clears a shared flag in the common library before the request; the flag is not restored
        // here.
        MkCommonUtilJob.isPrintNetRequestCallbackLog = false;
        SdkApiManager.getInstance().callSdkGetPaymentEventData(activity, uid, new ISdkRequestCallback() {
            @Override
            public void onSdkRequestCallback(int code, String msg, Map<String, Object> resultMap) {
                // Expects the reply map to hold the raw response under COM_ORIGINAL_DATA_KEY. The
                // raw response is logged before the code is checked.
                MkLog.d("comOriginalData " + resultMap.get(ComConstant.COM_ORIGINAL_DATA_KEY).toString());
                // code is the server's own result code, unwrapped by ApiSdkEventRequestCallback; 0
                // means success.
                if (code == 0) {
                    // 取出详细的订单数据
                    String result = resultMap.get(ComConstant.COM_ORIGINAL_DATA_KEY).toString();
                    // Parses the raw response text, not the map, to read its "data" array of
                    // orders.
                    parseOrderData(activity, result);
                } else {
                    MkLog.d("\u5f53\u524d\u7528\u6237\u4e0d\u5b58\u5728\u672a\u901a\u77e5\u8ba2\u5355\u6570\u636e");
                }
            }
        });
    }

    /**
     * 处理订单数据对象，维度：一个游戏帐号
     *
     * @param activity
     * @param result
     */
    private void parseOrderData(Activity activity, String result) {
        try {
            // An empty string reports nothing. A body without a "data" array throws JSONException,
            // which is logged, and nothing is reported.
            if (TextUtils.isEmpty(result)) return;
            JSONObject orderJboject = new JSONObject(result);
            JSONArray jsonArrays = orderJboject.getJSONArray("data");
            int arrayLength = jsonArrays.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject jsonObject = jsonArrays.optJSONObject(i);

                String orderId = jsonObject.optString("order_id");

                // total_fee is in cents: "1999" becomes 1999.0 / 100 = 19.99 and is sent as
                // "19.99".
                double totalFee = Double.parseDouble(jsonObject.optString("total_fee"));  // 分为单位
                String totalFeeStr = String.valueOf(totalFee / 100);

                String productId = jsonObject.optString("product_id");
                String productName = jsonObject.optString("product_name");

                // The same amount fills both the revenue and payment arguments, and the currency
                // is always USD.
                reportPaymentEvent(activity, totalFeeStr, totalFeeStr, orderId, productName, productId, "USD");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MkLog.e(e.getMessage(), e);
        }
    }


    /**
     * 登录，不上报
     * @param activity
     */
    public void reportLoginEvent(Activity activity, GameRoleInfo gameRoleInfo){
    }


    /**
     * 注册，不上报
     *
     * @param activity
     */
    public void reportRegisterEvent(Activity activity) {
    }

}
