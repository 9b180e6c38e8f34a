/*
 * Invite-code dialog: OK trims the input, refuses an empty code with the hint text, and otherwise
 * sends it through the presenter's bindCode. The tagged result either closes the dialog with a
 * success toast or toasts the error. Cancel closes it without a request.
 */
package com.zaldenia.sdk.model.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.RequestActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Invite-code input of the user centre: binds a friend's code (commission/bind-code).
 */
public class InviteDialogActivity extends RequestActivity {
    private EditText codeEdit;

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_dialog_invite_code;
    }

    @Override
    public void baseInit() {
        codeEdit = findViewById(R.id.sp_et_invite_code);
        setListener(findViewById(R.id.sp_btn_invite_ok), findViewById(R.id.sp_btn_invite_cancel));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sp_btn_invite_cancel) {
            AppManager.getAppManager().finishActivity(this);
        } else if (v.getId() == R.id.sp_btn_invite_ok) {
            String code = codeEdit.getText().toString().trim();
            // Whitespace-only input trims to empty and is refused here, so no request is sent.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showShort(this, R.string.sp_invite_code_hint);
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("code", code);
            presenter.bindCode(map);
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        super.onSuccueesData(code, msg, data, tag);
        // Only the bindCode result is handled; transport failures are toasted by
        // RequestActivity.failData.
        if ("bindCode".equals(tag)) {
            if (code == 200) {
                ToastUtil.showShort(this, R.string.sp_invite_code_success);
                AppManager.getAppManager().finishActivity(this);
            } else {
                // An empty server message falls back to the text CodeType gives for the code.
                ToastUtil.showShort(this, TextUtils.isEmpty(msg) ? CodeType.COMMON_TYPE.getCodeType(code) : msg);
            }
        }
    }
}
