package com.zaldenia.sdk;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 事件上报接口
 */
public interface IHttpEvent {
    /**
     * 上报事件 (event name, value and role)
     *
     * @param jsonObject 请求HTTP参数
     */
    @POST("event/report")
    Observable<Bean<Object>> reportEvent(@Body JsonObject jsonObject);
}
