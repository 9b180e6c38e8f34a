/*
 * Holds all SDK state in one enum instance, GAME_SDK, which the game calls to init, log in, pay,
 * report roles, log out and show a floating button. Most calls store the caller's listener and
 * context in fields, then start a request through SPGameSdkLogic with a string tag. Results come
 * back through onSuccueesData or failData, which pick a branch by that tag and report to the
 * stored listener. The host activity forwards its lifecycle events here to manage the floating
 * button and billing connections. Billing results reach the receipt upload through
 * onResultSuccessData and onResultOldSuccessData. setApplication has to run before initAppsFlyer
 * or getInitBean, and the contexts passed in are cast to Activity.
 */
package com.zaldenia.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.Purchase;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.http.HttpUploadFileTool;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.CopyTool;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;
import com.zaldenia.sdk.common.view.FloatBall;
import com.zaldenia.sdk.model.auto.AutoActivity;
import com.zaldenia.sdk.model.auto.AutoLoginLogic;
import com.zaldenia.sdk.model.fb.FBMainAcitivty;
import com.zaldenia.sdk.model.fb.FBPortActivity;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBMainReslut;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.IFragmentListener;
import com.zaldenia.sdk.model.listener.ILogOutListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRequestPermissions;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;
import com.zaldenia.sdk.model.listener.ISPLife;
import com.zaldenia.sdk.model.listener.LifeCycle;
import com.zaldenia.sdk.model.login.LoginActivity;
import com.zaldenia.sdk.model.login.TokenLogic;
import com.zaldenia.sdk.model.purchasing.PurchasingActivity;
import com.zaldenia.sdk.model.purchasing.PurchasingLogic;
import com.zaldenia.sdk.model.user.UserActivity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述:  sdk的核心控制类
 */
