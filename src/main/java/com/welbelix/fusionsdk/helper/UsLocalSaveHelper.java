/*
 * Process-wide singleton that holds values for other parts of the SDK to set and read, with plain
 * getters and setters and no persistence, so everything is lost when the process ends.
 */
package com.welbelix.fusionsdk.helper;

import com.welbelix.fusionsdk.listener.FusionSDKListener;

/**
 * 进程内保存聚合SDK的运行数据（不落盘）：游戏回调、初始化与登录结果、广告ID
 */
public class UsLocalSaveHelper {
    /**
     * Created on first use with no locking.
     */
    private static UsLocalSaveHelper instance;

    private FusionSDKListener usListener;
    /** 聚合初始化返回的渠道名，登录时作平台名 */
    private String channelName;
    /**
     * These two have setters only here, so within these files they are written and never read
     * back.
     */
    private String biCreative;
    private int review;
    /**
     * Null until set; requestFusionInit sends a null ID as "".
     */
    private String gaid;
    /** 聚合用户ID，登录成功前为 0 */
    private int accountID;
    /** 渠道用户ID（渠道登录返回的 uid） */
    private String sdkAdapterUid = "";

    public static UsLocalSaveHelper getInstance() {
        if (instance == null) {
            instance = new UsLocalSaveHelper();
        }
        return instance;
    }

    public FusionSDKListener getUsListener() {
        return usListener;
    }

    public void setUsListener(FusionSDKListener usListener) {
        this.usListener = usListener;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }

    public void setReview(int review) {
        this.review = review;
    }

    public String getGaid() {
        return gaid;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public int getAccountID() {
        return accountID;
    }

    public void setAccountID(int accountID) {
        this.accountID = accountID;
    }

    public String getSdkAdapterUid() {
        return sdkAdapterUid;
    }

    public void setSdkAdapterUid(String sdkAdapterUid) {
        this.sdkAdapterUid = sdkAdapterUid;
    }
}
