/*
 * Immutable-style holder for the result of a fusion login: the fusion account number, account
 * name, access token and channel user ID are set once in the constructor, and no setter changes
 * them afterward.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合登录成功后的用户信息
 */
public class LoginUserInfo {
    /** 聚合用户ID */
    private int accountID;
    private String accountName;
    private String accessToken;
    /** 渠道用户ID */
    private String channelUID;

    /**
     * Stores the arguments as given, with no null checks, so any of the string getters may return
     * null.
     */
    public LoginUserInfo(int accountID, String accountName, String accessToken, String channelUID) {
        this.accountID = accountID;
        this.accountName = accountName;
        this.accessToken = accessToken;
        this.channelUID = channelUID;
    }

    public int getAccountID() {
        return accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getChannelUID() {
        return channelUID;
    }

    @Override
    public String toString() {
        return "LoginUserInfo{accountID=" + accountID + ", accountName='" + accountName + "', accessToken='"
                + accessToken + "', channelUID='" + channelUID + "'}";
    }
}
