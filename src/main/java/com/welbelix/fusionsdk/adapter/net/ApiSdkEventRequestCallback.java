/*
 * Adapts the common API callback for SDK event-data requests. Subclasses fill the request body
 * through handleDataMap, and network errors are handled silently. A successful response is
 * unwrapped into the server's own code, message and data map, which are passed to an
 * ISdkRequestCallback.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.common.utils.constant.ComStateCode;
import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 获取渠道事件追踪所需数据Api请求回调
 *
 */

public abstract class ApiSdkEventRequestCallback extends ComApiRequestCallback {

    /**
     * May be null, in which case successful responses are dropped without notice.
     */
    private ISdkRequestCallback sdkRequestCallback;

    public ApiSdkEventRequestCallback(Activity activity, ISdkRequestCallback sdkRequestCallback) {
        super(activity);
        this.sdkRequestCallback = sdkRequestCallback;
    }

    @Override
    public HashMap<String, Object> getDataMap() throws JSONException {
        // A new map is built on every call, so handleDataMap always starts from an empty set of
        // fields.
        HashMap<String, Object> dataMap = new HashMap<>();
        handleDataMap(dataMap);
        return dataMap;
    }

    @Override
    public boolean isShowTip4NetError() {
        return false;
    }

    @Override
    public boolean isReConn4NetError() {
        return false;
    }

    @Override
    public void onNetworkErrOkCallback() {

    }

    @Override
    public void onNetworkErrCancelCallback() {

    }

    @Override
    public void onApiRequestCallback(int code, String msg, Map<String, Object> dataMap) {
        // This code means transport success only. The listener receives the server's own result
        // code, read from dataMap as an Integer under "code".
        if (ComStateCode.FS_API_REQUEST_SUCCESS == code) {
            if (null != sdkRequestCallback) {
                sdkRequestCallback.onSdkRequestCallback((Integer) dataMap.get("code"), (String) dataMap.get("msg"), dataMap);
            }
        } else {
            MkLog.d("\u83b7\u53d6Sdk\u4e8b\u4ef6\u8ffd\u8e2a\u6570\u636e\u5931\u8d25 " + msg);
        }
    }

    public abstract void handleDataMap(HashMap<String, Object> dataMap);
}
