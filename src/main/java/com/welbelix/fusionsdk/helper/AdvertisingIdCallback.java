/*
 * Receives the advertising-ID result on the worker thread and saves the ID through
 * UsLocalSaveHelper. It then posts only the success flag to the main-thread handler as a what=0
 * message, which CallbackHandler delivers to the caller.
 */
package com.welbelix.fusionsdk.helper;

import android.os.Handler;
import android.os.Message;

import com.welbelix.fusionsdk.inf.IDeviceIDRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

final class AdvertisingIdCallback implements IDeviceIDRequestCallback {
    final AdvertisingIdHelper owner;
    // The handler of the request this callback belongs to; a later request gets its own.
    final Handler handler;

    AdvertisingIdCallback(AdvertisingIdHelper owner) {
        this.owner = owner;
        this.handler = owner.handler;
    }

    public final void onRequestCallback(boolean result, String msg, String gaid) {
        // On failure the gaid argument is the text "unknown" passed by notifyFailure, and it is
        // saved the same way as a real ID.
        UsLocalSaveHelper.getInstance().setGaid(gaid);
        MkLog.d("获取谷歌广告ID " + msg + ", gaid:" + gaid);
        if (this.handler != null) {
            Message message = new Message();
            message.what = 0;
            // The boolean is autoboxed to Boolean here, and CallbackHandler casts msg.obj back to
            // Boolean.
            message.obj = result;
            this.handler.sendMessage(message);
        }

    }
}
