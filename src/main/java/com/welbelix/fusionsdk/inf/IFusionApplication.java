/*
 * Application lifecycle entry points. Unlike IApplicationListener, the last three methods also
 * receive a Context.
 */
package com.welbelix.fusionsdk.inf;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 聚合Application生命周期（FusionSDKApplication 转给 FusionApplicationProxy）
 */
public interface IFusionApplication {

    void onCreate(Application application);

    void attachBaseContext(Context context);

    void onConfigurationChanged(Context context, Configuration newConfig);

    void onTerminate(Context context);
}
