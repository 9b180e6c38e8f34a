/*
 * Sends SDK API requests through ComOkHttpUtil. The callback's getDataMap supplies the parameters,
 * which are URL-encoded as UTF-8 and sent either as a POST body or appended to a GET URL. The same
 * callback object then receives the response. Failures while building or sending the request are
 * logged and shown to the user as a tip.
 */
package com.welbelix.fusionsdk.adapter.net;

import android.app.Activity;

import com.welbelix.common.utils.inf.ComApiRequestCallback;
import com.welbelix.common.utils.net.ComOkHttpUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import org.json.JSONException;

/**
 * Sdk发起网络请求工具类
 *
 */

public class SdkNetWorker {

    /**
     * Method selectors compared in requestDataLogic; any other value is only logged.
     */
    public static int POST_REQUEST = 1;
    public static int GET_REQUEST = 2;

    public static void requestData(Activity activity, String url, ComApiRequestCallback apiRequestCallback, int reqCode) {
        // The method is fixed to POST here. reqCode is only forwarded to ComOkHttpUtil and is not
        // used to pick the method.
        requestDataLogic(activity, url, false, POST_REQUEST, apiRequestCallback, reqCode);
    }

    public static void requestData4Get(Activity activity, String url, ComApiRequestCallback apiRequestCallback, int reqCode) {
        requestDataLogic(activity, url, false, GET_REQUEST, apiRequestCallback, reqCode);
    }

    /**
     * 发送API请求数据逻辑处理
     * @param activity
     * @param url 请求地址
     * @param isWaitShow 是否显示等待窗口
     * @param reqMethod 请求方式
     * @param apiRequestCallback apiRequestCallback
     */
    private static void requestDataLogic(Activity activity, String url, boolean isWaitShow, int reqMethod, ComApiRequestCallback apiRequestCallback, int reqCode) {
        // Also catches JSONException from getDataMap, so a callback that cannot build its
        // parameters produces a log entry and a tip instead of a request.
        try {
            if(reqMethod == POST_REQUEST) {
                startPostRequestData(activity, url, apiRequestCallback, reqCode);
            } else if (reqMethod == GET_REQUEST) {
                startGetRequestData(activity, url, apiRequestCallback, reqCode);
            } else {
                MkLog.d("SdkNetWorker \u6682\u4e0d\u652f\u6301\u8be5\u8bf7\u6c42\u65b9\u6cd5");
            }
        } catch (Exception e) {
            MkLog.e(e.getMessage(), e);
            MkUtil.showTip(activity, "\u53d1\u9001API\u8bf7\u6c42\u6570\u636e\u51fa\u9519\uff01");
        }
    }

    private static void startPostRequestData(Activity activity, String url, ComApiRequestCallback apiRequestCallback, int reqCode) throws JSONException {
        startPostRequestData(url, ParamsUtils.getRequestDataUrlEncoder(apiRequestCallback.getDataMap(), "UTF-8").toString(), apiRequestCallback, reqCode);
    }

    private static void startGetRequestData(Activity activity, String url, ComApiRequestCallback apiRequestCallback, int reqCode) throws JSONException {
        // The encoded parameters are concatenated directly onto url with nothing added between
        // them, so url has to end with whatever separator the query needs.
        startGetRequestData(url + ParamsUtils.getRequestDataUrlEncoder(apiRequestCallback.getDataMap(), "UTF-8").toString(), apiRequestCallback, reqCode);
    }

    private static void startPostRequestData(String url, String field, ComApiRequestCallback apiRequestCallback, int reqCode) {
        // field is the already encoded key=value string, sent as the POST body.
        ComOkHttpUtil.getInstance().postRequest(url, reqCode, field, apiRequestCallback);
    }

    private static void startGetRequestData(String url, ComApiRequestCallback apiRequestCallback, int reqCode) {
        ComOkHttpUtil.getInstance().getRequest(url, reqCode, apiRequestCallback);
    }
}
