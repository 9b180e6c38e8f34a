/*
 * Bind-email screen: onClick validates the three fields and, when all pass, sends email and
 * password through the presenter. On code 200 onSuccueesData stores the bound email, replaces the
 * saved auto-login data with email, password and type "login", then closes. Request failures reach
 * RequestActivity.failData, which toasts the message.
 */
package com.zaldenia.sdk.model.bind;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.RequestActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Binds an email and password to the current (guest or Facebook) account (user/bind-email). Once bound,
 * the account logs in (and auto-logs in) by email.
 */
public class UserbindEmailActivity extends RequestActivity {
    private EditText emailEdit, passwordEdit, againEdit;
    /**
     * Kept from the last submit so the success handler saves exactly the values that were sent,
     * even if the fields were edited meanwhile.
     */
    private String email, password;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_bind_email;
    }

    @Override
    public void baseInit() {
        emailEdit = findViewById(R.id.sp_et_email);
        passwordEdit = findViewById(R.id.sp_et_password);
        againEdit = findViewById(R.id.sp_et_password_again);
        setListener(findViewById(R.id.fl_back), findViewById(R.id.sp_btn_submit));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sp_btn_submit) {
            // The email is trimmed but the password is not, so spaces count as password
            // characters.
            email = emailEdit.getText().toString().trim();
            password = passwordEdit.getText().toString();
            // Checks run in order and only the first failure is shown; nothing is sent until all
            // three pass.
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                ToastUtil.showShort(this, R.string.sp_error_email);
            } else if (password.length() < 6 || password.length() > 20) {
                ToastUtil.showShort(this, R.string.sp_error_password);
            } else if (!TextUtils.equals(password, againEdit.getText().toString())) {
                ToastUtil.showShort(this, R.string.sp_error_password_again);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("email", email);
                map.put("password", password);
                presenter.bindEmail(map);
            }
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // The presenter reports other requests of this screen too; only the bind result is handled
        // here.
        if (!"bindEmailResult".equals(tag)) {
            return;
        }
        if (code == 200) {
            SPGameSdk.GAME_SDK.getTokenLogic().saveBindEmail(this, email);
            // Takes the user name already stored by the token logic, so the saved auto-login entry
            // keeps the account's name while switching to email login.
            SPGameSdk.GAME_SDK.getAutoLoginLogic().saveLoginData(this, email, password, "login",
                    SPGameSdk.GAME_SDK.getTokenLogic().getUserName(this));
            ToastUtil.showShort(this, R.string.sp_bind_success);
            AppManager.getAppManager().finishActivity(this);
        } else {
            ToastUtil.showShort(this, msg);
        }
    }
}
