/*
 * Sends a form-encoded POST to the fusion server and turns the common HTTP layer's reply into a
 * single IFusionRequestCallback call. post wraps the caller's params and callback in a
 * ComApiRequestCallback, and encode builds the body. The wrapper first checks for a transport
 * failure, then checks the server's "code" field, and only on code 0 does it convert "data" into a
 * map.
 */
package com.welbelix.fusionsdk.helper;

import android.app.Activity;

import com.welbelix.common.utils.constant.ComConstant;
import com.welbelix.common.utils.constant.ComStateCode;
import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.net.ComOkHttpUtil;
import com.welbelix.common.utils.tool.CommonUtils;
import com.welbelix.fusionsdk.inf.IFusionRequestCallback;
import com.welbelix.fusionsdk.util.MkLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聚合服务器请求：表单POST，应答 {"code":0,"msg":"ok","data":{...}}，code 0 为成功
 */
public class FusionRequestHelper {

    /**
     * 在UI线程回调一次：成功时 (0, msg, data的键值)，失败时 (服务器code或网络错误码, msg, null)
     */
    public static void post(Activity activity, String url, final HashMap<String, Object> params, final IFusionRequestCallback callback) {
        MkLog.d("fusion request " + url + " " + params);
        // A new wrapper is made for each post, so the answered flag belongs to one request only.
        ComApiRequestCallback apiCallback = new ComApiRequestCallback(activity) {
            // Set on the first delivery, so the caller's callback runs at most once for this
            // request.
            private boolean answered = false;

            @Override
            public boolean isReConn4NetError() {
                // No reconnect and no network tip are shown, so a network failure reaches the
                // caller's callback directly.
                return false;
            }

            @Override
            public boolean isShowTip4NetError() {
                return false;
            }

            @Override
            public void onNetworkErrOkCallback() {
            }

            @Override
            public void onNetworkErrCancelCallback() {
            }

            @Override
            public HashMap<String, Object> getDataMap() {
                return params;
            }

            @Override
            public void onApiRequestCallback(int statusCode, String resultMsg, Map<String, Object> dataMap) {
                // ComApiRequestCallback 在回调抛异常时会以错误再回调一次，这里只回调第一次
                if (answered) {
                    MkLog.e("fusion request " + url + " callback error: " + resultMsg);
                    return;
                }
                answered = true;
                // A transport failure, or a reply with no body map, is passed on with the common
                // layer's status code and message.
                if (statusCode != ComStateCode.FS_API_REQUEST_SUCCESS || dataMap == null) {
                    callback.onFusionSDKRequestCallback(statusCode, resultMsg, null);
                    return;
                }
                Object code = dataMap.get("code");
                String msg = dataMap.get("msg") instanceof String ? (String) dataMap.get("msg") : "";
                // Only an Integer passes this check. A code that arrives as a String such as "0",
                // or as any other type, is reported as FS_UNKNOW.
                if (!(code instanceof Integer)) {
                    callback.onFusionSDKRequestCallback(ComStateCode.FS_UNKNOW, "聚合服务器返回数据格式错误", null);
                } else if ((Integer) code != 0) {
                    callback.onFusionSDKRequestCallback((Integer) code, msg, null);
                } else {
                    Object data = dataMap.get("data");
                    // Data that is not a JSONObject, such as an array or a missing field, gives an
                    // empty map. A successful reply therefore never hands the caller a null map.
                    HashMap<String, Object> resultMap = data instanceof JSONObject
                            ? CommonUtils.getMap4RequestResponseJsonStr(data.toString()) : new HashMap<String, Object>();
                    callback.onFusionSDKRequestCallback(0, msg, resultMap);
                }
            }
        };
        ComOkHttpUtil.getInstance().postRequest(url, ComConstant.POST_REQUEST, encode(params), apiCallback);
    }

    /**
     * Builds key=value pairs joined by '&', with both sides URL-encoded. For example, game_id=12
     * and a null gaid give "game_id=12&gaid=" (a null value is sent as an empty string). Pair
     * order follows HashMap iteration.
     */
    private static String encode(HashMap<String, Object> params) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                Object value = entry.getValue();
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
        }
        return body.toString();
    }
}
