/*
 * Runs one in-app payment. It asks the server for an order with presenter.pay, then pays through
 * BillingClientUtils or GooglePayTools, or opens a third-party payment link in PurchasingFragment.
 * Each purchase callback sends a receipt under the key "googlePlayReceiptResult". At startup,
 * purchases stored locally are also resent, each under its own flow_order_id as key, so
 * onSuccueesData can tell replayed receipts from the current one. The final outcome goes to the
 * SDK's purchasing listener, and the activity then finishes.
 */
package com.zaldenia.sdk.model.purchasing;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zaldenia.sdk.CodeType;
import com.zaldenia.sdk.R;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.common.billingclient.BillingClientUtils;
import com.zaldenia.sdk.common.billingclient.IBillingListener;
import com.zaldenia.sdk.common.googlepay.GooglePayTools;
import com.zaldenia.sdk.common.mvp.activity.CommonActivity;
import com.zaldenia.sdk.common.util.AppManager;
import com.zaldenia.sdk.common.util.ConvertMap;
import com.zaldenia.sdk.common.util.IntentTool;
import com.zaldenia.sdk.common.util.LogUtil;
import com.zaldenia.sdk.common.util.ToastUtil;
import com.zaldenia.sdk.model.CommonPresenter;
import com.zaldenia.sdk.model.dialog.LoadDialog;

import java.util.HashMap;
import java.util.Map;

