package com.welbelix.fusionsdk.inf;

import java.util.Map;

/**
 * 聚合服务器请求回调
 */
public interface IFusionRequestCallback {

    /**
     * @param code      0 成功，其他为服务器返回的 code 或网络错误码
     * @param msg       提示信息
     * @param resultMap 成功时为 data 的键值（整数为Integer），失败时为 null
     */
    void onFusionSDKRequestCallback(int code, String msg, Map resultMap);
}
