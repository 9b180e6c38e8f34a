/*
 * Runs on a worker thread and asks Google Play services for the advertising ID. On success it
 * passes the ID to the callback with a fixed success message. Each of the four caught exceptions
 * is logged and turned into a failure callback whose ID is "unknown".
 */
package com.welbelix.fusionsdk.helper;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.welbelix.fusionsdk.inf.IDeviceIDRequestCallback;

import java.io.IOException;

final class AdvertisingIdTask implements Runnable {
    final AdvertisingIdHelper owner;
    final Context context;
    final IDeviceIDRequestCallback callback;

    AdvertisingIdTask(AdvertisingIdHelper owner, Context context, IDeviceIDRequestCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    public final void run() {
        try {
            // This is a blocking call that throws IllegalStateException on the main thread, which
            // is why it runs inside a Runnable on its own thread.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            String id = adInfo.getId();
            // The callback is null-checked here and again inside notifyFailure, so a task without
            // a callback just runs and discards the result.
            if (this.callback != null) {
                this.callback.onRequestCallback(true, "获取成功", id);
            }
        } catch (IllegalStateException e) {
            AdvertisingIdHelper.logAdvertisingIdError(e);
            AdvertisingIdHelper.notifyFailure("unknown", this.callback);
        } catch (GooglePlayServicesRepairableException e) {
            AdvertisingIdHelper.logAdvertisingIdError(e);
            AdvertisingIdHelper.notifyFailure("unknown", this.callback);
        } catch (IOException e) {
            AdvertisingIdHelper.logAdvertisingIdError(e);
            AdvertisingIdHelper.notifyFailure("unknown", this.callback);
        } catch (GooglePlayServicesNotAvailableException e) {
            AdvertisingIdHelper.logAdvertisingIdError(e);
            AdvertisingIdHelper.notifyFailure("unknown", this.callback);
        }

    }
}
