/*
 * Channel Application proxy whose only work is to start the channel SDK's SGApplication in
 * onCreate, passing it the real Application; the attach, configuration and terminate hooks are
 * left empty.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.zaldenia.sdk.common.app.SGApplication;

/**
 * 渠道的 Application 代理（清单 meta-data FS_GAME_PROXY_APPLICATION_NAME），
 * 在 Application.onCreate 时启动渠道SDK的 SGApplication
 */
public class SDKluzhuApplication implements IApplicationListener {

    @Override
    public void onProxyCreate(Application application) {
        SGApplication.SG_APPLICATION.onCreate(application);
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onTerminate() {
    }
}
