/*
 * Application base class that hands attach, create, configuration-change and terminate events to
 * FusionApplicationProxy. Fusion configuration is loaded in attachBaseContext before the proxy is
 * attached. The proxy hears each later event after the framework's own handling, except
 * onTerminate, where the proxy comes first.
 */
package com.welbelix.fusionsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.welbelix.fusionsdk.helper.FusionApplicationProxy;
import com.welbelix.fusionsdk.helper.FusionConfigParamsHelper;

/**
 * 游戏 Application 的基类：读取聚合配置，并把生命周期转给 FusionApplicationProxy
 * （再转给 meta-data FS_GAME_PROXY_APPLICATION_NAME 指定的渠道 Application 代理）
 */
public class FusionSDKApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loaded before the proxy call below, so the configuration is already in place when the
        // proxy is attached.
        FusionConfigParamsHelper.getInstance().loadConfig(base);
        // 代理在这里创建，必须早于 onCreate
        FusionApplicationProxy.getInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FusionApplicationProxy.getInstance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FusionApplicationProxy.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        // The proxy is notified before super here, the reverse of the order in the other
        // callbacks.
        FusionApplicationProxy.getInstance().onTerminate(this);
        super.onTerminate();
    }
}
