/*
 * Drives one Google Play in-app billing session through an IabHelper and reports the outcome to an
 * IBillingListener. A caller sets the order number, SKU and item type, then calls initHelper with
 * the public key, then either startToPay or startQuery. Each of those starts the helper's
 * asynchronous setup and, on success, queries the inventory for a single SKU. The pay path
 * consumes an already-owned purchase or launches the purchase flow, whose result comes back
 * through getHandleActivityResultData and is signature-checked before being consumed. The query
 * path consumes every owned purchase, failures go through gpFail, and dis releases the helper.
 */
package com.zaldenia.sdk.common.googlepay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.util.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GooglePayTools {
    // 商品充值

    public String mSkuGas = "";
    /**
     * Set by the pay-path inventory query from the details returned for mSkuGas; nothing else in
     * this class reads it.
     */
    SkuDetails skuDetails;
    /**
     * Request code passed to launchPurchaseFlow, so the same value comes back as requestCode in
     * the activity result forwarded by getHandleActivityResultData.
     */
    static final int RC_REQUEST = 10001;
    private IBillingListener mGPListener;
    /**
     * Passed as the last argument of launchPurchaseFlow, so setmOrderNo must run before startToPay
     * or the flow receives null.
     */
    private String mOrderNo;
    /**
     * Holds the caller's raw type until the pay path overwrites it in place with "subs" or
     * "inapp"; e.g. "1" becomes "subs", and a second startToPay on the same instance then sees
     * "subs", which is not "1", and maps it to "inapp".
     */
    private String itemType;

    /**
     * Held weakly so this object does not keep the activity alive; getActivity returns null once
     * the activity has been collected.
     */
    private WeakReference<Activity> mWeakReference;

    public GooglePayTools(Activity activity, IBillingListener mGPListener) {
        this.mWeakReference = new WeakReference<>(activity);
        this.mGPListener = mGPListener;
    }

    public Activity getActivity() {
        return mWeakReference.get();
    }

    public void setmOrderNo(String mOrderNo) {
        this.mOrderNo = mOrderNo;
    }

    public void setmSkuGas(String mSkuGas) {
        this.mSkuGas = mSkuGas;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * Created by initHelper and set to null by dis; startToPay and startQuery call it directly, so
     * initHelper must run before either of them.
     */
    IabHelper mHelper;

    /**
     * Builds the helper from the activity's base context and the given signature key, and returns
     * this so the call can be chained into startToPay or startQuery.
     */
    public GooglePayTools initHelper(String mInAppDataSignature) {
        // Create the helper, passing it our context and the public key to
        // verify signatures with
        mHelper = new IabHelper(getActivity().getBaseContext(), mInAppDataSignature);

        // enable debug logging (for a production application, you should set
        // this to false).
        mHelper.enableDebugLogging(true);
        return this;
    }

    // 开始拉起支付
    public void startToPay() {
        // Pay-path setup callback: the inventory is queried for mSkuGas only when setup succeeded,
        // the helper still exists and subscriptions are supported; every other branch, and any
        // exception, reports code 0 through gpFail.
        IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtil.log("onIabSetupFinished", "respone:" + result.getResponse() + ",msg:" + result.getMessage());
                try {
                    if (result.isSuccess()) {
                        // mHelper is null here if dis ran before this asynchronous callback
                        // arrived.
                        if (mHelper != null) {
                            // Subscription support is required on this path even when the item is
                            // a one-time purchase.
                            if (mHelper.subscriptionsSupported()) {
                                // 取得可提供銷售的道具資訊 (明細包括道具名稱、描述、價格)
                                LogUtil.log("onIabSetupFinished", "拉起支付");
                                List<String> skuList = new ArrayList<String>();
                                skuList.add(mSkuGas);
                                // The true flag asks for SKU details as well, which
                                // mQueryInventoryFinishedListener stores in skuDetails.
                                mHelper.queryInventoryAsync(true, skuList, mQueryInventoryFinishedListener);
                            } else {
                                // 设备不支持该支付方式
                                gpFail(0, "this devices unsupport this kind of pay  ,there was a problem2:\n "
                                        + result.getMessage());
                            }
                        } else {
                            gpFail(0, "connect fail ,the IabHelper is null now");
                        }
                    } else {
                        gpFail(0, "IabHelper setup fail," + result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The exception message, which may be null, becomes the failure text; the
                    // query path sends a localized string instead.
                    gpFail(0, e.getMessage());
                }
            }
        };
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(mOnIabSetupFinishedListener);
    }

    // 开始查询
    public void startQuery() {
        // Query-path setup callback: the same checks as startToPay, but the SKU comes from the
        // purchasing logic's getGP_GoodsId and the result goes to queryInventoryFinishedListener,
        // which consumes whatever is owned.
        IabHelper.OnIabSetupFinishedListener mOnIabSetupFinishedListener = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                LogUtil.log("onIabSetupFinished", "respone:" + result.getResponse() + ",msg:" + result.getMessage());
                try {
                    if (result.isSuccess()) {
                        if (mHelper != null) {
                            if (mHelper.subscriptionsSupported()) {
                                // 取得可提供銷售的道具資訊 (明細包括道具名稱、描述、價格)
                                List<String> skuList = new ArrayList<String>();
                                skuList.add(SPGameSdk.GAME_SDK.getPurchasingLogic()
                                        .getGP_GoodsId());
                                mHelper.queryInventoryAsync(true, skuList, queryInventoryFinishedListener);
                            } else {
                                // 设备不支持该支付方式
                                gpFail(0, "this devices unsupport this kind of pay  ,there was a problem2:\n "
                                        + result.getMessage());
                            }
                        } else {
                            gpFail(0, "connect fail ,the IabHelper is null now");
                        }
                    } else {
                        gpFail(0, "IabHelper setup fail," + result.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the pay path, an exception here is reported with the localized
                    // payment_platform_fail string rather than the exception message.
                    gpFail(0, getActivity().getString(R.string.payment_platform_fail));
                }
            }
        };
        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(mOnIabSetupFinishedListener);
    }

    // 查询结果回调，消耗所有未消耗的订单
    private IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Query-path result: with no owned purchases (an empty or null list) the listener gets
        // onFinish; otherwise every purchase is consumed and the listener hears once per consume
        // through mConsumeFinishedListener instead of onFinish. A failed query reports nothing to
        // the listener.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isSuccess()) {
                List<Purchase> purchases = inv.getAllPurchases();
                if (purchases != null) {
                    if (purchases.isEmpty()) {
                        mGPListener.onFinish();
                    } else {
                        // One consume per purchase; e.g. two owned purchases give two separate
                        // onResultOldSuccessData or onFail calls.
                        for (Purchase purchase : purchases) {
                            mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                        }
                    }
                } else {
                    mGPListener.onFinish();
                }
            }
        }
    };

    // 查询商品（未支付订单）
    private IabHelper.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        // Pay-path result: a failed query is only logged, so the listener is not told. On success
        // an owned purchase of mSkuGas is consumed instead of starting a new payment; otherwise
        // itemType is mapped and the purchase flow starts.
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                LogUtil.log("onQueryInventoryFinished", "query inventory fail");
            } else {
                // An owned purchase of the same SKU is consumed and reported as old data rather
                // than bought again.
                Purchase mPremiumPurchase = inventory.getPurchase(mSkuGas);
                skuDetails = inventory.getSkuDetails(mSkuGas);
                if (mPremiumPurchase != null) {
                    mHelper.consumeAsync(mPremiumPurchase, mConsumeFinishedListener);
                } else {
                    // Only the exact string "1" selects a subscription; any other value, including
                    // null, gives "inapp".
                    if (TextUtils.equals(itemType, "1")) {
                        itemType = "subs";
                    } else {
                        itemType = "inapp";
                    }
                    // Needs the activity to still exist; the purchase result returns through
                    // getHandleActivityResultData into mPurchaseFinishedListener.
                    mHelper.launchPurchaseFlow(getActivity(), mSkuGas, itemType, RC_REQUEST,
                            mPurchaseFinishedListener, mOrderNo);
                }

            }
        }
    };

    //消耗商品结果
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Each consume outcome goes straight to the listener: success hands over the consumed
        // purchase, failure reports code 20 with "fail". gpFail is bypassed here, so
        // googleTrackFail is not called for consume failures.
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            LogUtil.log("respone:" + result.getResponse() + ",msg:" + result.getMessage());
            LogUtil.log("消耗商品: " + purchase + ",\n result: " + result);
            if (result.isSuccess()) {
                LogUtil.log("onConsumeFinished", "消耗成功");
                mGPListener.onResultOldSuccessData(purchase);
            } else {
                LogUtil.log("onConsumeFinished", "消耗失败");
                mGPListener.onFail(20, "fail");
            }
        }
    };

    // 支付结果
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // A purchase is consumed only when the result is not a failure and the local signature
        // check passes; a valid purchase for a SKU other than mSkuGas is then dropped with no
        // callback.
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) { // 購買完成後的相關資訊將回傳
            LogUtil.log("OnIabPurchaseFinishedListener",
                    " respone:" + result.getResponse() + ",msg:" + result.getMessage());
            // Because of the short-circuit, verifyValidSignature runs only for results that are
            // not failures.
            if (!result.isFailure()
                    && verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                if (purchase.getSku().equals(mSkuGas)) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            } else if (result.isFailure()) {
                // Every failure branch sends the same cancel_purchase string with code 0; the
                // branches differ only in what they log.
                if (result.getResponse() == -1005) {
                    // 使用者取消訂單
                    gpFail(0, getActivity().getString(R.string.cancel_purchase));
                } else {
                    if (purchase != null) {
                        LogUtil.log("Google 签名不对！");
                        //本地验证失败
                        gpFail(0, getActivity().getString(R.string.cancel_purchase));
                    } else {
                        gpFail(0, getActivity().getString(R.string.cancel_purchase));
                    }
                }
            } else {
                // Reached when the result succeeded but the signature check failed.
                LogUtil.log("GooglePayTools sdK", "支付秘钥不相同");
                gpFail(0, getActivity().getString(R.string.cancel_purchase));
            }
        }
    };

    /**
     * 本机密钥校验
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        // Checks the purchase JSON against its signature using the key from the purchasing logic;
        // an IOException from that check counts as invalid, while any other exception propagates
        // to the purchase callback.
        boolean isValid = false;
        try {
            isValid = com.zaldenia.sdk.common.billingclient.Security.verifyPurchase(SPGameSdk.GAME_SDK.getPurchasingLogic()
                    .getGPkey(getActivity()), signedData, signature);
        } catch (IOException e) {
            return false;
        }
        return isValid;
    }

    // 销毁
    public void dis() {
        // Disposes the helper and clears the reference, so a late setup callback sees null and
        // later getHandleActivityResultData calls do nothing.
        if (mHelper != null) {
            mHelper.dispose(); // Service 釋放資源
            mHelper = null;
        }
    }

    /**
     * Central failure path: the listener is optional here, and googleTrackFail runs whether or not
     * a listener is set.
     */
    private void gpFail(int code, String str) {
        if (mGPListener != null) {
            mGPListener.onFail(code, str);
        }
        googleTrackFail(str);
    }

    /**
     * Must be called from the hosting activity's onActivityResult so the helper receives the
     * purchase flow's result; it is ignored after dis.
     */
    public void getHandleActivityResultData(int requestCode, int resultCode, Intent data) {
        if (mHelper != null) {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    private void googleTrackFail(String msg) {
    }

}