public class PurchasingActivity extends CommonActivity<CommonPresenter> implements IBillingListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private PurchasingFragment payFragment;
    private LoadDialog loadDialog;//等待窗口
    private String orderId;//支付订单号
    private String googlePayKey;//谷歌支付密钥
    /**
     * Set to true once a goods-list checkout starts; only then are purchase details stored locally
     * before the receipt is sent.
     */
    private boolean isLocal = false;//本地
    private String product_id;//商品id
    /**
     * Order id of the last purchase (either path). It is used to delete the local copy once the
     * server accepts the receipt.
     */
    private String flow_order_id;
    private GooglePayTools googlePayTools;
    private PurchasingLogic purchasingLogic;
    private BillingClientUtils billingClientUtils;
    @Override
    public CommonPresenter createPresenter() {
        return new CommonPresenter(this,this);
    }

    @Override
    public Object getLayoutViewId() {
        return R.layout.sp_activity_main;
    }

    @Override
    public void baseInit() {
        // purchasingLogic must exist before getLocalPayData, which reads stored orders through it.
        purchasingLogic = new PurchasingLogic();
        getLocalPayData();
        loadDialog = new LoadDialog();
        // A defray key of "1" selects BillingClientUtils; any other value selects GooglePayTools.
        // The same test in the payResult handler decides which helper is used, and only the one
        // created here exists.
        if(TextUtils.equals("1", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(this))){
            billingClientUtils = new BillingClientUtils();
            billingClientUtils.getBillingClient(this);
            billingClientUtils.setiBillingListener(this);
        }else{
            googlePayTools = new GooglePayTools(this,this);
        }
        loadDialog.show(getSupportFragmentManager(),"loadDialog");
        // Example: 4 shows the chooser dialog, 3 requests state 3, and any other value, including
        // the default 0, requests state 2.
        int payState = getIntent().getIntExtra(IntentTool.strType, 0);
        if(payState == 4){//支付方式选择窗口
            PurchasingDialog purchasingDialog = new PurchasingDialog();
            purchasingDialog.setiPurchasingDialog(new IPurchasingDialog() {
                @Override
                public void chooseGooglePlay() {
                    purchasingDialog.dismiss();
                    getNetData(2);
                }

                @Override
                public void chooseOther() {
                    purchasingDialog.dismiss();
                    getNetData(3);
                }

                @Override
                public void onCloseDialog() {
                    // Closing the chooser counts as a failed payment and finishes the activity
                    // through onFail.
                    onFail(1,"onCloseDialog");
                }
            });
            purchasingDialog.show(getSupportFragmentManager(),"purchasingDialog");
        }else {
            getNetData(payState == 3 ? 3:2);
        }
    }
    //接口请求
    private void getNetData(int key){
        // If the pay parameters convert to null, no request is sent.
        Map<String,Object> pay = ConvertMap.ConvertObjToMap(SPGameSdk.GAME_SDK.getPayParam());
        if(pay!=null) {
            pay.put("state", key);
            presenter.pay(pay);
        }
    }
    @Override
    public void onSuccueesData(int code, String msg, Object obj, String key) {
        super.onSuccueesData(code, msg, obj, key);
        if(code!=200)
            LogUtil.i(CodeType.COMMON_TYPE.getCodeType(code));
        switch (key){

            // An empty third_party_link means a store purchase for the current goods id; a
            // non-empty link is loaded in PurchasingFragment instead.
            case "payResult"://获取支付订单
                if (loadDialog != null)
                    loadDialog.dismiss();
                if(code == 200) {
                    PurchasingBean payBean  = (PurchasingBean) obj;
                    orderId =  payBean.getSdk_order_id();
                    googlePayKey =  payBean.getKey();
                    if (TextUtils.isEmpty(payBean.getThird_party_link())) {
                        if(payBean.getGoods_list() == null)
                            { onFail(code, "no goods_list"); return; }
                        // The goods list is keyed by goods id. If the current product is absent,
                        // the payment fails.
                        JsonObject gas = payBean.getGoods_list().getAsJsonObject(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                        if(gas ==null)
                            { onFail(code, "goods not in goods_list"); return; }
                        // The goods id and the key returned by the server are saved before the
                        // purchase starts.
                        purchasingLogic.saveGPGoogleId(this,SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                        SPGameSdk.GAME_SDK.getPurchasingLogic().saveKey(PurchasingActivity.this, googlePayKey);
                        product_id = SPGameSdk.GAME_SDK.getPayParam().getGoods_id();
                        isLocal = true;
                        if(TextUtils.equals("1", SPGameSdk.GAME_SDK.getTokenLogic().getDefray_key(this))) {
                            billingClientUtils.setDeveloperId(orderId);
                            // The goods entry's "subscribe" value is passed as the item type, and
                            // the server order id is attached to the purchase.
                            billingClientUtils.querySkuDetailsAsyncAndlaunchBillingFlow(product_id,gas.get("subscribe").getAsString());
                        }else{
                            // The older helper is configured and started on the UI thread; an
                            // exception from startToPay ends the payment with code -1.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    googlePayTools.setmOrderNo(orderId);
                                    googlePayTools.setItemType(gas.get("subscribe").getAsString());
                                    googlePayTools.setmSkuGas(SPGameSdk.GAME_SDK.getPayParam().getGoods_id());
                                    //初始化
                                    googlePayTools.initHelper(payBean.getKey());
                                    try {
                                        googlePayTools.startToPay();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        onFail(-1, e.getMessage());
                                    }
                                }
                            });
                        }
                    } else {
                        // The fragment gets the link, order id and key as arguments and is added
                        // to sp_main_content.
                        fragmentManager = getSupportFragmentManager();
                        fragmentTransaction = fragmentManager.beginTransaction();
                        payFragment = new PurchasingFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("url", payBean.getThird_party_link());
                        bundle.putString("orderId",orderId);
                        bundle.putString("googlePayKey",googlePayKey);
                        payFragment.setArguments(bundle);
                        fragmentTransaction.add(R.id.sp_main_content, payFragment).commit();
                    }
                }
                else {//没有请求到支付信息
                    ToastUtil.showShort(this, CodeType.COMMON_TYPE.getStringId(code));
                    SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                    AppManager.getAppManager().finishActivity(this);
                }

                break;
            default:
                // "googlePlayReceiptResult" marks the receipt for the current purchase. Any other
                // key is a flow_order_id used by getLocalPayData, so those responses are replayed
                // orders.
                if(key.equals("googlePlayReceiptResult")){
                    if(code ==200) {
                        // flow_order_id was set in the purchase callback, so the stored copy of
                        // this purchase is deleted only after the server accepts it.
                        purchasingLogic.removeOrderData(flow_order_id);
                        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
                    } else
                    {
                       ToastUtil.showShort(this, CodeType.COMMON_TYPE.getStringId(code));
                        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
                    }
                    AppManager.getAppManager().finishActivity(this);
                } else {
                    //判断是否补单
                    JsonObject tempJson = (JsonObject) obj;
                    // The key is the replayed flow_order_id; the stored order is removed only when
                    // the response body carries flow_order_id. Replay results report make-up
                    // success or failure and do not close the activity.
                    if(tempJson != null && tempJson.has("flow_order_id"))
                         purchasingLogic.removeOrderData(key);
                    //补单返回
                    if(code == 200)
                         SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpsuccess();
                    else
                         SPGameSdk.GAME_SDK.getiPurchasingListener().makeUpFail();
                }
        }
    }

    /**
     * Reports success and closes the screen.
     */
    @Override
    public void onSuccess(int code, String message) {
        SPGameSdk.GAME_SDK.getiPurchasingListener().success();
        AppManager.getAppManager().finishActivity(this);
    }

    /**
     * The loading dialog is dismissed only when it is visible. Every failure path here reports
     * fail and closes the screen.
     */
    @Override
    public void onFail(int code, String message) {
        if(loadDialog!=null&&loadDialog.isVisible())
            loadDialog.dismiss();
        LogUtil.e(message);
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    public void onFinish() {
    }

    /**
     * Example: when orderId is empty, the purchase's developer payload becomes sdk_order_id; when
     * product_id is empty, the purchase's SKU is used.
     */
    @Override
    public void onResultSuccessData(Purchase purchase) {
        if(purchase!=null) {
            Map<String, Object> map = new HashMap<>();
            if(TextUtils.isEmpty(orderId))
                map.put("sdk_order_id", purchase.getDeveloperPayload());
            else
                map.put("sdk_order_id", orderId);
            if(TextUtils.isEmpty(product_id))
                map.put("product_id", purchase.getSku());
            else
                map.put("product_id", product_id);
            map.put("flow_order_id",purchase.getOrderId());
            flow_order_id = purchase.getOrderId();
            map.put("token",purchase.getPurchaseToken());
            // The receipt is stored before it is sent, so a receipt the server never confirms is
            // resent by getLocalPayData on a later start.
            if (isLocal){
                purchasingLogic.addOrderData(map);
            }
            presenter.googlePlayReceipt(map,"googlePlayReceiptResult");
        }
    }

    @Override
    public void onResultOldSuccessData(com.zaldenia.sdk.common.googlepay.Purchase purchase) {
        if(purchase!=null){
            flow_order_id = purchase.getOrderId();
            Map<String, Object> map = new HashMap<>();
            map.put("flow_order_id",purchase.getOrderId());
            map.put("sdk_order_id", purchase.getDeveloperPayload());
            map.put("token", purchase.getToken());
            map.put("product_id", purchase.getSku());
            if (isLocal){
                purchasingLogic.addOrderData(map);
            }
            presenter.googlePlayReceipt(map,"googlePlayReceiptResult");
        }
    }
    /**
     * 获取本地未完成的订单
     */
    private void getLocalPayData(){
        if(TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(this)))
            return;
        if(TextUtils.isEmpty(SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(this)))
            return;
        JsonArray tempArray = purchasingLogic.getOrderLocalData();
        if(tempArray==null)
            return;
        for (JsonElement jel :
                tempArray) {//订单
            JsonObject orderJson =jel.getAsJsonObject();
            if(orderJson.has("uid"))//只判带uid的,没有uid的不验证，谨慎删除
                if(!TextUtils.equals(orderJson.get("uid").getAsString(),SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(this)))
                    continue;
            Map<String, Object> map = new HashMap<>();
            map.put("flow_order_id",orderJson.get("flow_order_id").getAsString());
            map.put("sdk_order_id", orderJson.get("sdk_order_id").getAsString());
            map.put("token", orderJson.get("token").getAsString());
            map.put("product_id", orderJson.get("product_id").getAsString());
            // Each stored order uses its own flow_order_id as the response key, so its result
            // reaches the replay branch of onSuccueesData.
            presenter.googlePlayReceipt(map,orderJson.get("flow_order_id").getAsString());
        }
    }
    @Override
    public void subscribeEvent(Object obj) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases whichever payment helper baseInit created.
        if(billingClientUtils!=null)
             billingClientUtils.endBillingConnection();
        if(googlePayTools!=null)
             googlePayTools.dis();
    }
    //用于处理google支付的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The same result is passed to the payment fragment and to the older helper, whichever of
        // them exists.
        if(payFragment!=null)
            payFragment.onActivityResult(requestCode,resultCode,data);
        if(googlePayTools!=null)
            googlePayTools.getHandleActivityResultData(requestCode,resultCode,data);
    }

    @Override
    public void failData(int status, String messgae, String tag) {
        // Any request failure, whatever its tag, dismisses loading, shows the message, reports
        // fail and closes the screen.
        super.failData(status, messgae, tag);
        dismissDialog();
        ToastUtil.showShort(this, messgae);
        SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
        AppManager.getAppManager().finishActivity(this);//结束页面
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if(loadDialog!=null)
            loadDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as a failed payment and closes the screen; other keys (volume, ...)
        // leave the purchase running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SPGameSdk.GAME_SDK.getiPurchasingListener().fail();
            AppManager.getAppManager().finishActivity(this);//结束页面
        }
        return super.onKeyDown(keyCode, event);
    }
}
