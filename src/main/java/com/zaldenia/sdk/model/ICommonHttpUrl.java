/*
 * Retrofit declarations of the account, payment and commission calls. Each posts one JSON body and
 * returns an Rx Observable of the server's Bean envelope. Its data type is a decoded bean where a
 * typed result is read, and Object or JsonObject otherwise.
 */
package com.zaldenia.sdk.model;

import com.google.gson.JsonObject;
import com.zaldenia.sdk.bean.LoginBean;
import com.zaldenia.sdk.bean.PointsDetailBean;
import com.zaldenia.sdk.bean.PointsInviterDetailBean;
import com.zaldenia.sdk.bean.PurchasingBean;
import com.zaldenia.sdk.bean.ShopInfoBean;
import com.zaldenia.sdk.common.http.Bean;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 用户中心、支付与积分商城的HTTP请求接口
 */
public interface ICommonHttpUrl {

    /**
     * Paths without a leading slash resolve under the base URL's path, so the whole interface
     * follows whatever base the client is built with.
     */
    @POST("user/login")
    Observable<Bean<LoginBean>> login(@Body JsonObject jsonObject);

    @POST("user/find-password")
    Observable<Bean<Object>> findPassWord(@Body JsonObject jsonObject);

    @POST("user/reset-password")
    Observable<Bean<Object>> resetPassword(@Body JsonObject jsonObject);

    @POST("user/register")
    Observable<Bean<LoginBean>> register(@Body JsonObject jsonObject);

    @POST("user/policy")
    Observable<Bean<Object>> userPolicy(@Body JsonObject jsonObject);

    @POST("pay/create-order")
    Observable<Bean<PurchasingBean>> pay(@Body JsonObject jsonObject);

    /**
     * The leading slash makes Retrofit resolve this path from the host root rather than below the
     * base URL's path.
     */
    @POST("/pay/check-google-play-receipt")
    Observable<Bean<JsonObject>> googlePlayReceipt(@Body JsonObject jsonObject);

    @POST("user/logout")
    Observable<Bean<Object>> logOut(@Body JsonObject jsonObject);

    @POST("user/bind-email")
    Observable<Bean<Object>> bindEmail(@Body JsonObject jsonObject);

    @POST("user/change-password")
    Observable<Bean<Object>> chagePassword(@Body JsonObject jsonObject);

    @POST("commission/bind-code")
    Observable<Bean<Object>> bindCode(@Body JsonObject jsonObject);

    @POST("commission/shop-info")
    Observable<Bean<ShopInfoBean>> shopInfo(@Body JsonObject jsonObject);

    @POST("commission/score-list")
    Observable<Bean<PointsDetailBean>> scoreList(@Body JsonObject jsonObject);

    @POST("commission/friend-list")
    Observable<Bean<PointsInviterDetailBean>> friendList(@Body JsonObject jsonObject);

    /**
     * exchangeGoods and getInfo leave their data as a raw JsonObject for the caller to read field
     * by field.
     */
    @POST("commission/exchange-goods")
    Observable<Bean<JsonObject>> exchangeGoods(@Body JsonObject jsonObject);

    @POST("commission/get-info")
    Observable<Bean<JsonObject>> getInfo(@Body JsonObject jsonObject);
}
