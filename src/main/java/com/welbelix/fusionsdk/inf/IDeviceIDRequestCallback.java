/*
 * Reports whether the ID lookup worked, a message, and the ID.
 */
package com.welbelix.fusionsdk.inf;

/**
 * 设备ID（谷歌广告ID）获取结果
 */
public interface IDeviceIDRequestCallback {

    void onRequestCallback(boolean result, String msg, String gaid);
}
