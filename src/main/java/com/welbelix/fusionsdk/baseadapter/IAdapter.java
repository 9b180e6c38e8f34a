package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;

/**
 * 渠道适配器对聚合层开放的接口（BaseAdapter 实现）
 */
public interface IAdapter {

    /**
     * @return true 表示渠道自己申请权限，聚合不再自动申请
     */
    boolean isHandlePermission(Activity activity);

    /**
     * 扩展方法结果，转给游戏的 FusionSDKListener.onCallExtMethodResult
     */
    void afterCallExtMethod(String methodName, boolean isOK, Object... result);
}
