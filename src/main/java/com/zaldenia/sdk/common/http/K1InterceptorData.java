/*
 * Network interceptor that rewrites each outgoing request with explicit content headers, gzip,
 * keep-alive and the SDK's app and game ids, then records failed calls in the crash files.
 */
package com.zaldenia.sdk.common.http;

import com.zaldenia.sdk.common.manager.ConfigManager;
import com.zaldenia.sdk.common.util.crashreport.CrashFileManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class K1InterceptorData implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        Request request = chain.request();
        try {
            RequestBody requestBody = request.body();
            Request.Builder builder = request.newBuilder();
            // Copies the body's content type and length into headers, then re-attaches the same
            // body with the same method.
            builder.header("Content-Type", requestBody.contentType().toString());
            builder.header("Content-Length", String.valueOf(requestBody.contentLength()));
            builder.method(request.method(), requestBody);
            builder.addHeader("Accept-Encoding", "gzip");

            builder.addHeader("appId",  ConfigManager.CONFIG_MANAGER.getSdkParam().getmAppID());
            builder.addHeader("gameId", ConfigManager.CONFIG_MANAGER.getSdkParam().getGameId());
            builder.addHeader("Connection", "Keep-Alive");
            request = builder.build();
            response = chain.proceed(request);
            // Any status other than 200, other 2xx codes included, is saved as an HTTP failure
            // with its message and URL, but the response is still returned to the caller.
            if (response.code() != 200) {
                CrashFileManager.getInstance().saveCrashInfoHttp(response.message(), request.url().url().toString());
            }
        } catch (IOException e) {
            // I/O errors from the call are recorded with the URL and then rethrown, so the caller
            // still sees the failure.
            CrashFileManager.getInstance().saveCrashInfo(e, request.url().url().toString());
            throw e;
        }
        return response;
    }
}
