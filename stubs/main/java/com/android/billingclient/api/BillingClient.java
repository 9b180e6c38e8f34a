// Stand-in for Google Play Billing Library (com.android.billingclient:billing, 2.x/3.x API): only the
// members this app calls. No Play Store here, so the "store" answers unpaid unless a test registers a
// purchase with BillingClient.setTestPurchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing client. Connecting always works; every product asked for is listed; a purchase flow
 * ends unpaid (USER_CANCELED) unless a purchase of that product was registered with
 * setTestPurchase (a subscription, JSON with autoRenewing, only through a subs flow). Registered
 * purchases are owned (queryPurchases of their type) until consumed. Callbacks
 * arrive on the main thread, as with the real library.
 */
public class BillingClient {

    /** Owned, not yet consumed purchases, by purchase token. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the user has paid for purchase (owned until consumed). Null clears all purchases.
     */
    public static synchronized void setTestPurchase(Purchase purchase) {
        if (purchase == null) {
            OWNED.clear();
        } else {
            OWNED.put(purchase.getPurchaseToken(), purchase);
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        if (ready) {
            for (String sku : params.getSkusList()) {
                list.add(new SkuDetails(sku, params.getSkuType()));
            }
        }
        final BillingResult result = ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        post(new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result, list);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase paid = null;
        synchronized (BillingClient.class) {
            for (Purchase p : OWNED.values()) {
                // A subscription (its JSON has autoRenewing) is sold only through a subs flow, an item only through inapp.
                if (p.getSku().equals(params.getSkuDetails().getSku())
                        && p.isSubscription() == SkuType.SUBS.equals(params.getSkuDetails().getType())) {
                    paid = p;
                }
            }
        }
        // Returns the final outcome at once, with USER_CANCELED for an unpaid product; the
        // library's return only says whether the flow started.
        final BillingResult result = !ready
                ? new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected")
                : paid == null ? new BillingResult(BillingResponseCode.USER_CANCELED, "not paid")
                : new BillingResult(BillingResponseCode.OK, "");
        final List<Purchase> purchases = new ArrayList<>();
        if (paid != null) {
            purchases.add(paid);
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result, result.getResponseCode() == BillingResponseCode.OK ? purchases : null);
            }
        });
        return result;
    }

    /**
     * Answers OK even when not connected; the library gives SERVICE_DISCONNECTED then.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : OWNED.values()) {
                if (p.isSubscription() == SkuType.SUBS.equals(skuType)) {
                    list.add(p);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK, ""), list);
    }

    /**
     * Like consumeAsync, this ignores the connection state, where the library answers
     * SERVICE_DISCONNECTED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            Purchase p = OWNED.get(params.getPurchaseToken());
            if (p != null) {
                p.acknowledged = true;
            }
            result = owned(p);
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final BillingResult result;
        synchronized (BillingClient.class) {
            result = owned(OWNED.remove(params.getPurchaseToken()));
        }
        post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    private static BillingResult owned(Purchase p) {
        return p != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
    }

    private void post(Runnable r) {
        main.post(r);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing, and build never requires it, while the library's build throws unless
         * pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
