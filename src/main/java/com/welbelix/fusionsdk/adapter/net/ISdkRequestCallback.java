package com.welbelix.fusionsdk.adapter.net;

import java.util.Map;

/**
 * ApiSdkEventRequestCallback calls this only after the transport succeeded, passing the server's
 * own code and msg.
 */
public interface ISdkRequestCallback {

    /**
     * 渠道Sdk请求回调结果
     * @param code 状态码：0 成功， 其他 失败
     * @param msg  提示信息
     * @param resultMap 数据Map
     */
    void onSdkRequestCallback(int code, String msg, Map<String, Object> resultMap);
}
