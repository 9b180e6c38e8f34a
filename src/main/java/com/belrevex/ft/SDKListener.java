/*
 * Receives the FusionSDK callbacks for init, login, logout, pay, exit and extension calls, and
 * forwards each outcome to static methods on MainActivity, often as JSON built from the SDK's
 * arguments. Errors are logged through MkLog and, while the activity given to the constructor is
 * still alive, also shown as a short toast. The activity is used only for those toasts, so a null
 * activity just suppresses them.
 */
package com.belrevex.ft;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import org.json.JSONObject;

public class SDKListener implements FusionSDKListener {
    /**
     * Checked for null and finishing state before each toast.
     */
    private Activity _activity;

    /**
     * 构造监听器。
     *
     * @param activity
     *            当前activity。
     */
    public SDKListener(Activity activity) {
        this._activity = activity;
    }

    @Override
    public void onInitSuccess(String msg) {
        showTip("调用init函数成功,msg:" + msg);



        // jo is created outside the try so that MainActivity.onInitSuccess is still reached when
        // msg is not JSON or lacks channelName; in that case it gets "{}", because the failure
        // happens before any put.
        JSONObject jo = new JSONObject();
        try {
            JSONObject jsonObj = new JSONObject(msg);
            String channel = jsonObj.getString("channelName");
            // biChannel is always empty; only channel carries the SDK value, e.g. msg
            // {"channelName":"x"} gives {"biChannel":"","channel":"x"}.
            jo.put("biChannel", "");
            jo.put("channel", channel);
        } catch (Exception e) {
            showErrTip("onInitSuccess失败", 1, -1, e.getMessage());

        }

        MainActivity.onInitSuccess(jo.toString());

    }

    @Override
    public void onInitFailed(int errType, int errCode, String errMsg) {
        showErrTip("(>_<)调用Init函数失败", errType, errCode, errMsg);
        MainActivity.onInitFail(errMsg);

    }

    @Override
    public void onLoginSuccess(String platformName, LoginUserInfo loginUserInfo) {
        showTip("调用login函数成功,platformName=" + platformName + "\r\n,LoginUserInfo" + "=" + loginUserInfo.toString());


        try {
            // The whole payload is built inside the try, so an exception here means
            // MainActivity.onLoginSuccess is never called and only the error path runs.
            JSONObject jo = new JSONObject();
            jo.put("nickName", loginUserInfo.getAccountName());// 渠道登陆用户的昵称
            // Concatenating with "" turns the account ID into a string whatever its type.
            jo.put("uid", loginUserInfo.getAccountID() + "");
            jo.put("accessToken", loginUserInfo.getAccessToken());// 渠道授权访问令牌
            jo.put("channelId", "");
            jo.put("channel", platformName);// 平台标识
            jo.put("productId", "");
            jo.put("channelUid", loginUserInfo.getChannelUID());
            jo.put("extendInfo", "");

            // MainActivity receives the JSONObject itself here, not its string form as in the init
            // callback.
            MainActivity.onLoginSuccess(jo);
        } catch (Exception e) {
            showErrTip("onLoginSuccess失败", 1, -1, e.getMessage());

        }

    }

    @Override
    public void onLoginFailed(String platformName, int errType, int errCode, String error) {
        showErrTip("(>_<)调用login函数失败,platformName=" + platformName, errType, errCode, error);
        MainActivity.onLoginFailed(error);
    }

    @Override
    public void onLogoutSuccess() {
        showTip("调用Logout函数成功，接下来调用login函数");

        try {
            MainActivity.LogoutCallback();

        } catch (Exception e) {
            showErrTip("onLogoutSuccess失败", 1, -1, e.getMessage());

        }

    }

    @Override
    public void onLogoutFailed(int errType, int errCode, String error) {
        showErrTip("(>_<)调用Logout函数失败", errType, errCode, error);
    }

    @Override
    public void onPaySuccess() {
        showTip("调用充值成功");
        MainActivity.PayCallbackSuccess();
    }

    @Override
    public void onPayFailed(int errType, int errCode, String error) {

        showErrTip("(>_<)调用充值失败", errType, errCode, error);
        MainActivity.PayCallbackFail();

    }

    @Override
    public void onExitSuccess() {
        showTip("调用Exit函数成功");

        // The MainActivity callback has to run before the kill, since killing this process ends
        // everything after it.
        MainActivity.ExitSuccessCallback();
        // 杀掉本应用进程
        android.os.Process.killProcess(android.os.Process.myPid());


    }

    @Override
    public void onExtendResult(int code, String msg) {
        String tipStr="ExtendResult："+"type=" + code + ",msg=" + msg;
        // Extension results go through the error path, so they are logged and toasted like
        // failures.
        showErrTip(tipStr);

    }

    private void showTip(String tip) {
    }

    private void showErrTip(String tip, int errType, int errCode, String error) {
        // Only the SDK's error message reaches the log and toast; the tip text and error codes are
        // not passed on.
        showErrTip(error);
    }

    private void showErrTip(String tip) {
        MkLog.e(tip);
        // A finishing or missing activity skips the toast, but the message has already been logged
        // above.
        if (_activity == null || _activity.isFinishing()) {
            return;
        }
        try {
            Toast.makeText(_activity, tip, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
    }

    @Override
    public void onCallExtMethodResult(String methodName, boolean isOK, Object... result) {
        // 扩展方法回调
        String tipStr = "onCallExtMethodResult：methodName=" + methodName + ",msg=" + isOK + ",result="
                + result[0].toString();
        MkLog.d(tipStr);

        // Reduces the returned country code to two values: "1" sets MainActivity.countryCode to 1,
        // and any other number, e.g. "3", sets it to 2.
        if (methodName.equals("getCountryCode4LuZhu")) {
            int countryCode = Integer.parseInt(result[0].toString());
            if (countryCode == 1)
                MainActivity.countryCode = 1;
            else
                MainActivity.countryCode = 2;
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("name", methodName);
            String resultStr = result[0].toString();
            // The result is nested as an object when result[0] parses as a JSON object, otherwise
            // stored as its plain string, e.g. "42" yields {"name":...,"result":"42"}.
            try {
                JSONObject resultJSONObject = new JSONObject(resultStr);
                jo.put("result", resultJSONObject);
            } catch (Exception ex) {
                jo.put("result", resultStr);
            }
            String retStr = jo.toString();
            Log.d("MainActivity", "onCallExtMethodResult:" + retStr);
            MainActivity.CallExtMethodResult(retStr);
        } catch (Exception e) {
            Log.e("MainActivity", "onCallExtMethodResult excption:" + e.getMessage());
        }

    }

}
