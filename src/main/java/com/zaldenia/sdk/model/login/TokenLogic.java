/*
 * Keeps the SDK's login and init state on the device through SharedPreferenceTool, split across
 * two stores: tokenFile holds tokens, user identity, init data and the share link, and
 * register_file holds the automatic-registration counters and timing. saveAccessToken spreads the
 * init response over many keys, including a Base64 copy of the whole InitBean that getInitBean
 * reads and saveData replaces. saveLoginToken does the same for the login response and then marks
 * the SDK as logged in. The device uid is also written to a file on external storage so
 * getUserDeviceUid can recover it when the preference is empty. Most getters read a single key
 * with no caching.
 */
package com.zaldenia.sdk.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.util.BeanClassUtil;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.SharedPreferenceTool;
import com.zaldenia.sdk.common.util.TimeUtil;

import java.io.File;

/**
 * 处理登录结构token 本地处理方法
 */

public class TokenLogic {
    //本地数据文件
    private String tokenFile = "token_file";
    //登录需要的token
    private String accessTokenKey = "access_token_key";
    //游戏登录的token
    private String loginTokenKey = "login_token";
    //用户登录的uuid
    private String userUUidKey = "useruuid_key";
    private String userDeviceUid = "device_uid";//用户登录
    private String accountType = "account_type";//用户登录
    private String userNameKey = "username_key";//用户登录
    private String emailKey = "email_key";//用户绑定
    private String accessTokenTypeKey = "access_token_type_key";
    private String initDataKey = "initdata_key";
    private String fcmToken = "fcmToken_key";//fcm上传token
    private String loginFacebook = "login_facebook_key";
    private String loginTourist = "login_tourist_key";
    private String stateKey = "state_key";
    private String defray_key = "defray_key";
    //分享活动返回的分享链接
    private String share_key = "share_link";
    //登录注册的table 定义
    private String register_day_key = "register_day";
    private String register_interval_key = "register_interval";
    /**
     * Second preference store, holding the registration count, interval, last trigger time and
     * per-day counts; every other key goes to tokenFile.
     */
    private String register_file = "register_file";
    private String register_lastTime = "register_lastTime";//上一次触发注册的事件
    private String register_number = "register_number";//第一次登录时候的注册sp_first_register_login
    private String user_level_status = "user_level_status";

