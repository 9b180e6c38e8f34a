/*
 * Shows a notice page in a WebView. Its URL and an isInitData flag come from the launching
 * intent's "bundle" extra. The dismiss view closes the screen. When the flag is false, dismissing
 * also blanks the four notice fields of the stored init data and saves it, then reports successful
 * init to the game listener if one is set. onKeyDown returns false without calling the superclass,
 * so the activity's default key handling in onKeyDown is skipped.
 */
package com.zaldenia.sdk.model.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;

public class NoticeDialog extends CommonActivity implements View.OnClickListener {
    /**
     * Set from the intent in baseInit. False makes the click handler clear the stored notice and
     * complete init.
     */
    private boolean isInitData = false;


    @Override
    public void onClick(View v) {
        if (!isInitData){
            InitBean initBean = SPGameSdk.GAME_SDK.getTokenLogic().getInitBean(this);
            // After blanking all four fields and saving, the stored init data no longer carries
            // this notice.
            initBean.setNotice("");
            initBean.setNotice_content("");
            initBean.setNotice_tab("");
            initBean.setNotice_url("");
            SPGameSdk.GAME_SDK.getTokenLogic().saveData(initBean,this);
            // The init notice held back successInit (dialogController); closing it lets init finish.
            if (SPGameSdk.GAME_SDK.getIspGameListener() != null) {
                SPGameSdk.GAME_SDK.getIspGameListener().successInit();
            }
        }
        // Runs for both flag values, so the screen closes whether or not init was completed here.
        onBackPressed();
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.dialog_notice;
    }

    @Override
    public void baseInit() {
        WebView dialogContent = findViewById(R.id.dialog_content);
        View dialogDismiss = findViewById(R.id.dialog_dismiss);
        dialogDismiss.setOnClickListener(this);
        WebSettings webSetting = dialogContent.getSettings();
        // JavaScript is enabled for scripted notice pages. The wide viewport with overview mode
        // fits the page width to the view.
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(false);
        webSetting.setBuiltInZoomControls(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSetting.setLoadWithOverviewMode(true);
        dialogContent.setWebChromeClient(new WebChromeClient());
        dialogContent.setWebViewClient(new WebViewClient());
        // The launching intent must carry a "bundle" extra holding the isInitData and notice_url
        // keys.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isInitData = bundle.getBoolean("isInitData");
        dialogContent.loadUrl(bundle.getString("notice_url"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter, because this screen makes no presenter calls.
        return null;
    }

    @Override
    public void subscribeEvent(Object e) {

    }
}
