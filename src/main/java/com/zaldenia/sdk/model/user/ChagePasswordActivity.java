/*
 * Takes the old, new and repeated passwords, checks them locally, and sends old_password and
 * new_password through the inherited presenter's chagePassword request. The reply comes back in
 * onSuccueesData under the tag "chagePassword". On code 200, the password kept in the field is
 * handed to the auto-login logic before the screen closes, so onClick must set that field before
 * the request goes out.
 */
package com.zaldenia.sdk.model.user;

import android.text.TextUtils;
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
 * Changes the email account's password (user/change-password); the saved auto-login password follows.
 */
public class ChagePasswordActivity extends RequestActivity {
    private EditText oldEdit, passwordEdit, againEdit;
    /**
     * Holds the new password between the submit click and the reply that arrives later;
     * onSuccueesData reads it back from here.
     */
    private String password;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_change_password;
    }

    @Override
    public void baseInit() {
        oldEdit = findViewById(R.id.sp_et_old_password);
        passwordEdit = findViewById(R.id.sp_et_password);
        againEdit = findViewById(R.id.sp_et_password_again);
        setListener(findViewById(R.id.fl_back), findViewById(R.id.sp_btn_submit));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sp_btn_submit) {
            String oldPassword = oldEdit.getText().toString();
            password = passwordEdit.getText().toString();
            // Length counts characters: "abc12" (5) is rejected and 6 to 20 characters pass. The
            // old password only has to be non-empty.
            if (TextUtils.isEmpty(oldPassword) || password.length() < 6 || password.length() > 20) {
                ToastUtil.showShort(this, R.string.sp_error_password);
            } else if (!TextUtils.equals(password, againEdit.getText().toString())) {
                ToastUtil.showShort(this, R.string.sp_error_password_again);
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("old_password", oldPassword);
                map.put("new_password", password);
                presenter.chagePassword(map);
            }
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // A reply under any other tag gets only the superclass handling above.
        if (!"chagePassword".equals(tag)) {
            return;
        }
        if (code == 200) {
            SPGameSdk.GAME_SDK.getAutoLoginLogic().chagePassword(password);
            ToastUtil.showShort(this, R.string.sp_change_success);
            AppManager.getAppManager().finishActivity(this);
        } else {
            // Any code other than 200 shows the server's message and leaves the screen open for
            // another try.
            ToastUtil.showShort(this, msg);
        }
    }
}
