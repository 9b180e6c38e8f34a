package com.welbelix.fusionsdk.adapter.utils;

/**
 * ExtendMethod常量信息
 *
 */

public class ExtendMethodInfo {

    /**
     * 分享Facebook
     */
    public static String _shareToFB = "_shareToFB";

    /**
     * 标记Facebook喜欢
     */
    public static String _userTouchLike = "_userTouchLike";

    /**
     * 邀请活动
     */
    public static String _invitedActivity = "_invitedActivity";

    /**
     * 获取活动列表
     */
    public static String _getActivityList = "_getActivityList";

    /**
     * 用户领取奖励
     */
    public static String _userGetGift = "_userGetGift";

    /**
     * 获取国家代码
     */
    public static String getCountryCode4LuZhu = "getCountryCode4LuZhu";
}
