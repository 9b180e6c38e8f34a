/*
 * Enum singleton that starts the SDK when the host Application is created. onCreate hands the
 * Application to SPGameSdk, keeps its application Context, constructs DeviceUuidFactory and reads
 * the uuid, then init loads the config, looks up the Google advertising id on a background thread
 * and installs the crash handler. The looked-up id travels back through handler, which stores it
 * via GaidTool using mContext, so mContext has to be set before init runs.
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

public enum SGApp {
    SG_APPLICATION;

    private Context mContext;

    public Context getmContext() {
        return mContext;
    }
    // 1009: Google advertising id fetched
    public   Handler handler = new Handler() {
        // Built with the no-argument Handler constructor, so messages run on the looper of the
        // thread that first touched SG_APPLICATION; when the id is empty, getGaidStr is called but
        // its result isn't used, and saveGaid still gets adId as delivered.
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
        new DeviceUuidFactory(mContext);
        DeviceUuidFactory.getUuid();
        init(mContext);
    }

    private void init(Context context) {

        ConfigManager.CONFIG_MANAGER.readConfig(context);
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String adId = AdvertisingIdClient.getGoogleAdId(context);
                    Message message = new Message();
                    message.what=1009;
                    message.obj=adId;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The executor's thread ends once the look-up is done.
        executorService.shutdown();
        CrashHandler.getInstance().init(context);

    }

}
