/*
 * Screen that downloads an APK from a link in its launch intent, shows the progress in a progress
 * bar, and opens the system package installer once the file arrives. Download callbacks post their
 * view and activity work through runOnUiThread. The cancel button finishes the screen. Leaving the
 * screen calls DownloadUtil's clear.
 */
package com.zaldenia.sdk.model.update;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.http.DownloadUtil;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.FileUtil;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.steven.fileprovider.FileProvider8;

import java.io.File;

public class UpdateDownloadActivity extends CommonActivity<CommonPresenter> {

    private ProgressBar sp_prog_download;
    private String apkPath;
    private Bundle bundle;

    @Override
    public void baseInit() {
        bundle = getIntent().getBundleExtra("bundle");
        findViewById(R.id.sp_btn_update_cancel).setOnClickListener(this);
        sp_prog_download = (ProgressBar) findViewById(R.id.sp_prog_download);
        apkPath = FileUtil.getSDCardBaseDir() + File.separator + "zaldenia/data/" + getPackageName() + "/apk/game.apk";
        DownloadUtil.get().download(bundle.getString("download_link"), "download", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                // Starting the installer is posted to the UI thread because it happens from the
                // download callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("apkpath", file.getAbsolutePath());

                        Intent install = new Intent(Intent.ACTION_VIEW);
                        // Points the VIEW intent at the downloaded file with the APK MIME type, so
                        // the system installer handles it.
                        FileProvider8.setIntentDataAndType(getApplicationContext(),
                                install, "application/vnd.android.package-archive",
                                file, true);
                        startActivity(install);

                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                LogUtil.e("onDownloading=" + progress);
                // Progress values are passed straight to the bar, so the bar's range must match
                // what the downloader reports.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sp_prog_download.setProgress(progress);
                    }
                });
            }

            @Override
            public void onDownloadFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.sp_btn_update_cancel) {
            // Finishes through AppManager, so its activity bookkeeping stays in step.
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void subscribeEvent(Object event) {

    }

    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this , this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_fg_load_update;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadUtil.get().clear();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling super, so the Activity's default key handling, where Back
        // is tracked, is skipped; the cancel button is the way out.
        return false;
    }
}
