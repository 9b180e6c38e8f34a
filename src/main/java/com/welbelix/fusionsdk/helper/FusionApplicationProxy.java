/*
 * Forwards Application lifecycle events to a game listener class whose name is read from the
 * manifest meta-data. attachBaseContext must come first, because it is the only place the listener
 * is created by reflection. Before that, or when lookup or creation fails, onCreate,
 * onConfigurationChanged and onTerminate do nothing. Each attachBaseContext call builds a fresh
 * listener and replaces the old one.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.welbelix.fusionsdk.inf.IApplicationListener;
import com.welbelix.fusionsdk.inf.IFusionApplication;
import com.welbelix.fusionsdk.util.MkLog;

public final class FusionApplicationProxy implements IFusionApplication {
    private static FusionApplicationProxy instance;
    /**
     * The value under this meta-data key must be a fully qualified class name with an accessible
     * no-argument constructor.
     */
    private String metaDataKey = "FS_GAME_PROXY_APPLICATION_NAME";
    private IApplicationListener listener;

    public static FusionApplicationProxy getInstance() {
        if (instance == null) {
            instance = new FusionApplicationProxy();
        }
        return instance;
    }

    public final void onCreate(Application application) {
        if (this.listener != null) {
            this.listener.onProxyCreate(application);
        }
    }

    public final void attachBaseContext(Context context) {
        this.listener = this.createApplicationListener(context);
        if (this.listener != null) {
            this.listener.onProxyAttachBaseContext(context);
        }
    }

    public final void onConfigurationChanged(Context context, Configuration newConfig) {
        if (this.listener != null) {
            this.listener.onProxyConfigurationChanged(newConfig);
        }
    }

    public final void onTerminate(Context context) {
        if (this.listener != null) {
            // The context argument is not passed on; the listener's onTerminate takes none.
            this.listener.onTerminate();
        }
    }

    private IApplicationListener createApplicationListener(Context context) {
        IApplicationListener listener = null;
        String className = readMetaData(context, this.metaDataKey);
        // isEmpty covers both "" and null; Bundle.getString returns null when the meta-data value
        // is not a String, for example a number.
        if (TextUtils.isEmpty(className)) {
            MkLog.e("获取游戏代理Application名称失败，请确认是否在清单文件中配置 " + metaDataKey + "标签");
        } else {
            try {
                // Class.forName loads the class and newInstance calls its no-argument constructor.
                // The class must implement IApplicationListener, otherwise the cast throws
                // ClassCastException, which none of these catch blocks handle.
                return (IApplicationListener) Class.forName(className).newInstance();
            } catch (ClassNotFoundException e) {
                MkLog.e("找不到" + className + ": " + e.getMessage(), e);
            } catch (InstantiationException e) {
                MkLog.e(e.getMessage(), e);
                MkLog.e("创建" + className + "失败");
            } catch (IllegalAccessException e) {
                MkLog.e(e.getMessage(), e);
            }
        }
        // Still null here, so any failure leaves the proxy without a listener.
        return listener;
    }

    private static String readMetaData(Context context, String key) {
        // Stays "" whenever an exception is raised below, so callers receive "" rather than null
        // on those paths.
        String info = "";

        try {
            // Without PackageManager.GET_META_DATA metaData is null.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Gives "" when the application has no meta-data or lacks the key. A present
            // non-string value yields null from getString.
            info = appInfo.metaData != null && appInfo.metaData.containsKey(key)
                    ? appInfo.metaData.getString(key) : "";
        } catch (PackageManager.NameNotFoundException e) {
            new IllegalArgumentException("非法的聚合参数配置项, key=" + key);
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }

        return info;
    }
}
