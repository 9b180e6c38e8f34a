/*
 * Wraps the Google Play Billing client for buying and consuming one product at a time and reports
 * results through IBillingListener. getBillingClient builds the client once with this object as
 * purchase listener and connects it; when setup succeeds, onBillingSetupFinished re-checks cached
 * in-app purchases and consumes those whose signature verifies. A purchase starts in
 * querySkuDetailsAsyncAndlaunchBillingFlow, which looks up the SKU and calls launchBillingFlow;
 * the outcome returns in onPurchasesUpdated, where handlePurchase verifies, acknowledges when
 * needed and consumes, and consumeAsync reports success or failure. getBillingClient must run
 * before any other billing call, since every one of them uses billingClient.
 */
package com.zaldenia.sdk.common.billingclient;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BillingClientUtils implements PurchasesUpdatedListener, BillingClientStateListener {

    private BillingClient billingClient;
    private IBillingListener iBillingListener;
    private String developerId;
    /**
     * Set by each getBillingClient call; used to launch the purchase flow and to fetch the key for
     * signature checks.
     */
    private Activity activity;

    public void setiBillingListener(IBillingListener iBillingListener) {
        this.iBillingListener = iBillingListener;
    }

    /**
     * Builds the client only on the first call, but replaces activity and calls startConnection on
     * every call, so calling it again also reconnects after onBillingServiceDisconnected.
     */
    public BillingClient getBillingClient(Activity activity) {
        this.activity = activity;
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
        }
        billingClient.startConnection(this);
        return billingClient;
    }

    public void endBillingConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    /**
     * 查询商品
     */
    public void querySkuDetailsAsyncAndlaunchBillingFlow(String sku, String type) {
        final List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        final SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        // Type "1" selects subscriptions; any other value, including null, selects in-app
        // products.
        if (TextUtils.equals(type, "1")) {
            params.setType(BillingClient.SkuType.SUBS);// subs：订阅商品 inapp:消耗商品
        } else {
            params.setType(BillingClient.SkuType.INAPP);// subs：订阅商品 inapp:消耗商品

        }
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        //可以查询到商品
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList.size() > 0) {
                            // Only the first returned SkuDetails is bought; a non-OK result or an
                            // empty list ends here with no callback to iBillingListener.
                            SkuDetails skuDetails = skuDetailsList.get(0);
                            launchBillingFlow(skuDetails);
                        }
                    }
                });
    }

    /**
     * 购买
     */
    public void launchBillingFlow(SkuDetails skuDetails) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .setAccountId(SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(SPGameSdk.GAME_SDK.getApplication().getApplicationContext()))
                .setDeveloperId(developerId)

                .build();
        // An OK code only means the purchase screen was launched; the purchase itself is reported
        // later through onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(activity, flowParams).getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LogUtil.e("购买成功");
        } else {
            LogUtil.e("购买失败" + responseCode);

        }
    }


    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Only cached INAPP purchases are queried, so subscriptions are not re-checked here. A
        // null result or null list returns silently; each purchase with a valid signature is
        // consumed with its own developer payload rather than developerId, and purchases that fail
        // verification are left untouched.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The BillingClient is ready. You can query purchases here.
            LogUtil.e("google初始化成功");
            //初始化一次处理未处理消耗订单
            Purchase.PurchasesResult queryPurchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (null == queryPurchases)
                return;
            if (queryPurchases.getPurchasesList() == null) {
                return;
            }
            if (queryPurchases.getPurchasesList().size() > 0) {
                for (Purchase purchase : queryPurchases.getPurchasesList()) {
                    //验签
                    boolean validSignature = verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature());
                    if (validSignature) {
                        consumeAsync(purchase, purchase.getDeveloperPayload());//处理消耗商品

                    }
                }
            }
        } else {
            // The failure uses code 0 and is dropped when no listener is set.
            if (null != iBillingListener) {
                iBillingListener.onFail(0, "google初始化失败");
                LogUtil.e("google初始化失败");
            }
        }
    }

    /**
     * 补单验签
     */
    private boolean verifyValidSignature(String originalJson, String signature) {
        // The key comes from the purchasing logic for the current activity; an IOException while
        // getting it counts as an invalid signature.
        try {
            return Security.verifyPurchase(SPGameSdk.GAME_SDK.getPurchasingLogic().getGPkey(activity),originalJson, signature);
        } catch (IOException e) {
            return false;
        }
    }

    // Receiving purchase notifications 购买进度变化的回调接口
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        // OK with a list hands each purchase to handlePurchase; user cancellation and every other
        // code are passed to onFail with the response code and debug message.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && list != null) {
            for (Purchase purchase : list) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
        } else {
            // Handle any other error codes.
            iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
        }
    }

    // Handling new purchases
    void handlePurchase(final Purchase purchase) {
        //  If the state is PURCHASED, unlock the entitlement bought by the user.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            //验签
            if (!verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                // handlePurchase acts only on PURCHASED purchases, so pending ones are ignored; a
                // signature that fails verification is reported as ERROR and the purchase is
                // neither acknowledged nor consumed.
                if (null != iBillingListener) {
                    iBillingListener.onFail(BillingClient.BillingResponseCode.ERROR, "purchase signature invalid");
                }
                return;
            }
            // Unacknowledged purchases are acknowledged first and consumed in the callback,
            // whatever result the acknowledgement returns; already acknowledged ones go straight
            // to consumption.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .setDeveloperPayload(developerId)
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        //处理消耗商品
                        consumeAsync(purchase, developerId);

                    }
                });
            } else {
                //处理消耗商品
                consumeAsync(purchase, developerId);

            }
        }
    }

    // 消耗商品处理
    private void consumeAsync(final Purchase purchase, String developerPayload) {
        // Consumes by purchase token; an OK result reports the Purchase to onResultSuccessData,
        // any other result goes to onFail.
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .setDeveloperPayload(developerPayload)
                        .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    iBillingListener.onResultSuccessData(purchase);
                    //transaction success

                } else {
                    iBillingListener.onFail(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        });
    }

    /**
     * Does nothing on disconnect; the connection is restored only when getBillingClient is called
     * again.
     */
    @Override
    public void onBillingServiceDisconnected() {

    }
}