public enum SPGameSdk implements
        IView, LifeCycle, IBillingListener {

    /**
     * The only constant of the enum, so every caller shares these fields: a listener or context
     * set by one call is what a later callback uses.
     */
    GAME_SDK;
    /**
     * Last context given to init, login, requestPermissions, onResume or openFacebookActivity;
     * loadData, logout handling and permission results cast it to Activity.
     */
    private Context mContext;
    /**
     * Set by init, showFloatView and purchasing; when the payState reply arrives, openPurchasing
     * starts the purchase screen from this activity.
     */
    public Activity activity;
    private FrameLayout rootView;
    /**
     * google充值工具类
     */
    public GooglePayTools googlePayTools;
    /**
     * Used only when the defray key is "1"; getLoadPayData replaces it on each check and onDestroy
     * ends its connection and clears it.
     */
    public BillingClientUtils billingClientUtils;
    /**
     * 是否已经登录
     */
    private boolean isLogin = false;
    /**
     * 初始化请求次数
     */
    private int initLoad = 0;
    /**
     * 自动登录缓存信息 包涵用户名和密码等
     */
    public Map<String, Object> mapLoginData;
    /**
     * 实例化初始化接口类
     */
    private ISPGameListener ispGameListener;
    /**
     * Created on demand by initData or getSpGameSdkLogic; reportRoleData, logOut and the result
     * branches use this field directly, so one of those two methods must have run first.
     */
    private SPGameSdkLogic spGameSdkLogic;
    /**
     * token数据保存类
     */
    private TokenLogic tokenLogic;
    /**
     * Set by login; loginAuto calls it without a null check, and the InitDataLogin branches report
     * login failure to it.
     */
    private ILoginListener iLoginListener;
    private AutoLoginLogic autoLoginLogic;
    /**
     * Replaced by showFloatView, openUser and logOut; the logOutResult branch does its cleanup
     * only when this is non-null.
     */
    private ILogOutListener iLogOutListener;
    /**
     * Set by purchasing and told fail() when the payState request fails or returns a code other
     * than 200.
     */
    private IPurchasingListener iPurchasingListener;
    public PurchasingLogic purchasingLogic;
    /**
     * Last purchase request; purchasing asks for the pay state only when this is non-null.
     */
    private PurchasingParam payParam;
    /**
     * Null means no floating button is shown; showFloatView builds one only while this is null,
     * and every removal also nulls it.
     */
    private FloatBall floatBall;
    /**
     * Receives the result of the reportRoleInfoResult request.
     */
    private IRoleInfo iRoleInfo;
    private IRequestPermissions iRequestPermissions;
    /**
     * Created once, on the first role report; because it is never cleared, uploadErrorFile runs
     * only for that first report.
     */
    private HttpUploadFileTool httpUploadFileTool;
    /**
     * Not assigned in this class; onActivityResult forwards to it only when it is non-null.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private IFragmentListener iFragmentListener;
    private IFBMainReslut ifbMainReslut;
    /**
     * Copy of the current role id and server id, also handed to FBTools.
     */
    private RoleBean roleBean;
    private RoleInfo roleInfo;
    private UnityPlayer mUnityPlayer;
    private ISPLife ispLife;
    /**
     * Must be set through setApplication before initAppsFlyer or getInitBean, which read its
     * application context.
     */
    private Application application;


    /**
     * Left empty, like onFail and onCompleted below, so these callbacks have no effect here.
     */
    @Override
    public void onSuccess(int code, String orderNo) {
    }

    @Override
    public void onFail(int code, String msg) {
    }

    @Override
    public void onCompleted(String code) {
    }


    // 初始化接口
    public void init(Context context, ISPGameListener mSPGameSDKLister) {
        // With no network, failInit is reported at once and the listener is not stored, so later
        // init results would have no listener to reach.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
            mSPGameSDKLister.failInit();
            return;
        }
        LogUtil.e("GameSdk=初始化功能接口");
        this.mContext = context;
        // The cast means init must be given an Activity.
        this.activity = (Activity) context;
        getTokenLogic().clearToken(mContext);
        loadData();
        // Restarts the retry count that failData uses for InitData, so each init gets up to three
        // fresh retries.
        initLoad = 0;
        initData(context, "InitData");
        ispGameListener = mSPGameSDKLister;
    }


    /**
     * 在UI线程加载自动登录缓存信息到mapLoginData
     */
    public void loadData() {
        LogUtil.e("GameSdk=初始化用户登录信息");
        if (mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mapLoginData = getAutoLoginLogic().autoLogin(mContext);
                }
            });
        }
    }

    /**
     * 绑定邀请码
     */
    public void bindCode() {
        LogUtil.e("绑定邀请码的业务");
        if (mContext == null) {
            return;
        }
        // Binding needs a login token, an access token key and a three-level status of 1; any one
        // missing ends the method silently.
        if (TextUtils.isEmpty(getTokenLogic().getLoginToken(mContext))) {
            return;
        }
        if (TextUtils.isEmpty(getTokenLogic().getAccessTokenKey(mContext))) {
            return;
        }
        if (SPGameSdk.GAME_SDK.tokenLogic.getThree_level_status(mContext) != 1) {
            return;
        }
        String copyContent = CopyTool.getClipeBoardContent(mContext);
        if (TextUtils.isEmpty(copyContent)) {
            return;
        }
        LogUtil.e("copyContent=" + copyContent);
        // The clipboard text must contain both "SP" and "Game" and split on "&" into more than two
        // parts. For example, "SPGame&abc123&x" gives three parts, and "abc123" is sent.
        int sp = copyContent.indexOf("SP");
        int game = copyContent.indexOf("Game");
        if (sp >= 0 && game >= 0) {
            String[] copyData = copyContent.split("&");
            if (copyData.length > 2) {
                getSpGameSdkLogic().bindCode(mContext, copyData[1]);
                // The clipboard is emptied after sending, so the next onRestart does not bind the
                // same text again.
                CopyTool.CopyString("", mContext);
            }
        }
    }


    /**
     * 功能描述:获取支付丢失数据
     */
    private void getLoadPayData(Context context) {
        LogUtil.e("GameSdkPay=检查丢单情况");
        if (TextUtils.isEmpty(getTokenLogic().getLoginToken(context))) {
            return;
        }
        if (TextUtils.isEmpty(getTokenLogic().getAccessTokenKey(context))) {
            return;
        }
        if (SPGameSdk.GAME_SDK.getPurchasingLogic() == null) {
            return;
        }
        if (context == null) {
            return;
        }
        // A defray key of "1" checks lost payments with BillingClientUtils. Any other value uses
        // GooglePayTools, which queries only when a GP key is stored.
        if (TextUtils.equals("1", getTokenLogic().getDefray_key(context))) {
            // The connection of an earlier check is ended before a new one is opened.
            if (billingClientUtils != null) {
                billingClientUtils.endBillingConnection();
            }
            billingClientUtils = new BillingClientUtils();
            billingClientUtils.getBillingClient((Activity) context);
            billingClientUtils.setiBillingListener(this);
        } else {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    googlePayTools = new GooglePayTools((Activity) context, SPGameSdk.this);
                    if (!TextUtils.isEmpty(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(context))) {
                        googlePayTools.initHelper(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(context));
                        googlePayTools.startQuery();
                    }
                }
            });
        }
        // In both branches the locally saved pay data is also fetched again.
        if (spGameSdkLogic != null) {
            spGameSdkLogic.getLocalPayData();
        }
    }

    /**
     * 显示功能悬浮框，自行根据业务设置浮标位置，浮标默认点击事件打开用户中心
     */
    public void showFloatView(Activity activity, ILogOutListener iLogOutListener) {
        LogUtil.e("GameSdk=显示悬浮框接口");
        this.iLogOutListener = iLogOutListener;
        this.activity = activity;
        // Builds the button only once; later calls only replace the listener and activity the
        // click uses.
        if (floatBall == null) {
            rootView = (FrameLayout) activity.getWindow().getDecorView().getRootView().
                    findViewById(android.R.id.content);
            floatBall = new FloatBall.Builder(activity, rootView).setOnClickListener
                            (new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Reads the field rather than the parameter, so a click uses
                                    // the listener from the latest showFloatView, openUser or
                                    // logOut call.
                                    openUser(activity, SPGameSdk.this.iLogOutListener);

                                }
                            })
                    .build();
        }
    }

    /**
     * 功能描述：打开用户中心
     */
    public void openUser(Activity activity, ILogOutListener iLogOutListener) {
        LogUtil.e("GameSdk=打开用户中心");
        this.iLogOutListener = iLogOutListener;
        IntentTool.setIntent(activity, UserActivity.class);
    }


    /**
     * 关闭悬浮框接口
     */
    public void closeFloatView(Activity activity) {
        LogUtil.e("GameSdk=关闭悬浮框接口");
        if (floatBall != null) {
            // The field is nulled after removal, so a second close does nothing.
            floatBall.reomveView();
            floatBall = null;
        }
    }


    /**
     * 初始化接口数据
     */
    public void initData(Context context, String mTag) {
        // Returns without any callback when there is no network; init checked this itself before
        // calling.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
            return;
        }
        LogUtil.e("GameSdk=调用初始化接口");
        if (spGameSdkLogic == null) {
            spGameSdkLogic = new SPGameSdkLogic(this);
        }
        // Clearing isLogin keeps loginAuto from taking its shortcut until setLogin(true) marks a
        // login again.
        isLogin = false;
        spGameSdkLogic.initData(context, mTag);
    }


    /**
     * 功能描述:获取SPGameSdkLogic
     *
     * @return SPGameSdkLogic
     */
    public SPGameSdkLogic getSpGameSdkLogic() {
        if (spGameSdkLogic == null) {
            spGameSdkLogic = new SPGameSdkLogic(this);
        }
        return spGameSdkLogic;
    }


    /**
     * 登录接口，登录成功后，获取lodinToken值
     */
    public void login(Context context, ILoginListener mLoginListener) {
        this.iLoginListener = mLoginListener;
        this.mContext = context;
        LogUtil.e("GameSdk=登录接口");
        // Without a network, mLoginListener receives nothing.
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(context)) {
            return;
        }
        // With no access token key, init is run again with tag InitDataLogin; its success branch
        // then calls loginAuto. Otherwise loginAuto runs directly.
        if (TextUtils.isEmpty(getTokenLogic().getAccessTokenKey(mContext))) {
            isLogin = false;
            initLoad = 0;
            initData(context, "InitDataLogin");
        } else {
            loginAuto(context);
        }
    }

    public void loginAuto(Context context) {
        // Shortcut: already logged in with a stored login token, so the uuid and token are
        // reported without opening any screen.
        if (isLogin && !TextUtils.isEmpty(tokenLogic.getLoginToken(context))) {
            iLoginListener.loginSuccess(tokenLogic.getUuidString(context),
                    tokenLogic.getLoginToken(context));
            return;
        }
        // Loads the cached login data here if loadData has not filled it yet.
        if (mapLoginData == null) {
            mapLoginData = getAutoLoginLogic().autoLogin(context);
        }
        // No cached login data, so the full login screen opens.
        if (mapLoginData == null) {
            IntentTool.setIntent(context, LoginActivity.class);
        } else {
            // The bundle carries the cached fields to AutoActivity.
            Bundle mBundle = new Bundle();
            mBundle.putString("username",
                    mapLoginData.get("username").toString());
            mBundle.putString("password",
                    mapLoginData.get("password").toString());
            mBundle.putString("username_key",
                    (String) mapLoginData.get("username_key"));
            mBundle.putString("login_type",
                    mapLoginData.get("login_type").toString());
            // An empty cached password always goes to the login screen, whatever the login type.
            if (TextUtils.isEmpty(mapLoginData.get("password").toString())) {
                IntentTool.setIntent(context, LoginActivity.class);
            } else if (TextUtils.equals(
                    mapLoginData.get(AutoLoginLogic.loginTypeKey).toString(),
                    AutoLoginLogic.loginTyeData[1])) {
                // For the login type equal to loginTyeData[1], a live Facebook access token is
                // also needed; a missing or expired one sends the user to the login screen.
                AccessToken accessToken = com.facebook.AccessToken
                        .getCurrentAccessToken();
                if (accessToken == null || accessToken.isExpired()) {
                    IntentTool.setIntent(context, LoginActivity.class);
                } else {
                    IntentTool.setBundleIntent(context, AutoActivity.class,
                            mBundle);
                }
            } else {
                // Every other login type with a password goes straight to automatic login.
                IntentTool.setBundleIntent(context, AutoActivity.class, mBundle);
            }
        }
    }

    /**
     * 功能描述:支付接口
     */
    public void purchasing(Activity activity, PurchasingParam payParam, IPurchasingListener iPurchasingListener) {
        if (!ConfigManager.CONFIG_MANAGER.isNetWorkDialog(activity)) {
            return;
        }
        LogUtil.e("GameSdk=支付功能");

        this.iPurchasingListener = iPurchasingListener;
        this.payParam = payParam;
        this.activity = activity;
        // Only the pay-state request is made here; its payState reply later opens
        // PurchasingActivity with the returned state.
        if (this.payParam != null) {
            getSpGameSdkLogic().getPaygetState();
        }

    }

    /**
     * 功能描述:打开支付弹窗
     */
    private void openPurchasing(Context activity, int state) {
        // The state from the server is passed to PurchasingActivity as the intent value.
        IntentTool.setStringIntent(activity, PurchasingActivity.class, state);
    }


    /**
     * 功能描述:权限申请接口
     */
    public void requestPermissions(Activity context, IRequestPermissions iRequestPermissions) {
        LogUtil.e("GameSdk=权限申请功能");
        this.iRequestPermissions = iRequestPermissions;
        this.mContext = context;
        // Below API 23 permissions are granted at install, so the grant is reported at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only the storage permission is checked, but both are requested under code 9999,
            // which onRequestPermissionsResult matches.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW}, 9999);
            } else {
                this.iRequestPermissions.grantedResult();
            }
        } else {
            this.iRequestPermissions.grantedResult();
        }
    }

    /**
     * 功能描述:appsFlyer数据上报接口，渠道方使用，请勿使用
     */
    public void initAppsFlyer(String appsFlyersKey, String appUserId, String logOn) {
        LogUtil.e("GameSdk=动态配置appsFlyer");
        // The custom device id is added only for a non-empty user id, but setCustomerUserId below
        // is called even when it is empty.
        if (!TextUtils.isEmpty(appUserId)) {
            HashMap<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("custom_deviceID", appUserId); // 自定义deviceID
            AppsFlyerLib.getInstance().setAdditionalData(eventValue);
        }
        if (!TextUtils.isEmpty(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID())) {
            AppsFlyerLib.getInstance().setAndroidIdData(ConfigManager.CONFIG_MANAGER.getApkInfo().getAndroidID());
        }
        LogUtil.e("AppsFlyer_5.0.0=userId=" + appUserId);
        AppsFlyerLib.getInstance().setCustomerUserId(appUserId);
        boolean isDebugLog = false;
        // Only the exact string "1" turns on AppsFlyer debug logging; null or any other value
        // turns it off.
        if (TextUtils.equals("1", logOn)) {
            isDebugLog = true;
        } else {
            isDebugLog = false;
        }
        AppsFlyerLib.getInstance().setDebugLog(isDebugLog);
        // The conversion listener only logs what it receives.
        AppsFlyerLib.getInstance().init(appsFlyersKey, new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtil.e("AppsFlyer_5.0.0+onConversionDataSuccess=" + map.toString());
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtil.e("AppsFlyer_5.0.0+onConversionDataFail=" + s);

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtil.e("AppsFlyer_5.0.0+onAppOpenAttribution=" + map.toString());
            }

            @Override
            public void onAttributionFailure(String s) {

            }
        }, SPGameSdk.GAME_SDK.getApplication().getApplicationContext());
        // These calls read getApplication(), so setApplication must have been called, or they
        // fail.
        AppsFlyerLib.getInstance().startTracking(SPGameSdk.GAME_SDK.getApplication(), appsFlyersKey);
        AppsFlyerLib.getInstance().reportTrackSession(SPGameSdk.GAME_SDK.getApplication());
        AppsFlyerLib.getInstance().trackEvent(SPGameSdk.GAME_SDK.getApplication().getApplicationContext(),
                "sdk_install", null);
        // Saves the device UUID using mContext, the last stored context.
        DeviceUuidFactory.saveDeviceUuidToSD(mContext, DeviceUuidFactory.getUuid().toString());
    }

    /**
     * 功能描述:上报传入的角色信息
     */
    public void reportRoleData(RoleInfo roleInfo, IRoleInfo iRoleInfo) {
        this.iRoleInfo = iRoleInfo;
        // setRoleInfo also rebuilds roleBean and hands it to FBTools before the report is sent.
        setRoleInfo(roleInfo);
        LogUtil.e("GameSdk=上报用户角色信息");
        // The role fields are converted to a map for the request; the reportRoleInfoResult reply
        // goes to iRoleInfo.
        spGameSdkLogic.reportRoleInfo(mContext, ConvertMap.ConvertObjToMap(roleInfo));
        uploadFile();
    }

    /**
     * 功能描述:上报角色信息，使用已设置的角色信息
     */
    public void reportRoleData(IRoleInfo iRoleInfo) {
        this.iRoleInfo = iRoleInfo;
        // Re-applies the stored role, so roleBean is rebuilt from whatever setRoleInfo last kept.
        setRoleInfo(roleInfo);
        LogUtil.e("GameSdk=上报用户角色信息");
        spGameSdkLogic.reportRoleInfo(mContext, ConvertMap.ConvertObjToMap(roleInfo));
        uploadFile();
    }

    /**
     * 功能描述:上报文件信息
     */
    private void uploadFile() {
        // The null check means the error file upload is started once per process.
        if (httpUploadFileTool == null) {
            httpUploadFileTool = new HttpUploadFileTool();
            httpUploadFileTool.uploadErrorFile();
        }
    }

    /**
     * 退出登录
     */
    public void logOut(Context context, ILogOutListener iLogOutListener) {
        LogUtil.e("GameSdk=退出接口");
        this.iLogOutListener = iLogOutListener;
        // Tagged logOutResult; its branch in onSuccueesData does the local cleanup and calls the
        // listener.
        spGameSdkLogic.logOut(context);
    }


    public PurchasingParam getPayParam() {
        return payParam;
    }

    public IPurchasingListener getiPurchasingListener() {
        return iPurchasingListener;
    }

    public ILoginListener getiLoginListener() {
        return iLoginListener;
    }

    public void setIspGameListener(ISPGameListener ispGameListener) {
        this.ispGameListener = ispGameListener;
    }

    public ISPGameListener getIspGameListener() {
        return ispGameListener;
    }

    /**
     * 请求返回数据逻辑判断
     */
    @Override
    public void onSuccueesData(int code, String msg, Object result, String mTag) {
        // Maps the tag to a branch number; a tag not listed stays -1 and falls to the default
        // branch, which treats the tag as a payment receipt result.
        int tags=-1;
        switch (mTag){
            case "InitData":
                tags=0;
                break;
            case "InitDataLogin":
                tags=1;
                break;
            case "reportRoleInfoResult":
                tags=2;
                break;
            case "payState":
                tags=3;
                break;
            case "logOutResult":
                tags=4;
                break;
            case "bindCode":
                tags=5;
                break;
        }
        switch (tags) {
            case 0:
                if (code == 200) {
                    InitBean initBean = (InitBean) result;
                    if (initBean != null) {
                        // An event_status of 1 turns on SPGameEvent logging; any other value turns
                        // it off.
                        if (initBean.getEvent_status() == 1) {
                            SPGameEvent.SPEVENT.setLog(true);
                        } else {
                            SPGameEvent.SPEVENT.setLog(false);
                        }
                        // The access token and the whole init bean are saved before AppsFlyer
                        // starts and the dialog check runs.
                        getTokenLogic().saveAccessToken(mContext, initBean.getAccess_token(), initBean);
                        if (!TextUtils.isEmpty(initBean.getUid())) {
                            spGameSdkLogic.saveUidData(mContext, initBean.getUid());
                        }
                        LogUtil.e("'initBean" + initBean.getUser_level_status());
                        initAppsFlyer("YOUR_APPSFLYER_DEV_KEY", initBean.getUid(), initBean.getLog_on());
                        // successInit is reported only when dialogController returns true;
                        // otherwise this branch reports nothing.
                        if (spGameSdkLogic.dialogController(mContext, (InitBean) result)) {
                            if (ispGameListener != null) {
                                ispGameListener.successInit();
                            }
                        }
                    }
                } else {
                    // A non-200 init reply still starts AppsFlyer, with the stored uid and debug
                    // logging on, then reports failInit.
                    initAppsFlyer("YOUR_APPSFLYER_DEV_KEY", getSpGameSdkLogic().getUid(mContext), "1");
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    if (ispGameListener != null) {
                        ispGameListener.failInit();
                    }
                }
                break;
            case 1:
                if (code == 200) {
                    // The same saving as InitData, but then the login continues through loginAuto
                    // instead of init callbacks.
                    InitBean initBean = (InitBean) result;
                    if (initBean.getEvent_status() == 1) {
                        SPGameEvent.SPEVENT.setLog(true);
                    } else {
                        SPGameEvent.SPEVENT.setLog(false);
                    }
                    getTokenLogic().saveAccessToken(mContext, initBean.getAccess_token(), initBean);
                    if (!TextUtils.isEmpty(initBean.getUid())) {
                        spGameSdkLogic.saveUidData(mContext, initBean.getUid());
                    }
                    loginAuto(mContext);
                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    if (iLoginListener != null) {
                        iLoginListener.loginFail();
                    }
                }
                break;
            case 2:

                if (code == 200) {
                    // iRoleInfo must be set, which reportRoleData does before sending.
                    iRoleInfo.roleInfoSuccessResult();
                    LogUtil.e("上报用户角色成功");
                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    LogUtil.e("上报用户角色失败");
                    iRoleInfo.roleinfoFailResult();
                }
                break;
            case 3:
                /**
                 * 按返回的state 状态打开支付弹窗
                 */
                if (code == 200) {
                    JsonObject jsonObject = (JsonObject) result;
                    // The "state" number in the reply picks which purchase screen the activity
                    // shows.
                    openPurchasing(activity, jsonObject.get("state").getAsInt());
                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    iPurchasingListener.fail();
                }
                break;
            case 4:
                if (iLogOutListener != null) {
                    // Clears the auto-login data and login token, marks logged out (removing the
                    // button), then reloads the login cache before telling the game.
                    getAutoLoginLogic().logOut(mContext);
                    getTokenLogic().clearLoginTokenKey(mContext);
                    setLogin(false);
                    closeFloatView((Activity) mContext);
                    SPGameSdk.GAME_SDK.loadData();
                    iLogOutListener.logOut();
                }
                break;
            case 5:
                // The bindCode reply needs no action.
                break;
            default:
                String key = "flow_order_id";
                JsonObject mjsonObject=(JsonObject) result;
                // A reply carrying flow_order_id means the server saw that order, so the locally
                // kept pay data under this tag is cleared.
                if (mjsonObject != null && mjsonObject.has(key)) {
                    spGameSdkLogic.clearPayData(mTag);
                }
                if (code == 200) {
                    // The outcome of the receipt upload goes to ispGameListener, which must be
                    // set.
                    ispGameListener.paySuccess();
                } else {
                    LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
                    ispGameListener.payFail();
                }
                break;
        }
    }

    @Override
    public void failData(int code, String msg, String mTag) {
        // Only the two init tags are retried; a failed pay-state request fails the purchase, and
        // failures of every other request are ignored here.
        if (TextUtils.equals(mTag, "payState")) {
            iPurchasingListener.fail();
        }
        if (TextUtils.equals(mTag, "InitDataLogin")
                || TextUtils.equals(mTag, "InitData")) {
            // Up to three retries after the first attempt: initLoad goes 0, 1, 2, 3, so with no
            // success there are four requests in all before failInit (loginFail when the first
            // call came from login). Retries keep the tag, so a login goes on after a retry.
            if (initLoad < 3) {
                initLoad = initLoad + 1;
                initData(mContext, mTag);
            } else {
                // After the last retry AppsFlyer is still started, here with debug logging off.
                initAppsFlyer("YOUR_APPSFLYER_DEV_KEY", getSpGameSdkLogic().getUid(mContext), "0");
                if (TextUtils.equals(mTag, "InitDataLogin")) {
                    if (iLoginListener != null) {
                        iLoginListener.loginFail();
                    }
                } else if (ispGameListener != null) {
                    ispGameListener.failInit();
                }
            }
        }
    }

    @Override
    public void dismissDialog() {
        // The game is told init failed; ispGameListener must be set, as there is no null check.
        ispGameListener.failInit();
    }

    public TokenLogic getTokenLogic() {
        if (tokenLogic == null) {
            tokenLogic = new TokenLogic();
        }
        return tokenLogic;
    }

    public InitBean getInitBean() {
        // Uses the application context, so this works without an activity once setApplication has
        // run.
        return getTokenLogic().getInitBean(GAME_SDK.getApplication().getApplicationContext());
    }

    public IFragmentListener getiFragmentListener() {
        return iFragmentListener;
    }

    public void setiFragmentListener(IFragmentListener iFragmentListener) {
        this.iFragmentListener = iFragmentListener;
    }

    public ILogOutListener getiLogOutListener() {
        return iLogOutListener;
    }

    public AutoLoginLogic getAutoLoginLogic() {
        if (autoLoginLogic == null) {
            autoLoginLogic = new AutoLoginLogic();
        }
        return autoLoginLogic;
    }

    public PurchasingLogic getPurchasingLogic() {
        if (purchasingLogic == null) {
            purchasingLogic = new PurchasingLogic();
        }
        return purchasingLogic;
    }


    @Override
    public void onPause() {
        LogUtil.e("GameSdk=onPause");
    }

    /**
     * 屏幕发生旋转
     */
    @Override
    public void onConfigurationChanged(Activity activity) {
        LogUtil.e("GameSdk=onConfigurationChanged 屏幕旋转");
        // Only a logged-in player with a visible button gets it rebuilt, using the saved rootView
        // and the activity passed in.
        if (isLogin) {
            if (floatBall != null) {
                floatBall.reomveView();
                floatBall = null;
                if (rootView != null) {
                    floatBall = new FloatBall.Builder(activity, rootView)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Uses the field at click time, so the latest log-out listener
                                    // is reached.
                                    openUser(activity, iLogOutListener);
                                }
                            })
                            .build();
                }
            }
        }
    }

    @Override
    public void onResume(Context context) {
        LogUtil.e("GameSdk=onResume");
        // Keeps mContext pointing to the resumed activity for later casts.
        this.mContext = context;
        if(floatBall!=null){
            floatBall.cloaseRed();
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.e("GameSdk=onDestroy");
        // The billing connection is ended and cleared; googlePayTools is disposed but kept, and
        // the button is removed.
        if (billingClientUtils != null) {
            billingClientUtils.endBillingConnection();
            billingClientUtils = null;
        }
        if (googlePayTools != null) {
            googlePayTools.dis();
        }
        if (floatBall != null) {
            floatBall.reomveView();
            floatBall = null;
        }
    }

    @Override
    public void onStart() {
        LogUtil.e("GameSdk=onStart");
    }

    @Override
    public void onStop() {
        LogUtil.e("GameSdk=onStop");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mData) {
        LogUtil.e("GameSdk=onActivityResult");
        // Activity results go to both the older Google pay helper and the Facebook callback
        // manager, whichever exist.
        if (googlePayTools != null) {
            googlePayTools.getHandleActivityResultData(requestCode, resultCode, mData);
        }
        if(callbackManager!=null){
            callbackManager.onActivityResult(requestCode, resultCode, mData);
        }

    }

    @Override
    public void onRestart(Context context) {
        LogUtil.e("GameSdk=onRestart");
        // Coming back after a stop checks for lost payments again, and binds an invite code the
        // player copied meanwhile.
        getLoadPayData(context);
        bindCode();
        if(floatBall!=null){
            floatBall.cloaseRed();
        }
    }

    //申请权限后返回结果
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 9999 is the code used by both requests in this class.
        if (requestCode == 9999) {
            if (grantResults == null) {
                return;
            }
            // An empty result array, as when the request is interrupted, reports nothing to the
            // listener.
            if (grantResults.length < 1) {
                return;
            }
            // Only the first result is checked, which is the storage permission.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                iRequestPermissions.grantedResult();
            } else {
                // Asks again for storage alone while the system still allows a rationale; after
                // the user chooses not to be asked again it returns false and the denial is
                // reported.
                if (ActivityCompat.
                        shouldShowRequestPermissionRationale((Activity) mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(((Activity) mContext),
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9999);
                } else {
                    iRequestPermissions.deniedResult();
                }
            }
        }
    }


    public Context getmContext() {
        return mContext;
    }

    /**
     * 支付工具返回逻辑
     */
    //充值成功进行消耗在上报
    @Override
    public void onResultSuccessData(Purchase purchase) {
        if(purchase!=null){
            // The purchase is passed on for receipt upload with false as the second argument; the
            // result comes back under a tag that is not listed and is handled by the default
            // branch.
            spGameSdkLogic.googlePlayReceipt(purchase,false);
        }
    }

    @Override
    public void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase) {
        // Same as above for the purchase type of the older GooglePayTools helper.
        if (purchase != null) {
            spGameSdkLogic.googlePlayReceipt(purchase, false);
        }
    }

    @Override
    public void onFinish() {
        // Disposes the GooglePayTools helper when billing reports it has finished.
        if (googlePayTools != null) {
            googlePayTools.dis();
        }
    }

    /**
     * Logging out removes the button. Logging in only sets the flag, which enables the loginAuto
     * shortcut and the rebuild on rotation.
     */
    public void setLogin(boolean login) {
        if (!login) {
            if (floatBall != null) {
                floatBall.reomveView();
            }
            floatBall = null;
        }
        isLogin = login;
    }

    public IFBMainReslut getIfbMainReslut() {
        return ifbMainReslut;
    }

    public void setIfbMainReslut(IFBMainReslut ifbMainReslut) {
        this.ifbMainReslut = ifbMainReslut;
    }



    /**
     * 按屏幕方向打开Facebook页面
     */
    public void openFacebookActivity(Context context) {
        this.mContext = context;
        // Landscape opens FBMainAcitivty; portrait and any other orientation value open
        // FBPortActivity.
        int orientation = this.mContext.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IntentTool.setIntent(context, FBMainAcitivty.class);
        } else {
            IntentTool.setIntent(context, FBPortActivity.class);
        }
    }

    /**
     * 在设置sdk角色信息时候，找开bean进行赋值
     */
    public void setRoleInfo(RoleInfo roleInfo) {
        // A null role is logged and stored, and the method returns before changing roleBean, so
        // the previous role bean stays with FBTools.
        if (roleInfo == null) {
            LogUtil.e("角色信息未设置");
        }
        this.roleInfo = roleInfo;
        if(roleInfo==null){
            return;
        }
        // A new bean is made on each call, holding only the role id and server id.
        roleBean = new RoleBean();
        roleBean.setRole_id(roleInfo.getRole_id());
        roleBean.setServer_id(roleInfo.getServer_id());
        FBTools.FB_TOOLS.setRoleBean(roleBean);
    }


    public RoleBean getRoleBean() {
        return roleBean;
    }

    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleBean(RoleBean roleBean) {
        // Keeps this class and FBTools on the same bean.
        this.roleBean = roleBean;
        FBTools.FB_TOOLS.setRoleBean(roleBean);
    }

    public UnityPlayer getmUnityPlayer() {
        return mUnityPlayer;
    }

    public void setmUnityPlayer(UnityPlayer mUnityPlayer) {
        this.mUnityPlayer = mUnityPlayer;
    }

    public ISPLife getIspLife() {
        return ispLife;
    }

    public void setIspLife(ISPLife ispLife) {
        this.ispLife = ispLife;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}
