/*
 * Connects the fusion SDK's BaseAdapter contract to SPGameSdk, covering initialization, login,
 * logout, payment, role reporting, lifecycle forwarding and Facebook-related extension calls. On
 * API 23 and above, login first passes through a storage-permission request. A grant leads to
 * doLogin. A refusal opens a dialog that asks again, opens the app settings page or exits, and a
 * return from settings re-enters through onActivityResult with permissionRequestCode. A successful
 * channel login goes through afterLoginSDK, and its callback notifies the game listener and shows
 * the channel float view. initSDK sets mActivity and gameID, which the later login callback and
 * onConfigurationChanged read.
 */
package com.welbelix.fusionsdk.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.welbelix.fusionsdk.adapter.utils.EventTrackingUtil;
import com.welbelix.fusionsdk.adapter.utils.ExtendMethodInfo;
import com.welbelix.fusionsdk.adapter.utils.SdkConstant;
import com.welbelix.fusionsdk.adapter.utils.Share2FacebookUtil;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.baseadapter.IAdapterCallback;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;
import com.welbelix.permission.MkPermissionHandler;
import com.welbelix.permission.inf.IMkPermissionCallback;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingParam;
import com.zaldenia.sdk.bean.RoleInfo;
import com.zaldenia.sdk.common.util.SystemUtil;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.RoleBean;
import com.zaldenia.sdk.model.listener.ILogOutListener;
import com.zaldenia.sdk.model.listener.ILoginListener;
import com.zaldenia.sdk.model.listener.IPurchasingListener;
import com.zaldenia.sdk.model.listener.IRoleInfo;
import com.zaldenia.sdk.model.listener.ISPGameListener;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SDKluzhuAdapter extends BaseAdapter {
    /**
     * Set in initSDK. The login callback and onConfigurationChanged use this stored activity, not
     * the one passed to them, so initSDK must run first.
     */
    private Activity mActivity;
    /**
     * Channel uid stored on loginSuccess and later handed to Share2FacebookUtil when the role
     * enters the game. It stays empty until a login succeeds.
     */
    private String userID = "";
    /**
     * Read from the config parameter "af_game_id" in initSDK and sent as game_id in the login
     * parameters.
     */
    private String gameID = "";
    /**
     * Last role submitted through submitGameRoleInfo. doPay uses the role passed to pay, not this
     * field.
     */
    private GameRoleInfo gameRoleInfo;
    private String writeStoragePermission= Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private String[] permissions=new String[]{writeStoragePermission};
    /**
     * Request code for the app settings page. onActivityResult matches it to recheck the storage
     * permission after the user returns.
     */
    private int permissionRequestCode=29991;

    @Override
    public void initSDK(final Activity activity) {
        gameID = FusionConfigParamsHelper.getInstance().getSDKParam("af_game_id");
        mActivity = activity;
        // This listener reports both initialization and payment results. paySuccess and payFail
        // call the same afterPaySDK/afterPaySDKFailed callbacks as the listener in doPay.
        SPGameSdk.GAME_SDK.init(activity, new ISPGameListener() {
            @Override
            public void successInit() {
                afterInitSDK();
            }

            @Override
            public void failInit() {
                // Initialization failure reaches the game with code 31001.
                afterInitSDKFailed(31001,"初始化失敗");
            }

            @Override
            public void paySuccess() {
                afterPaySDK();
            }

            @Override
            public void payFail() {
                // A refused resent receipt (lost-order recovery) reaches the game as a failed payment.
                afterPaySDKFailed(34002,"支付失敗");
            }

        });
    }


    /**
     * 请求核心权限（读写权限）
     *
     * @param activity
     */
    private void requestPermission(final Activity activity) {
        // The outcome arrives asynchronously in the callback. Only onGranted and onRefused act;
        // onAllGranted does nothing.
        MkPermissionHandler.getInstance().requestSelfPermission(activity, permissions, null,  false,
                false, new IMkPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedList) {
                        // doLogin runs for each granted entry equal to the storage permission, so
                        // login starts only when that permission is among the granted ones.
                        if (grantedList.size() > 0) {
                            for (int i = 0; i < grantedList.size(); i++) {
                                if (grantedList.get(i).equals(writeStoragePermission)) {
                                    doLogin(activity);
                                }
                            }
                        }
                    }

                    @Override
                    public void onAllGranted() {

                    }

                    @Override
                    public void onRefused(final List<String> refusedList) {
                        // Each refused entry matching the storage permission opens the explanation
                        // dialog. The user then chooses between requesting again, the settings
                        // page or exiting.
                        if (refusedList.size() > 0) {
                            for (int i = 0; i < refusedList.size(); i++) {
                                //如果是读写权限
                                if (refusedList.get(i).equals(writeStoragePermission)) {
                                    //被拒绝了核心(读写)权限则弹出权限说明对话框
                                    showSelectPermissionDialog(activity, writeStoragePermission);
                                }
                            }
                        }
                    }
                });
    }


    /**
     * 这里可以使用自定义AlertDialog，
     *
     * @param activity
     * @param permissionKey
     */
    private void showSelectPermissionDialog(final Activity activity, final String permissionKey) {
        // The builder already carries the non-cancelable confirm button. The exit button is added
        // only on API 23+ when the system will not show a rationale, meaning another system prompt
        // is not expected. The user can then only go to settings or quit.
        AlertDialog.Builder builder = newShowPermissionConfirmDialog(activity, permissionKey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!activity.shouldShowRequestPermissionRationale(permissionKey)) {
                builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MkUtil.exitApp(activity);//退出应用
                    }
                });
            }
        }
        // The dialog cannot be dismissed by back or an outside touch, because the builder set
        // cancelable to false. The user must press a button.
        builder.show();//显示对话框
    }

    /**
     * 提权界面
     *
     * @param activity
     * @param permissionKey
     * @return
     */
    private AlertDialog.Builder newShowPermissionConfirmDialog(final Activity activity, final String permissionKey) {
        // Builds the shared explanation dialog. Its confirm action chooses between reopening the
        // system prompt and the settings page.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);//创建AlertDialog.
        builder.setTitle("提示");
        builder.setMessage("當前應用缺少必要權限，【存儲】僅用於加載儲存遊戲資源，確保應用正常運行的權限A。");
        builder.setCancelable(false);
        builder.setPositiveButton("確認", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // From API level 23 (runtime permissions) on, one of the two branches runs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The rationale check here matches the one in showSelectPermissionDialog.
                    // False sends the user to settings, whose return is handled in
                    // onActivityResult. True reruns requestPermission, which loops back into
                    // onGranted or onRefused.
                    if (!activity.shouldShowRequestPermissionRationale(permissionKey)) {
                        startAppSettingsPage(activity);//跳转到权限设置页面
                    } else {
                        requestPermission(activity);//申请缺少的权限
                    }
                }
            }
        });
        return builder;
    }

    /**
     * 跳转到应用的权限设置页面
     *
     * @param activity
     */
    private void startAppSettingsPage(final Activity activity) {
        try {
            // Opens the system details page for this app's package. Returning from it triggers
            // onActivityResult with permissionRequestCode.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            activity.startActivityForResult(intent, permissionRequestCode);
        } catch (Exception e) {
            // If the settings page cannot be started, the error is only logged and login does not
            // continue until login is called again.
            MkLog.e(e.getMessage(), e);
        }
    }


    @Override
    public void showFloatView(final Activity activity, boolean isShow) {
        // Only delegates to the base class. The channel's own float view is shown after login by
        // showChannelFloatView.
        super.showFloatView(activity, isShow);
    }

    private void doLogin(final Activity activity){
        SPGameSdk.GAME_SDK.login(activity, new ILoginListener() {
            @Override
            public void loginSuccess(String uid, String displayUid) {
                MkLog.d("登录成功>uid:" + uid + " displayUid>:" + displayUid);
                userID = uid;
                // The channel uid goes in as uuid, displayUid as login_token, and the configured
                // gameID as game_id. getApiLoginAccount turns the map into the account passed to
                // afterLoginSDK with the current channel name.
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("uuid", userID);
                paramsMap.put("login_token", displayUid);
                paramsMap.put("game_id", gameID);
                final String platformName = UsLocalSaveHelper.getInstance().getChannelName();
                afterLoginSDK(mActivity, getApiLoginAccount(paramsMap), platformName, new IAdapterCallback() {
                    @Override
                    public void onCallback(int code, String desc, Map resultMap) {
                        // The cast unboxes, so resultMap must hold userId as an Integer. A missing
                        // key throws NullPointerException, and other missing values arrive as
                        // null.
                        int userId = (int) resultMap.get("userId");
                        String username = (String) resultMap.get("username");
                        String accessToken = (String) resultMap.get("accessToken");
                        String channelUid = (String) resultMap.get("channelUid");
                        // A register event is reported on every successful login callback, before
                        // the game listener is notified.
                        EventTrackingUtil.getInstance().reportRegisterEvent(mActivity);
                        LoginUserInfo loginUserInfo = new LoginUserInfo(userId, username, accessToken, channelUid);
                        UsLocalSaveHelper.getInstance().getUsListener().onLoginSuccess(platformName, loginUserInfo);
                        MkLog.i(loginUserInfo.toString());
                        // The float view is shown only after the game listener has received the
                        // login result.
                        showChannelFloatView(activity);//展示sdk浮动窗口
                    }

                });
            }

            @Override
            public void loginFail() {
                // Both a failed and a closed login reach the game with code 32002 and differ only
                // in the message text.
                afterLoginSDKFailed(32002, "登入失敗");
            }

            @Override
            public void loginClose() {
                afterLoginSDKFailed(32002, "登入取消");

            }
        });
    }

    private void showChannelFloatView(final Activity activity){
        // Logout from the float view calls afterLogoutSDK directly. Unlike logout(), it does not
        // close the float view first.
        SPGameSdk.GAME_SDK.showFloatView(activity, new ILogOutListener() {
            @Override
            public void logOut() {
                afterLogoutSDK();
            }
        });
    }

    @Override
    public void login(final Activity activity, String params) {
        // Below API 23, storage permission is granted at install time, so the permission flow is
        // skipped and login starts at once.
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.M) {
            doLogin(activity);
            return;
        }
        requestPermission(activity);
    }

    @Override
    public void logout(final Activity activity) {
        // After the channel confirms logout, the float view is closed before the game is notified.
        SPGameSdk.GAME_SDK.logOut(activity, new ILogOutListener() {
            @Override
            public void logOut() {
                SPGameSdk.GAME_SDK.closeFloatView(activity);
                afterLogoutSDK();
            }
        });
    }

    private void doPay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo){
        final PurchasingParam purchasingParam = new PurchasingParam();
        // The order's money string is passed as is, and the role and server values are converted
        // to strings with String.valueOf.
        purchasingParam.setAmount(orderInfo.getPayMoneyString());
        // The game bill number is sent twice: as the channel's game order id and as the extension
        // value returned with the payment.
        purchasingParam.setGame_order_id(orderInfo.getUsBillNo());//CP订单号
        purchasingParam.setGame_role_id(gameRoleInfo.getRoleID());
        purchasingParam.setGame_role_name(gameRoleInfo.getRoleName());
        purchasingParam.setGame_role_level(String.valueOf(gameRoleInfo.getRoleLevel()));
        // The goods id is the package name with the order's goods id appended. For example,
        // package "com.example.game" and goods id "1001" give "com.example.game1001".
        purchasingParam.setGoods_id(activity.getPackageName() + orderInfo.getGoodsId());
        purchasingParam.setGoods_name(orderInfo.getGoodsName());
        purchasingParam.setServer_id(String.valueOf(gameRoleInfo.getServerID()));
        purchasingParam.setServer_name(gameRoleInfo.getServerName());
        purchasingParam.setExtension(orderInfo.getUsBillNo());// 透传参数
        SPGameSdk.GAME_SDK.purchasing(activity, purchasingParam, new IPurchasingListener() {
            @Override
            public void makeUpsuccess() {
            }

            @Override
            public void makeUpFail() {
            }

            @Override
            public void success() {
                // Success and failure use the same callbacks as the paySuccess/payFail handlers
                // registered in initSDK, so the game sees failure as code 34002.
                afterPaySDK();
            }

            @Override
            public void fail() {
                afterPaySDKFailed(34002,"支付失敗");
            }
        });
    }

    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject jsonObject) {
        // The extra JSON object is not used, and the payment relies only on the order and role
        // passed here.
        doPay(activity, orderInfo, gameRoleInfo);

    }

    @Override
    public void exit(Activity activity) {

    }


    public void updateRoleInfo(GameRoleInfo gameRoleInfo, boolean isCreate) {
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServer_id(String.valueOf(gameRoleInfo.getServerID()));//UID所在的区服
        roleInfo.setServer_name(gameRoleInfo.getServerName());//UID所在的区服名称
        roleInfo.setRole_level(String.valueOf(gameRoleInfo.getRoleLevel()));//游戏内角色等级
        roleInfo.setRole_name(gameRoleInfo.getRoleName());//游戏内角色名称
        roleInfo.setRole_id(gameRoleInfo.getRoleID());//角色id
        //用户登陆游戏和创建角色时需要调用，判断是注册用户和老用户
        int type = 1;
        if(isCreate){//创建角色时传2
            type = 2;
        }
        roleInfo.setType(type);//只能上传1  2
        // The report result is only logged, and neither success nor failure reaches the game.
        SPGameSdk.GAME_SDK.reportRoleData(roleInfo, new IRoleInfo() {
            @Override
            public void roleInfoSuccessResult() {
                MkLog.d("updateRoleInfo 上报成功");
            }

            @Override
            public void roleinfoFailResult() {
                MkLog.d("updateRoleInfo 上报失败");
            }

        });
    }

    /**
     * 角色升级方法
     * @param gameRoleInfo
     */
    private void setSdkRoleInfo(GameRoleInfo gameRoleInfo) {
        // Unlike updateRoleInfo, no type is set here. This is called only for role creation in
        // submitGameRoleInfo.
        RoleInfo roleInfo = new RoleInfo();
        roleInfo.setServer_id(String.valueOf(gameRoleInfo.getServerID()));//UID所在的区服
        roleInfo.setServer_name(gameRoleInfo.getServerName());//UID所在的区服名称
        roleInfo.setRole_level(String.valueOf(gameRoleInfo.getRoleLevel()));//游戏内角色等级
        roleInfo.setRole_name(gameRoleInfo.getRoleName());//游戏内角色名称
        roleInfo.setRole_id(gameRoleInfo.getRoleID());//角色id

        SPGameSdk.GAME_SDK.setRoleInfo(roleInfo);
    }


    public void setRoleInfo (GameRoleInfo gameRoleInfo){
        // Only role id and server id are passed. This runs when the role enters the game.
        RoleBean roleBean = new RoleBean();
        roleBean.setRole_id(gameRoleInfo.getRoleID());
        roleBean.setServer_id(String.valueOf(gameRoleInfo.getServerID()));
        SPGameSdk.GAME_SDK.setRoleBean(roleBean);
    }

    @Override
    public void submitGameRoleInfo(final Activity activity, final GameRoleInfo gameRoleInfo) {
        // The base class handles the submission first, and the role is stored before dispatch.
        super.submitGameRoleInfo(activity, gameRoleInfo);
        this.gameRoleInfo = gameRoleInfo;
        // Numeric types 2 (create), 3 (enter game) and 4 (level-up) are checked first. The string
        // type is consulted only when the number is none of these.
        int dataType = gameRoleInfo.getDataType();
        if(dataType==2){// 创建角色
            setSdkRoleInfo(gameRoleInfo); //角色升级接口
            EventTrackingUtil.getInstance().reportCreateRoleEvent(activity, gameRoleInfo); //af创建渠道事件
            updateRoleInfo(gameRoleInfo, true);// 上报服务器角色信息接口
        }else if(dataType==3){// 进入游戏
            updateRoleInfo(gameRoleInfo, false);//上报服务器角色信息接口
            // Entering the game reports the role, sets the role bean, sends the tracking events
            // and payment data, and then gives Facebook sharing the role and userID. It also
            // registers this adapter as the Facebook result listener.
            setRoleInfo(gameRoleInfo); //角色参数初始化接口
            EventTrackingUtil.getInstance().reportSpGameRoleInfo(activity, gameRoleInfo); //发送AF角色信息
            EventTrackingUtil.getInstance().reportLoginEvent(activity, gameRoleInfo);// af进入游戏事件
            EventTrackingUtil.getInstance().reportPaymentData(activity); //上报支付事件
            Share2FacebookUtil.setRoleInfo(activity, gameRoleInfo, userID);
            Share2FacebookUtil.setFbResultListener(activity, this);
        }else if(dataType==4){// 角色升级
            updateRoleInfo(gameRoleInfo, false);// 上报服务器角色信息接口
            // A level-up reports the role with type 1 and records a continuous event.
            EventTrackingUtil.getInstance().submitContinuousEvent(activity, gameRoleInfo);
        }else if(gameRoleInfo.getDataTypeStr().equals("vipChange")){// 角色vip升级
            EventTrackingUtil.getInstance().submitContinuousEvent(activity, gameRoleInfo);
        }else if(gameRoleInfo.getDataTypeStr().equals("diamondGift")){// 领取钻石週卡
            EventTrackingUtil.getInstance().reportWeekGiftEvent(activity, gameRoleInfo);
        }else if(gameRoleInfo.getDataTypeStr().equals("firstCharge")){// 提交首次充值
            EventTrackingUtil.getInstance().reportFirstPayEvent(activity, gameRoleInfo);
        }else if(gameRoleInfo.getDataTypeStr().equals("secondRetention")){// 次日留存
            EventTrackingUtil.getInstance().reportSecondRetentionEvent(activity);
        }else if(gameRoleInfo.getDataTypeStr().equals("payment")){// 上报支付事件
            EventTrackingUtil.getInstance().reportPaymentData(activity);
        }
    }

    @Override
    public void callExtMethod(Activity activity, String methodName, Object... objects) {
        // The base class runs first, then the name is matched against ExtendMethodInfo constants.
        // Numeric arguments must arrive as Strings because they are cast and parsed. For example,
        // _userTouchLike with {"a","b","3"} calls openLike(activity,"a","b",3). A non-String gives
        // ClassCastException, a non-number NumberFormatException, and too few arguments an index
        // error.
        super.callExtMethod(activity, methodName,objects);
        if (methodName.equals(ExtendMethodInfo.getCountryCode4LuZhu)) {
            // The country code is returned synchronously through the game listener with a success
            // flag of true.
            UsLocalSaveHelper.getInstance().getUsListener().onCallExtMethodResult(ExtendMethodInfo.getCountryCode4LuZhu, true, getCountryCode(activity));
        } else if(methodName.equals(ExtendMethodInfo._getActivityList)){ //获得可领取列表
            Share2FacebookUtil.getActivityList(activity, String.valueOf(objects[0]));
        }else if(methodName.equals(ExtendMethodInfo._userTouchLike)){
            Share2FacebookUtil.openLike(activity, String.valueOf(objects[0]), String.valueOf(objects[1]), Integer.valueOf((String)objects[2]));
        }else if(methodName.equals(ExtendMethodInfo._invitedActivity)){ //邀请好友
            Share2FacebookUtil.openInvitableFriends(activity, String.valueOf(objects[0]), Integer.valueOf((String)objects[1]));
        }else if(methodName.equals(ExtendMethodInfo._shareToFB)){ //分享
            Share2FacebookUtil.shareContent(activity, String.valueOf(objects[0]), Integer.valueOf((String)objects[1]));
        }else if(methodName.equals(ExtendMethodInfo._userGetGift)){ //用户领奖
            Share2FacebookUtil.receiverAward(activity, Integer.valueOf((String)objects[0]));
        }
    }

    /**
     * 国家代码为tw时返回1，其他返回2
     *
     * @param activity
     * @return
     */
    private int getCountryCode(Activity activity) {
        // Defaults to 1 and changes to 2 only when the first two characters, compared without
        // case, are not "tw". For example, "TW..." keeps 1 and "HK..." gives 2. Any exception,
        // such as a value shorter than two characters, keeps 1.
        int countryCode = 1;
        try {
            String countryName = SystemUtil.getCountryZipCode(activity);
            String countryCodeStr = countryName.substring(0, 2);
            if (!TextUtils.isEmpty(countryCodeStr)) {
                if (!countryCodeStr.toLowerCase(Locale.US).equals("tw")) {
                    countryCode = 2;
                }
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        MkLog.d("countryCode " + countryCode);
        return countryCode;
    }

    @Override
    public boolean isForeign() {
        return true;
    }

    @Override
    public boolean isShowExitDialog() {
        return false;
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return true;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        // Support is decided by MkUtil.isSupportMethod against ExtendMethodInfo. An unsupported
        // name is only logged, and false is returned.
        boolean isSupport = MkUtil.isSupportMethod(methodName, ExtendMethodInfo.class);
        if(!isSupport){
            MkLog.e("当前渠道不支持该扩展方法：" + methodName);
        }
        return isSupport;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // resultCode is not used. The permission is read directly after returning from settings:
        // granted leads to login, otherwise the dialog appears again.
        if (requestCode == permissionRequestCode) {
            // 跳转到应用的权限设置页面回调
            if (MkPermissionHandler.getInstance().checkSelfPermission(activity, writeStoragePermission)) {
                doLogin(activity);
            } else {
                showSelectPermissionDialog(activity, writeStoragePermission);
            }
        }
        // Every activity result is forwarded to SPGameSdk and the Facebook tools, whether or not
        // it was the permission request.
        SPGameSdk.GAME_SDK.onActivityResult(requestCode, resultCode, data);
        FBTools.FB_TOOLS.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Each lifecycle callback runs the base class first and then forwards to SPGameSdk.
        SPGameSdk.GAME_SDK.onDestroy();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        SPGameSdk.GAME_SDK.onPause();
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        SPGameSdk.GAME_SDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        SPGameSdk.GAME_SDK.onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        SPGameSdk.GAME_SDK.onStart();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        SPGameSdk.GAME_SDK.onStop();
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        SPGameSdk.GAME_SDK.onRestart(activity);
        // On restart, the Facebook tools are also notified after SPGameSdk.
        FBTools.FB_TOOLS.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The stored activity from initSDK is passed, not the new configuration.
        SPGameSdk.GAME_SDK.onConfigurationChanged(mActivity);

    }



    @Override
    public String getChannelFeatureFsUrl() {
        // Returns a fixed constant, unaffected by configuration.
        return SdkConstant.SDK_FS_URL;
    }

}
