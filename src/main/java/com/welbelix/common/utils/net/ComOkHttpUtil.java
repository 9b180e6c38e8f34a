/*
 * Sends GET requests and form-encoded POST requests asynchronously through one shared
 * OkHttpClient, and reports each outcome to an IComRequestCallback. The client is built lazily on
 * first use, with 10-second connect and read timeouts and a RetryInterceptor. Every path ends in
 * onRequestResult. HTTP 200 passes the body text with success true. Any other status, an
 * IOException, or an exception while building the call passes a message with success false.
 */
package com.welbelix.common.utils.net;

import com.welbelix.common.utils.inf.IComRequestCallback;
import com.welbelix.common.utils.tool.CommonLog;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ComOkHttpUtil {

	private static ComOkHttpUtil instance;
    //客户端
    private static OkHttpClient okHttpClient;
    /**
     * Both timeouts are applied only when the shared client is first built, so later changes would
     * not reach the cached client.
     */
    private int connectTimeout = 10000;//超时时间，单位毫秒
    private int readTimeout = 10000;//超时时间，单位毫秒

    private ComOkHttpUtil () {
    	
    }
    
    public static ComOkHttpUtil getInstance() {
    	if (instance == null)
    		instance = new ComOkHttpUtil();
    	return instance;
    }
    
    /**
     * 初始化okHttpClient
     */
    private OkHttpClient getOkHttpClient () {
        // Created once and reused for every request, so connections and threads are pooled.
        if (okHttpClient == null) {          
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)// 设置连接超时时间
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)// 设置读取超时时间
                    .addInterceptor(new RetryInterceptor(3))//重试拦截器
                    .build();
        }
        return okHttpClient;
    }


    /**
     * POST请求
     */
    public void postRequest (String url, final int requestType, String requestBody, final IComRequestCallback requestCallback) {
        try {
            // The body string is sent as-is under the form content type, so callers must pass
            // already url-encoded pairs such as a=1&b=2.
            MediaType contentType = MediaType.parse("application/x-www-form-urlencoded");// 以表单key/value形式提交参数
            Request request = new Request.Builder().url(url).post(RequestBody.create(contentType, requestBody)).build();//创建一个Request
            // enqueue returns at once; the callbacks below run later on an OkHttp worker thread,
            // not the caller's.
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure (Call call, IOException e) {
                    // 请求失败
                    CommonLog.e("request connect fail:" + e.getMessage());
                    onRequestResult (requestType, false, e.getMessage(), requestCallback);
                }

                @Override
                public void onResponse (Call call, Response response) throws IOException {
                    // Only exactly 200 counts as success; a 201 or 204, for example, is reported
                    // as a failure with its status message.
                    if (response.code()==200){
                    	onRequestResult (requestType, true, response.body().string(), requestCallback);
                    }else{
                    	// On a non-200 status the body is closed unread, and only the HTTP reason
                    	// phrase is passed on.
                    	response.close();
                    	onRequestResult (requestType, false, response.message(), requestCallback);
                    }
                }
            });
        } catch (Exception e) {
            // Errors while building the request, such as a malformed URL, reach the same callback,
            // but synchronously on the caller's thread.
            CommonLog.e("request net error, " + e.getMessage(), e);
            onRequestResult (requestType, false, e.getMessage(), requestCallback);
        }
    }

    /**
     * GET请求
     */
    public void getRequest (String url, final int requestType, final IComRequestCallback requestCallback) {
        try {
            Request request = new Request.Builder().url(url).get().build();//创建一个Request
            getOkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure (Call call, IOException e) {
                    // 请求失败
                    CommonLog.e("request connect fail:" + e.getMessage());
                    onRequestResult (requestType, false, e.getMessage(), requestCallback);
                }

                @Override
                public void onResponse (Call call, Response response) throws IOException {
                    if (response.code()==200) {
                    	onRequestResult (requestType, true, response.body().string(), requestCallback);
                    } else {
                    	response.close();
                    	onRequestResult (requestType, false, response.message(), requestCallback);
                    }
                }
            });
        } catch (Exception e) {
            CommonLog.e("request net error, " + e.getMessage(), e);
            onRequestResult (requestType, false, e.getMessage(), requestCallback);
        }
    }

    /**
     * 请求网络返回的结果
     */
    private static void onRequestResult (int requestType, boolean isSucc, String result, IComRequestCallback requestCallback) {
        // With a null callback the request still runs, but its result is dropped.
        if (requestCallback != null) {
        	requestCallback.onRequestCallback(requestType, isSucc, result);
        }
    }
}
