/*
 * Shows a screen whose logout button ends the current session. The tap clears the stored session
 * through the SDK singleton, marks the SDK logged out with no role, tells the game's logout
 * listener, reloads SDK data and closes every activity tracked by AppManager.
 */
package com.zaldenia.sdk.model.dialog;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.model.CommonPresenter;

public class LoginTokenDialog extends CommonActivity<CommonPresenter> {


    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this, this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_logintoken;
    }

    @Override
    public void baseInit() {
        setListener(findViewById(R.id.login_out));
    }

    @Override
    public void subscribeEvent(Object e) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Session state and the login flag are cleared before the game's listener is called, so
        // the listener already sees a logged-out SDK with no role info.
        if (v.getId() == R.id.login_out){
            SPGameSdk.GAME_SDK.getAutoLoginLogic().logOut(this);
            SPGameSdk.GAME_SDK.getTokenLogic().clearLoginTokenKey(this);
            SPGameSdk.GAME_SDK.setLogin(false);
            SPGameSdk.GAME_SDK.setRoleInfo(null);
            SPGameSdk.GAME_SDK.getiLogOutListener().logOut();
            SPGameSdk.GAME_SDK.loadData();
            AppManager.getAppManager().finishAllActivity();
        }
    }
}
