/*
 * Lazily builds one shared OkHttpClient and one Retrofit instance from which JSON API interfaces
 * are created. The client bypasses any proxy, does not retry failed connections, uses 5-second
 * connect and read timeouts, and sends every request through K1InterceptorData at the network
 * level.
 */
package com.zaldenia.sdk.common.http;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClient {

    public static final int CONNECT_TIME_OUT = 5000;
    public static final int READ_TIME_OUT = 5000;

    static OkHttpClient okHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .retryOnConnectionFailure(false)
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addNetworkInterceptor(new K1InterceptorData())
                    .build();
        }
        return okHttpClient;
    }

    public static  Retrofit retrofit;

    public static <T> T createJsonApi(String base_url, Class<T> tClass) {
        // Retrofit is built on the first call only, so only the first base_url counts; e.g. a
        // later call with another URL still gets an interface bound to the first one.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base_url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .client(getOkHttpClient())
                    .build();
        }
        return retrofit.create(tClass);
    }

}
