/*
 * Sends in-game analytics events to AppsFlyer through a single enum instance, attaching the
 * current role id and a device UUID to every event. Each named method maps one game event to an
 * AppsFlyer event name and either a single key/value pair or a fixed map, then hands it to one of
 * two commitEventData overloads. afPurchase validates its inputs first and tracks the standard
 * purchase event. When setLog(true) is called, each event is also logged and passed to
 * SPGameEventLogic.commitData together with the role's server and level fields, and this enum
 * receives the result through its IView methods.
 */
package com.zaldenia.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A single-constant enum used as a singleton, and also the IView that SPGameEventLogic reports
 * back to.
 */
public enum SPGameEvent implements IView {
    SPEVENT;

    private SPGameEventLogic spGameEventLogic;
    /**
     * Gates both the logcat lines and the second submission through SPGameEventLogic.
     */
    private boolean isLog = false;

    /**
     * Created on first use with this enum as its view.
     */
    public SPGameEventLogic getSpGameEventLogic() {
        if (spGameEventLogic == null)
            spGameEventLogic = new SPGameEventLogic(SPGameEvent.this);
        return spGameEventLogic;
    }

    public void setLog(boolean log) {
        isLog = log;
    }

    //1.用户达到的等级埋点
    public void afLevelAchieved(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=用户达到的等级埋点");
        commitEventData("af_level_achieved","af_level",descriptive);
    }

    //2.用于记录用户注册方法埋点
    public void afCompleteRegistration(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=用于记录用户注册方法");
        commitEventData("af_complete_registration","af_registration_method",descriptive);
    }

    //3.用于记录教程完成埋点
    public void afTurorialCompletion(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=用于记录教程完成");
        commitEventData("af_tutorial_completion","af_content_id",descriptive);
    }

    //4.用于记录成就解锁事件埋点
    public void afAchievementUnlocked(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=用于记录成就解锁事件");
        commitEventData("af_achievement_unlocked","af_description",descriptive);
    }

    //5.用于记录用户登录事件埋点
    public void afLogin(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=用于记录用户登录事件");
        commitEventData("af_login","af_content",descriptive);
    }

    //6.购买月卡
    public void afSubscribe() {
        if (isLog)
            Log.e("trackEvent","Event=购买月卡");
        // The fixed af_level value "SUCCESS" is sent through the map overload, which adds the role
        // id and UUID but does not set the customer user id.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_level", "SUCCESS");
        commitEventData("af_subscribe", eventValues);
    }

    //7.创角
    public void afCreaterole(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=创角");
        commitEventData("af_createrole","af_content_id",descriptive);
    }

    //8.首充
    public void afFirstpay() {
        if (isLog)
            Log.e("trackEvent","Event=首充");
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_level", "SUCCESS");
        commitEventData("af_firstpay", eventValues);
    }

    //9.次留（领取登录奖励）
    public void afDailycheck(String descriptive){
        if (isLog)
            Log.e("trackEvent","Event=次留（领取登录奖励）");
        commitEventData("af_dailycheck","af_content_id",descriptive);
    }

