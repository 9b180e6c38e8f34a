/*
 * Issues SDK server requests, currently one POST that fetches payment event data for a user, and
 * routes the reply to an ISdkRequestCallback.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.fusionsdk.adapter.utils.SdkConstant;

import java.util.HashMap;

/**
 * 渠道Api请求管理类
 *
 */

public class SdkApiManager {

    public static SdkApiManager instance;

    /**
     * Created lazily on the first call and kept in the public static field.
     */
    public static SdkApiManager getInstance() {
        if (null == instance) {
            instance = new SdkApiManager();
        }
        return instance;
    }

    /**
     * 从SDK获取支付事件追踪所需数据
     * @param activity
     * @param uid 游戏用户ID
     * @param sdkRequestCallback 请求回调
     */
    public void callSdkGetPaymentEventData(Activity activity, String uid, ISdkRequestCallback sdkRequestCallback) {
        // The request body holds just the uid. ApiSdkEventRequestCallback unwraps the reply before
        // calling sdkRequestCallback.
        ApiSdkEventRequestCallback apiEventRequestCallback = new ApiSdkEventRequestCallback(activity, sdkRequestCallback) {
            @Override
            public void handleDataMap(HashMap<String, Object> dataMap) {
                dataMap.put("uid", uid);
            }
        };
        SdkNetWorker.requestData(activity, SdkConstant.SDK_FS_URL + "/Notify/luzhuOrderInfo", apiEventRequestCallback, SdkNetWorker.POST_REQUEST);
    }
}
