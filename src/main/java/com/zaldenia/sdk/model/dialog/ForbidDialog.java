package com.zaldenia.sdk.model.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

/**
 * Ban screen opened by init when the device or account is banned (InitBean status 2); the server's
 * notice text is shown when it sent one. The only way on is to leave the game.
 */
public class ForbidDialog extends CommonActivity<BasePresenter> {

    @Override
    public BasePresenter createPresenter() {
        // This screen makes no requests, so it has no presenter.
        return null;
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_dialog_forbid;
    }

    @Override
    public void baseInit() {
        String content = SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(this).getNotice_content();
        // An empty notice keeps the layout's own text.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.sp_tv_forbid_content)).setText(content);
        }
        setListener(findViewById(R.id.sp_btn_forbid_exit));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sp_btn_forbid_exit) {
            // Finishes every activity of the task, then ends the process so the game cannot carry
            // on.
            finishAffinity();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onBackPressed() {
        // no way back into the game
    }

    @Override
    public void subscribeEvent(Object event) {

    }
}
