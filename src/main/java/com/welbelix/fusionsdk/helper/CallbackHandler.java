/*
 * Delivers one advertising-ID result to the caller's callback on the looper it was built with.
 * Only what=0 messages are handled: the Boolean in msg.obj becomes the result, and both strings
 * are passed empty. The ID itself is not passed here; AdvertisingIdCallback stores it in
 * UsLocalSaveHelper.
 */
package com.welbelix.fusionsdk.helper;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welbelix.fusionsdk.inf.IDeviceIDRequestCallback;

final class CallbackHandler extends Handler {
    final AdvertisingIdHelper owner;
    final IDeviceIDRequestCallback callback;

    CallbackHandler(AdvertisingIdHelper owner, Looper looper, IDeviceIDRequestCallback callback) {
        super(looper);
        this.owner = owner;
        this.callback = callback;
    }

    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0) {
            // The callback is used without a null check, so the callback given to
            // requestAdvertisingId must not be null.
            this.callback.onRequestCallback((Boolean) msg.obj, "", "");
        }

    }
}
