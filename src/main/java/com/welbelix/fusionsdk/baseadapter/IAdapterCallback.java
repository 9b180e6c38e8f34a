/*
 * One-method callback through which BaseAdapter.afterLoginSDK gives the parsed fusion login reply
 * back to the channel adapter.
 */
package com.welbelix.fusionsdk.baseadapter;

import java.util.Map;

/**
 * 聚合服务器请求成功后回给渠道适配器
 */
public interface IAdapterCallback {

    void onCallback(int code, String desc, Map resultMap);
}