    /**
     * 保存登录的token
     *
     * @param context
     * @param accessToken
     */
    public void saveAccessToken(Context context, String accessToken, InitBean data) {
        // data must not be null, and neither may its uid, because the last step calls getBytes on
        // it. Each call overwrites every key it touches.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, accessTokenKey, accessToken, context);
        //设备device_uid
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, userDeviceUid, data.getUid(), context);
        // Without login_way, the two login-method flags keep whatever was stored before.
        if (data.getLogin_way() != null) {
            SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginFacebook, data.getLogin_way().getFacebook(), context);
            SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginTourist, data.getLogin_way().getTourist(), context);
        }

        // Every init save resets the registration count and interval in register_file.
        saveCountRegisterNumber(context, data.getFlush_num());

        saveInterval(context, data.getFlush_time());

        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, stateKey, data.getState(), context);

        // The whole InitBean is also kept Base64-encoded so getInitBean can rebuild it; the
        // separate keys above repeat some of its fields for direct reads.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, initDataKey, BeanClassUtil.setBase64Bean(data), context);

        //保存支付的默认值
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, defray_key, data.getDefray_key(), context);
        //user_level_status sp存储
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, user_level_status, data.getUser_level_status(), context);
        //uid写入本地文件
        FileUtil.saveFileToSDCardCustomDir(context, data.getUid().getBytes(), "zaldenia/data/" + context.getPackageName(), "info_uid");

    }

    /**
     * 获取three_level_status的状态
     */
    public int getThree_level_status(Context context) {
        // Reads the int that saveAccessToken stored under user_level_status.
        return SharedPreferenceTool.getSPTool().getInt(tokenFile, user_level_status, context);
    }


    public void clearToken(Context context) {
        // Writes an empty string rather than removing the key, so getAccessTokenKey then returns
        // "".
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, accessTokenKey, "", context);
    }

    public int getLoginFacebook(Context context) {
        return SharedPreferenceTool.getSPTool().getInt(tokenFile, loginFacebook, context);
    }

    public int getLoginTourist(Context context) {
        return SharedPreferenceTool.getSPTool().getInt(tokenFile, loginTourist, context);
    }

    public InitBean getInitBean(Context context) {
        String initDataText = SharedPreferenceTool.getSPTool().getString(tokenFile, initDataKey, context);
        InitBean initdata = null;
        // Empty text skips decoding, and a decode that yields null is handled the same way below.
        if (!TextUtils.isEmpty(initDataText)) {
            initdata = (InitBean) BeanClassUtil.getBase64Bean(initDataText);
        }

        if (initdata == null) {
            // Callers get an object, never null, even before any init data has been saved.
            initdata = new InitBean();
        }
        return initdata;
    }

    /**
     * 保存base64 的数据
     *
     * @param initBean
     * @param context
     */
    public void saveData(InitBean initBean, Context context) {
        // Replaces only the Base64 copy; the separate keys written by saveAccessToken keep their
        // old values.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, initDataKey, BeanClassUtil.setBase64Bean(initBean), context);
    }

    public String getUserDeviceUid(Context context) {
        String userdevice = SharedPreferenceTool.getSPTool().getString(tokenFile, userDeviceUid, context);
        // Falls back to the info_uid file that saveAccessToken writes, so the uid can still be
        // found when the preference store has been cleared but external storage has not. If
        // neither holds it, the empty preference value is returned unchanged.
        if (TextUtils.isEmpty(userdevice)) {
            byte[] b = FileUtil.loadFileFromSDCard(context, FileUtil.getSDCardBaseDir() + File.separator + "zaldenia/data/" + context.getPackageName() + "/info_uid");
            if (b != null) {
                // Decoded with the platform default charset, the same one getBytes used when the
                // file was written.
                userdevice = new String(b);
            }

        }
        return userdevice;
    }

    /**
     * 保存游戏登录的token
     *
     * @param loginToken
     */
    public void saveLoginToken(Context context, String loginToken, LoginBean loginBean) {
        // loginBean must not be null; account type, user name, uuid and email all come from it.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginTokenKey, loginToken, context);
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, accountType, loginBean.getAccount_type(), context);
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, userNameKey, loginBean.getUsername(), context);
        saveUuid(context, loginBean.getUuid());
        saveBindEmail(context, loginBean.getEmail());
        // The login flag is raised only after all login values are stored. A new_user value of 1
        // also sends the completed-registration event with "SUCCESS".
        SPGameSdk.GAME_SDK.setLogin(true);
        //注册用户
        if (loginBean.getNew_user() == 1) {
            //注册统计event
            SPGameEvent.SPEVENT.afCompleteRegistration("SUCCESS");
        }
    }

    /**
     * 用户绑定邮箱
     */
    public void saveBindEmail(Context context, String email) {
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, emailKey, email, context);
    }

    public String getBindEmail(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, emailKey, context);
    }

    public String getUserName(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, userNameKey, context);
    }

    public int getAccountType(Context context) {
        return SharedPreferenceTool.getSPTool().getInt(tokenFile, accountType, context);
    }

    /**
     * 登录的uuid
     *
     * @param context
     * @return
     */
    public String getUuidString(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, userUUidKey, context);
    }

    public void saveUuid(Context context, String uuid) {
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, userUUidKey, uuid, context);
    }

    /**
     * 获取游戏登录的token
     */
    public String getLoginToken(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, loginTokenKey, context);
    }

    /**
     * 清空登录的token
     */
    public void clearLoginTokenKey(Context context) {
        // Like clearToken, this stores "" instead of removing the key, and it clears only the game
        // login token, leaving the access token alone.
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, loginTokenKey, "", context);
    }

    /**
     * 保存fcm 的token
     */
    public void saveFCMToken(Context context, String fcmtoken) {
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, fcmToken, fcmtoken, context);
    }

    /**
     * 获取fcm token
     *
     * @param context
     * @return
     */
    public String getFcmToken(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, fcmToken, context);
    }

    /**
     * @return 获取登录需要token key
     */
    public String getAccessTokenKey(Context context) {
        return SharedPreferenceTool.getSPTool().getString(tokenFile, accessTokenKey, context);
    }

    public String getDefray_key(Context context) {
        // Read through getStringPay, not through the getString used for the other text keys.
        String defrayKey = SharedPreferenceTool.getSPTool().getStringPay(tokenFile, defray_key, context);
        return defrayKey;
    }

    /**
     * 保存分享的链接
     */
    public void saveShareLink(Context context, String share_link) {
        SharedPreferenceTool.getSPTool().saveObjKey(tokenFile, share_key, share_link, context);
    }

    public String getShareUrl(Context context) {
        // Read through getStringKey, unlike the getString used elsewhere.
        return SharedPreferenceTool.getSPTool().getStringKey(tokenFile, share_key, context);
    }

    /**
     * 保存注册的登录
     */
    public void saveCountRegisterNumber(Context context, int count) {
        // saveAccessToken overwrites this with flush_num on each init.
        SharedPreferenceTool.getSPTool().saveObjKey(register_file, register_number, count, context);
    }

    public int getCountRegisterNumber(Context context) {

        return SharedPreferenceTool.getSPTool().getInt(register_file, register_number, context);
    }

    /**
     * 上一次触发的时间，
     */
    public void updateLastRegisterTime(Context context, long time) {
        // Stored as a long, which matches the getLong read in getRegisterLastTime.
        SharedPreferenceTool.getSPTool().saveObjKey(register_file, register_lastTime, time, context);
    }

    /**
     * 自动注册的间隔
     *
     * @param context
     * @param interval
     */
    public void saveInterval(Context context, int interval) {
        // saveAccessToken overwrites this with flush_time on each init; getInervalTime reads it
        // back.
        SharedPreferenceTool.getSPTool().saveObjKey(register_file, register_interval_key, interval, context);
    }

    public long getRegisterLastTime(Context context) {
        return SharedPreferenceTool.getSPTool().getLong(register_file, register_lastTime, context);
    }

    public int getInervalTime(Context context) {
        return SharedPreferenceTool.getSPTool().getInt(register_file, register_interval_key, context);
    }

    /**
     * 按当天日期保存注册次数
     * */
    public void saveRegiseterNumber(Context context, int rnumber) {
        // The key is the current day from TimeUtil, so each day has its own counter, and a new day
        // starts on a key never written. getRegisterNumber must run on the same day to read this
        // value back.
        SharedPreferenceTool.getSPTool().saveObjKey(register_file, TimeUtil.getCurrentDay(), rnumber, context);
    }

    public int getRegisterNumber(Context context) {
        // Reads the counter for the day at call time, so after the day changes it reads a
        // different key.
        return SharedPreferenceTool.getSPTool().getInt(register_file, TimeUtil.getCurrentDay(), context);
    }
}
