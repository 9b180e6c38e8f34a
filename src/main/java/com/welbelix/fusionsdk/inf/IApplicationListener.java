/*
 * Application lifecycle hooks for a proxy class created by reflection.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 渠道/游戏的Application代理，类名由清单 meta-data FS_GAME_PROXY_APPLICATION_NAME 指定，
 * 须有公开的无参构造方法（FusionApplicationProxy 反射创建）
 */
public interface IApplicationListener {

    /**
     * Called with the real Application on creation.
     */
    void onProxyCreate(Application application);

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onTerminate();
}
