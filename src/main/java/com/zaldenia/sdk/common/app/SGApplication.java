/*
 * Enum singleton with the same start-up sequence as SGApp, plus a static reference to the host
 * Application. onCreate passes the Application to SPGameSdk, stores its Context and the
 * Application, constructs DeviceUuidFactory and reads the uuid, then init reads the config,
 * fetches the Google advertising id on a worker thread, hands it to handler for saving through
 * GaidTool, and installs the crash handler.
 */
package com.zaldenia.sdk.common.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.AdvertisingIdClient;
import com.zaldenia.sdk.common.util.GaidTool;
import com.zaldenia.sdk.common.util.crashreport.CrashHandler;
import com.zaldenia.sdk.common.util.uuid.DeviceUuidFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum SGApplication {
    SG_APPLICATION;
    /**
     * Static, so it is shared by the enum constant and getInstance; it stays null until onCreate
     * runs, and both getApplication and getInstance return null before that.
     */
    private static Application application;

    private Context mContext;

    public Context getmContext() {
        return mContext;
    }

    public Application getApplication() {
        return application;
    }


    public static Application getInstance() {
        return application;
    }

    // 1009: Google advertising id fetched
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1009) {
                String adId = (String) msg.obj;
                if (TextUtils.isEmpty(adId)) {
                    GaidTool.getGaidStr(mContext);
                }
                GaidTool.saveGaid(adId, mContext);
            }
        }
    };

    public void onCreate(Application application) {
        SPGameSdk.GAME_SDK.setApplication(application);
        mContext = application.getApplicationContext();
        // Each onCreate call replaces the stored Application with the one passed in.
        SGApplication.application = application;
        new DeviceUuidFactory(mContext);
        DeviceUuidFactory.getUuid();
        init(mContext);
    }

    private void init(Context context) {
        ConfigManager.CONFIG_MANAGER.readConfig(context);
        // Each onCreate call makes a new single-thread executor; it is shut down once the look-up
        // has been queued, so its thread ends after the look-up.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adId = AdvertisingIdClient.getGoogleAdId(context);
                    Message message = new Message();
                    message.what = 1009;
                    message.obj = adId;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // If getGoogleAdId throws, the exception is only printed and no 1009 message
                    // is sent, so handler saves no id for this start-up.
                    e.printStackTrace();
                }
            }
        });
        executorService.shutdown();
        CrashHandler.getInstance().init(context);

    }
}
