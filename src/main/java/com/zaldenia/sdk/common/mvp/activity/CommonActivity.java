package com.zaldenia.sdk.common.mvp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.zaldenia.sdk.common.mvp.presenter.BasePresenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.AppManager;

/**
 * Base of the SDK screens: content view, presenter, baseInit, then registration with AppManager.
 */
public abstract class CommonActivity<P extends BasePresenter> extends FragmentActivity
        implements IView, View.OnClickListener {

    protected P presenter;
    protected View rootView;

    /**
     * @return the screen's presenter, or null when it makes no requests
     */
    public abstract P createPresenter();

    /**
     * @return an R.layout id (or a ready View)
     */
    public abstract Object getLayoutViewId();

    public abstract void baseInit();

    public abstract void subscribeEvent(Object event);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must return a View or an Integer, because anything else throws ClassCastException here.
        Object layout = getLayoutViewId();
        if (layout instanceof View) {
            setContentView((View) layout);
        } else {
            // Inflated into the content frame, so the layout's own size attributes apply.
            setContentView((Integer) layout);
        }
        // The first child of the content frame is the layout's own root view.
        rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        // Created before baseInit so that baseInit can use it; it may be null.
        presenter = createPresenter();
        baseInit();
        // Registered only after baseInit returns, so if baseInit throws, the activity is never
        // added.
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Makes this screen the click listener of each given view (null views are skipped).
     */
    protected void setListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    protected void hideSystemNavigationBar() {
        // The layout flag lets content draw under the hidden bar; sticky mode shows the bar only
        // briefly after a swipe.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
    }

    @Override
    public void failData(int code, String msg, String tag) {
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void onCompleted(String tag) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addActivity call made in onCreate.
        AppManager.getAppManager().removeActivity(this);
    }
}
