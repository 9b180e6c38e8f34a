package com.zaldenia.sdk.common.googlepay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zaldenia.sdk.common.util.LogUtil;

import java.util.List;

/**
 * The old in-app-billing v3 helper, cut down to the calls GooglePayTools makes. Setup binds the
 * Play Store billing service; when the service cannot be bound (no Play Store), setup fails with
 * BILLING_UNAVAILABLE, and every later call then answers "not set up". This helper does not speak
 * the v3 AIDL protocol itself (Google Play has retired it), so a bound service also ends setup with
 * that failure: payments go through the Play Billing client (defray_key "1").
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_ERROR_BASE = -1000;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1011;

    private final Context mContext;
    private boolean mDebugLog = false;
    private ServiceConnection mServiceConn;

    /**
     * @param base64PublicKey the app's Play key (purchases are verified by the caller, with Security)
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context keeps the binding from holding on to an activity. The public key
        // is not stored, because the caller verifies purchases.
        mContext = ctx.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // This is the v3 service action; setPackage limits the bind to the Play Store package.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Even a bound service ends setup as unavailable. ServiceConnection callbacks run
                // on the main thread.
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "In-app billing v3 is not supported; use the Play Billing client"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        boolean bound = false;
        try {
            // Bound only when a Play Store billing service is installed.
            bound = !mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                    && mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            // A SecurityException from binding is logged and treated as not bound.
            logDebug("bindService: " + e.getMessage());
        }
        // Clearing mServiceConn keeps dispose from unbinding a connection that was never made. The
        // listener is called synchronously here, before startSetup returns.
        if (!bound) {
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * @return whether subscriptions can be bought: never, as setup never succeeds here
     */
    public boolean subscriptionsSupported() {
        return false;
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    QueryInventoryFinishedListener listener) {
        // Each of these calls answers its listener at once, on the calling thread, with
        // IABHELPER_NOT_SET_UP.
        listener.onQueryInventoryFinished(notSetUp(), null);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        // The purchase is handed back unconsumed.
        listener.onConsumeFinished(purchase, notSetUp());
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(notSetUp(), null);
    }

    /**
     * @return true when the result belonged to a purchase flow of this helper (none is ever started
     * without a set-up service)
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        // Can be called more than once, because the connection is cleared after the first unbind.
        if (mServiceConn != null) {
            try {
                mContext.unbindService(mServiceConn);
            } catch (IllegalArgumentException e) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; that is only logged.
                logDebug("unbindService: " + e.getMessage());
            }
            mServiceConn = null;
        }
    }

    private IabResult notSetUp() {
        return new IabResult(IABHELPER_NOT_SET_UP, "IAB helper is not set up.");
    }

    private void logDebug(String msg) {
        // Logging stays off unless enableDebugLogging(true) has been called.
        if (mDebugLog) {
            LogUtil.log("IabHelper", msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }
}
