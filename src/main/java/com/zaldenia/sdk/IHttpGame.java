package com.zaldenia.sdk;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.InitBean;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

/**
 * SDK HTTP请求接口定义类
 */
public interface IHttpGame {
    /**
     * SDK初始化
     *
     * @param jsonObject 请求HTTP参数
     * @return
     */
    @POST("init/init")
    Observable<Bean<InitBean>> init(@Body JsonObject jsonObject);


    /**
     * google play 收据校验
     *
     * @param jsonObject 请求HTTP参数
     * @return
     */
    @POST("/pay/check-google-play-receipt")
    Observable<Bean<JsonObject>> googlePlayReceipt(@Body JsonObject jsonObject);
    
    /**
     * 获取支付状态
     *
     * @param jsonObject 请求HTTP参数
     * @return
     */
    @POST("pay/get-state")
    Observable<Bean<JsonObject>> getPaygetState(@Body JsonObject jsonObject);

    /**
     * 更新角色信息
     *
     * @param jsonObject 请求HTTP参数
     * @return
     */
    @POST("user/report-role-info")
    Observable<Bean<Object>> reportRoleInfo(@Body JsonObject jsonObject);

    /**
     * 退出登录
     *
     * @param jsonObject 请求HTTP参数
     * @return
     */
    @POST("user/logout")
    Observable<Bean<Object>> logOut(@Body JsonObject jsonObject);


    /**
     * 绑定码
     * @param jsonObject
     * @return
     */
    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCode(@Body JsonObject jsonObject);
}
