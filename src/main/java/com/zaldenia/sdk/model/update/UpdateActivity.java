/*
 * Shows a forced-update prompt. baseInit reads the "bundle" extra from the launching intent and
 * wires both buttons. onClick then either passes the download link in a new Bundle to
 * UpdateDownloadActivity or closes every activity of the task and kills the process. Back does
 * nothing, so these two buttons are the only ways out.
 */
package com.zaldenia.sdk.model.update;

import android.os.Bundle;
import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.util.IntentTool;

/**
 * Forced-update prompt from init ("bundle": force_update, download_link). "Update now" opens the
 * download screen (this prompt stays below it); "Quit" leaves the game.
 */
public class UpdateActivity extends CommonActivity<BasePresenter> {
    private Bundle bundle;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_dialog_update;
    }

    @Override
    public void baseInit() {
        bundle = getIntent().getBundleExtra("bundle");
        setListener(findViewById(R.id.sp_btn_update_now), findViewById(R.id.sp_btn_update_cancel));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sp_btn_update_now) {
            Bundle download = new Bundle();
            // The null check covers an intent started without the "bundle" extra: the download
            // screen then gets a null link instead of this line throwing.
            download.putString("download_link", bundle == null ? null : bundle.getString("download_link"));
            IntentTool.setBundleIntent(this, UpdateDownloadActivity.class, download);
        } else if (v.getId() == R.id.sp_btn_update_cancel) {
            finishAffinity();
            // finishAffinity only closes the activities; killing this process afterwards also ends
            // whatever else still runs in it.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onBackPressed() {
        // the update is forced
    }

    @Override
    public void subscribeEvent(Object event) {

    }
}
