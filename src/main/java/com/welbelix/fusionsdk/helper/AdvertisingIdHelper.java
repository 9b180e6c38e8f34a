/*
 * Starts an advertising-ID lookup on its own thread for each request. Results pass from
 * AdvertisingIdTask to AdvertisingIdCallback, which hands them to the handler and so to the
 * caller's callback on the activity's main thread. The shared handler field is replaced on every
 * request.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;
import android.os.Handler;

import com.welbelix.fusionsdk.inf.IDeviceIDRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

public final class AdvertisingIdHelper {
    private static AdvertisingIdHelper instance;
    Handler handler = null;

    static void logAdvertisingIdError(Throwable e) {
        MkLog.e("获取谷歌广告ID失败, " + e.getClass().getSimpleName() + ", " + e.getMessage());
    }

    public static AdvertisingIdHelper getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdHelper();
        }
        return instance;
    }

    public final void requestAdvertisingId(Activity activity, IDeviceIDRequestCallback callback) {
        // Must be assigned before AdvertisingIdCallback is built, because that constructor copies
        // the current handler.
        handler = new CallbackHandler(this, activity.getMainLooper(), callback);

        AdvertisingIdHelper helper = getInstance();
        IDeviceIDRequestCallback resultCallback = new AdvertisingIdCallback(this);

        try {
            AdvertisingIdTask task = new AdvertisingIdTask(helper, activity, resultCallback);
            new Thread(task).start();
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            notifyFailure("unknown", resultCallback);
        }

    }

    /**
     * The msg argument lands in the gaid slot; the message slot always carries the fixed failure
     * text.
     */
    static void notifyFailure(String msg, IDeviceIDRequestCallback callback) {
        if (callback != null) {
            callback.onRequestCallback(false, "获取失败", msg);
        }

    }
}
