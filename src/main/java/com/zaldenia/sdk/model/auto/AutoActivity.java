/*
 * Runs a timed auto-login screen: it shows a waiting fragment, then sends a login request built
 * from the saved-login bundle passed in the intent. One Handler drives the steps by message code:
 * 2 sends the request, 3 swaps to the success fragment, and 4 reports the saved uuid and token to
 * the SDK's login listener and closes. The presenter's reply comes back through onSuccueesData or
 * failData under the tag "LoginResult". Lifecycle callbacks pause message handling while stopped,
 * and onRestart queues a step again. The waiting fragment can cancel pending steps through
 * clickReslut.
 */
package com.zaldenia.sdk.model.auto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.AccessToken;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameEvent;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.auto.fragment.AutoWaitFragment;
import com.zaldenia.sdk.model.auto.fragment.AutologinSuccessFragment;
import com.zaldenia.sdk.model.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class AutoActivity extends CommonActivity<CommonPresenter> implements IAutoWait {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private Handler handler;
    private Bundle data;
    /**
     * True after onStop or onDestroy and false again after onRestart. While it is true, the
     * handler throws messages away rather than deferring them.
     */
    private boolean isDestoryFlag = false;
    // Set when the user stops the auto-login (clickReslut); coming back does not start it again.
    private boolean isCancel = false;
    private AutoWaitFragment autoWaitFragment;
    private AutologinSuccessFragment autologinSuccessFragment;
    private LoginBean loginBean;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestoryFlag = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isDestoryFlag = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isDestoryFlag = false;
        // After a cancel the removed steps stay removed, and nothing is queued again.
        if (isCancel) {
            return;
        }
        // If the success screen is already showing, only the final report (step 4) is left.
        // Otherwise the step was lost while stopped, so the login request (step 2) is sent again
        // after 3000 ms.
        if (autologinSuccessFragment.isVisible()) {
            handler.sendEmptyMessageDelayed(4, 2000);
        } else {
            handler.sendEmptyMessageDelayed(2, 3000);
        }
    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void baseInit() {
        // Message codes chain into each other through delayed sends, so the order is 2, then 3
        // after 1000 ms, then 4 after 2000 ms.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // A message that arrives while stopped is dropped for good, so onRestart has to
                // queue a step again.
                if (isDestoryFlag) {
                    return;
                }

                // Step 1 puts the display name and login type into the success fragment's
                // arguments, then chains to step 2 after one second.
                if (msg.what == 1) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", data.getString("username_key"));
                    bundle.putString("login_type", data.getString("login_type"));
                    autologinSuccessFragment.setArguments(bundle);
                    handler.sendEmptyMessageDelayed(2, 1000);
                } else if (msg.what == 2) {
                    // Tells the waiting fragment, through setEanbleLogin, that the request is
                    // about to go out.
                    if (autoWaitFragment != null) {
                        autoWaitFragment.setEanbleLogin();
                    }

                    Map<String, Object> params = new HashMap<>();
                    // Parameters depend on which loginTyeData entry the stored login_type matches.
                    // "login" sends the saved username and password, "facebook" needs a current,
                    // unexpired access token, and "tourist" sends an empty tourist field. If the
                    // bundle is empty or the type matches none of these, login is called with an
                    // empty map.
                    if (data != null && !data.isEmpty()) {
                        if (TextUtils.equals(data.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[0])) {
                            params.put("username", data.get("username"));
                            params.put("password", data.get("password"));
                            params.put("login_type", AutoLoginLogic.loginTyeData[0]);
                        } else if (TextUtils.equals(data.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[1])) {
                            AccessToken accessToken = AccessToken.getCurrentAccessToken();
                            // With no usable Facebook token, the user goes to manual login and no
                            // request is sent.
                            if (accessToken == null || accessToken.isExpired()) {
                                IntentTool.setIntent(AutoActivity.this, LoginActivity.class);
                                AppManager.getAppManager().finishActivity(AutoActivity.this);
                                return;
                            } else {

                                params.put("facebook_token", accessToken.getToken());
                                params.put("facebook_id", accessToken.getUserId());
                                params.put("login_type", AutoLoginLogic.loginTyeData[1]);
                            }
                        } else if (TextUtils.equals(data.get(AutoLoginLogic.loginTypeKey).toString(), AutoLoginLogic.loginTyeData[2])) {
                            params.put("tourist", "");
                            params.put("login_type", AutoLoginLogic.loginTyeData[2]);
                        }
                    }
                    // The reply arrives in onSuccueesData or failData carrying this tag.
                    presenter.login(params, "LoginResult");
                } else if (msg.what == 3) {
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Bundle bundle = new Bundle();
                    bundle.putString("userName", data.getString("username_key"));
                    bundle.putString("login_type", data.getString("login_type"));
                    autologinSuccessFragment.setArguments(bundle);

                    // The success fragment is added to the container the first time and only shown
                    // on later runs, because a FragmentTransaction rejects adding a fragment that
                    // is already added.
                    if (!autologinSuccessFragment.isAdded()) {
                        fragmentTransaction.hide(autoWaitFragment).add(R.id.sp_main_content, autologinSuccessFragment).commit();
                    } else {
                        fragmentTransaction.hide(autoWaitFragment).show(autologinSuccessFragment).commit();
                    }
                    handler.sendEmptyMessageDelayed(4, 2000);
                } else if (msg.what == 4) {
                    // Reads back the uuid and login token that onSuccueesData saved before it
                    // queued step 3.
                    SPGameSdk.GAME_SDK.getiLoginListener().loginSuccess(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(AutoActivity.this), SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(AutoActivity.this));
                    AppManager.getAppManager().finishActivity(AutoActivity.this);
                }
            }
        };

        // The intent must carry a "bundle" extra: it is read here with no null check, and the
        // fragment arguments below depend on it.
        data = getIntent().getBundleExtra("bundle");
        autoWaitFragment = new AutoWaitFragment();
        autoWaitFragment.setIAutoWaitReslut(this);
        autologinSuccessFragment = new AutologinSuccessFragment();

        Bundle bundle = new Bundle();
        bundle.putString("userName", data.getString("username_key"));
        bundle.putString("login_type", data.getString("login_type"));
        autoWaitFragment.setArguments(bundle);

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // replace clears whatever is already in the container before the waiting fragment goes in.
        fragmentTransaction.replace(R.id.sp_main_content, autoWaitFragment).commit();

        // The first request goes out three seconds after the screen opens; clickReslut can still
        // cancel it during this time.
        handler.sendEmptyMessageDelayed(2, 3000);
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Only the "LoginResult" tag is handled; replies with any other tag are ignored.
        switch (tag) {
            case "LoginResult":
                if (code == 200) {
                    loginBean = (LoginBean) data;
                    SPGameSdk.GAME_SDK.getTokenLogic().saveLoginToken(AutoActivity.this, loginBean.getLogin_token(), loginBean);
                    // Account type 1 stores the password from the incoming bundle. Every other
                    // type stores an empty password, which leaves any stored password unchanged.
                    // For example, type 2 saves the username as "tourist", and type 3 saves the
                    // uuid as "facebook".
                    if (loginBean.getAccount_type() == 1) {
                        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(AutoActivity.this, loginBean.getUsername(), this.data.get("password").toString(), "login", loginBean.getUsername());
                    } else {
                        String name = "";
                        if (loginBean.getAccount_type() == 2) {
                            name = loginBean.getUsername();
                        } else {
                            name = loginBean.getUuid();
                        }

                        String loginType = "facebook";
                        if (loginBean.getAccount_type() == 2)
                            loginType = "tourist";
                        SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(AutoActivity.this, name, "", loginType, loginBean.getUsername());
                    }

                    SPGameEvent.SPEVENT.afLogin("auto");

                    // Step 3 runs after 1000 ms and shows the success fragment.
                    handler.sendEmptyMessageDelayed(3, 1000);
                } else {
                    // A non-200 reply sends the user to manual login and does not call the SDK
                    // login listener.
                    ToastUtil.showShort(AutoActivity.this, msg);
                    IntentTool.setIntent(AutoActivity.this, LoginActivity.class);
                    AppManager.getAppManager().finishActivity(AutoActivity.this);
                }
                break;
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        ToastUtil.showShort(this, msg);
        // A failed request, unlike a non-200 reply, reports loginFail to the listener and does not
        // open the manual login screen.
        SPGameSdk.GAME_SDK.getiLoginListener().loginFail();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void clickReslut() {
        // Steps 1 to 3 are removed, but a step 4 that is already queued still finishes. A request
        // that is already in flight still reaches onSuccueesData and queues step 3 again.
        isCancel = true;
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }
}
