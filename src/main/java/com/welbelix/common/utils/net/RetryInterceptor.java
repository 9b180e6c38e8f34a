/*
 * OkHttp interceptor that resends the same request while the call throws an IOException, making up
 * to maxRetry + 1 attempts in all. Any response that comes back is returned at once, whatever its
 * status code.
 */
package com.welbelix.common.utils.net;

import com.welbelix.common.utils.tool.CommonLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器：网络异常（IOException）时最多再重试 maxRetry 次；服务器有应答（任何状态码）时不重试
 */
public class RetryInterceptor implements Interceptor {

    private int maxRetry;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException lastException = null;
        // i runs from 0 to maxRetry, so maxRetry 2 gives three attempts, logged as 1/3, 2/3 and
        // 3/3.
        for (int i = 0; i <= maxRetry; i++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                lastException = e;
                CommonLog.e("request fail (" + (i + 1) + "/" + (maxRetry + 1) + "): " + e.getMessage());
            }
        }
        // Reached only when every attempt failed, so the caller sees the last attempt's exception.
        throw lastException;
    }
}