    /**
     * 10. 被用来追踪收入
     *
     * @param context 上下文对象
     * @param price 充值金额
     * @param orderId 充值订单ID
     * @param contentType 充值内容类型
     * @param contentId 充值内容ID
     * @param currency 充值金额的单位 USD
     */
    public void afPurchase(Context context,
                           String price,
                           String orderId,
                           String contentType,
                           String contentId,
                           String currency) {
        if (isLog)
            Log.e("trackEvent","Event=追踪收入");
        // Unlike the other events, a purchase is dropped entirely when no role info is set.
        if (SPGameSdk.GAME_SDK.getRoleInfo() == null) {
            LogUtil.e("commitEventData=请先初始化角色数据");
            return;
        }
        // Fields are checked in the order price, order id, currency, content id, content type;
        // only the first empty one is reported in a toast before returning.
        if (TextUtils.isEmpty(price)){
            Toast.makeText(context,"价格不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(orderId)){
            Toast.makeText(context,"订单id不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(currency)){
            Toast.makeText(context,"货币类型不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentId)){
            Toast.makeText(context,"商品id不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(contentType)){
            Toast.makeText(context,"商品内容不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("af_revenue", price);
        eventValues.put("af_content_type", contentType);
        eventValues.put("af_content_id", contentId);
        eventValues.put("af_currency", currency);
        eventValues.put("af_order_id", orderId);
        eventValues.put("af_role_id", SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
        eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // The customer user id is the device uid and the UUID joined by "_", and it is set again
        // before every tracked event.
        AppsFlyerLib.getInstance().setCustomerUserId(
                SPGameSdk.GAME_SDK.getTokenLogic().getUserDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())
              + "_"
              + SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
        // This event is tracked with the caller's context, while the commitEventData overloads use
        // the application context.
        AppsFlyerLib.getInstance().trackEvent(context, AFInAppEventType.PURCHASE, eventValues);
        if (isLog)
            getSpGameEventLogic().commitData(AFInAppEventType.PURCHASE,
                                             eventValues,
                                             SPGameSdk.GAME_SDK.getRoleInfo().getServer_id(),
                                             SPGameSdk.GAME_SDK.getRoleInfo().getServer_name(),
                                             SPGameSdk.GAME_SDK.getRoleInfo().getRole_name(),
                                             SPGameSdk.GAME_SDK.getRoleInfo().getRole_level(),
                                             SPGameSdk.GAME_SDK.getRoleInfo().getRole_id());
    }

    //统计公用方法（单个KV）
    public void commitEventData(String eventName, String eventKey, String eventValue) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(eventKey, eventValue);
        // With no role set, a freshly constructed RoleInfo stands in, so the event is still
        // tracked and the role fields come from that empty object.
        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        if (roleInfo == null) {
                roleInfo = new RoleInfo();
        }
        if (roleInfo != null) {
            eventValues.put("af_role_id", roleInfo.getRole_id());
            eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            AppsFlyerLib.getInstance().setCustomerUserId(
                    SPGameSdk.GAME_SDK.getTokenLogic().getUserDeviceUid(SPGameSdk.GAME_SDK.getApplication().getApplicationContext())
                            + "_"
                            + SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            AppsFlyerLib.getInstance().trackEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventValues);
        }else {
            LogUtil.e("commitEventData=请先初始化角色数据");
        }

        // The same map, already holding af_role_id and af_uuid, is forwarded along with the role's
        // server and level fields.
        if (isLog)
            getSpGameEventLogic().commitData(eventName,
                                             eventValues,
                                             roleInfo.getServer_id(),
                                             roleInfo.getServer_name(),
                                             roleInfo.getRole_name(),
                                             roleInfo.getRole_level(),
                                             roleInfo.getRole_id());
    }

    //统计公用方法（集合）
    public void commitEventData(String eventName, Map<String, Object> eventValues) {
        RoleInfo roleInfo = SPGameSdk.GAME_SDK.getRoleInfo();
        if (roleInfo == null) {
            roleInfo = new RoleInfo();
        }
        if (roleInfo != null) {
            // The keys are written into the caller's map, so the map passed in is modified.
            eventValues.put("af_role_id", roleInfo.getRole_id());
            eventValues.put("af_uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()));
            AppsFlyerLib.getInstance().trackEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(), eventName, eventValues);
        }else {
            LogUtil.e("commitEventData=请先初始化角色数据");
        }
        if (isLog)
            getSpGameEventLogic().commitData(eventName,
                                             eventValues,
                                             roleInfo.getServer_id(),
                                             roleInfo.getServer_name(),
                                             roleInfo.getRole_name(),
                                             roleInfo.getRole_level(),
                                             roleInfo.getRole_id());
    }



    @Override
    public void onSuccueesData(int code, String message, Object data, String extra) {
        // Any code other than 200 is logged with the text CodeType gives for it; success and the
        // other IView callbacks do nothing.
        if (code != 200){
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));

        }
    }

    @Override
    public void failData(int code, String message, String extra) {

    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void onCompleted(String message) {

    }
}
