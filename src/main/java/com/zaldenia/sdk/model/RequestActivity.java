package com.zaldenia.sdk.model;

import android.view.View;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ToastUtil;

/**
 * Base of the small SDK screens that make CommonPresenter requests: fl_back (where the layout has one)
 * closes the screen and a failed request shows its message.
 */
public abstract class RequestActivity extends CommonActivity<CommonPresenter> {

    @Override
    public CommonPresenter createPresenter() {
        // The activity serves both as the context and as the view that receives results.
        return new CommonPresenter(this, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Layouts without fl_back never match here; subclasses call super first, so back works on
        // every screen.
        if (v.getId() == R.id.fl_back) {
            AppManager.getAppManager().finishActivity(this);
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        super.failData(code, msg, tag);
        // Every failed request shows its message, whatever its tag.
        ToastUtil.showShort(this, msg);
    }

    @Override
    public void subscribeEvent(Object event) {

    }
}
