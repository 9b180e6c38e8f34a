/*
 * Connects the game adapter to FBTools for Facebook features. setRoleInfo hands the current role
 * to FBTools. The action methods forward share, like, invite, activity-list and award requests.
 * setFbResultListener registers one IFBReslut that turns each reported outcome into an
 * adapter.afterCallExtMethod call with an ExtendMethodInfo key, a success flag and a message. The
 * listener is the only code here that calls the adapter.
 */
package com.welbelix.fusionsdk.adapter.utils;

import android.app.Activity;

import com.welbelix.fusionsdk.baseadapter.IAdapter;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.util.MkLog;
import com.zaldenia.sdk.model.fb.ActivityBean;
import com.zaldenia.sdk.model.fb.FBTools;
import com.zaldenia.sdk.model.fb.IFBReslut;
import com.zaldenia.sdk.model.fb.RoleBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Facebook 设置角色信息，提交用户点击分享推广等事件通知
 */

public class Share2FacebookUtil {

    /**
     * 设置角色信息，如：serverId，roleid等
     *
     * @param activity
     * @param mikeGameRoleInfoObj
     * @param uuid
     */
    public static void setRoleInfo(Activity activity, GameRoleInfo mikeGameRoleInfoObj, String uuid) {
        // Only id, server id, name and the caller's uuid are copied; the role level is not. The
        // server id is sent as a string.
        RoleBean roleInfo = new RoleBean();
        roleInfo.setRole_id(mikeGameRoleInfoObj.getRoleID());
        roleInfo.setServer_id(String.valueOf(mikeGameRoleInfoObj.getServerID()));
        roleInfo.setUuid(uuid);
        roleInfo.setRole_name(mikeGameRoleInfoObj.getRoleName());
        FBTools.FB_TOOLS.setRoleBean(roleInfo);
    }

    /**
     * 设置Facebook各种事件结果回调
     *
     * @param activity
     * @param adapter
     */
    public static void setFbResultListener(final Activity activity, final IAdapter adapter) {
        // Each success/fail pair reports under one ExtendMethodInfo key, so the adapter tells the
        // outcomes apart by the boolean flag. The messages are fixed texts.
        IFBReslut ifbReslut = new IFBReslut() {
            @Override
            public void reslutFacebookShareSuccess() {

                adapter.afterCallExtMethod(ExtendMethodInfo._shareToFB, true, "\u5206\u4eab\u6210\u529f");
            }

            @Override
            public void reslutFacebookShareFail() {
                adapter.afterCallExtMethod(ExtendMethodInfo._shareToFB, false, "\u5206\u4eab\u5931\u8d25");

            }

            @Override
            public void reslutFacebookLikeSuccess() {
                adapter.afterCallExtMethod(ExtendMethodInfo._userTouchLike, true, "\u70b9\u8d5e\u6210\u529f");
            }

            @Override
            public void relutFacebookLikeFail() {
                adapter.afterCallExtMethod(ExtendMethodInfo._userTouchLike, false, "\u70b9\u8d5e\u5931\u8d25");

            }

            @Override
            public void reslutFacebookInviteFail() {

                // Only a failure handler is defined for invites, reported under _invitedActivity.
                adapter.afterCallExtMethod(ExtendMethodInfo._invitedActivity, false, "\u9080\u8bf7\u5931\u8d25");

            }

            @Override
            public void reslutActivityList(List<ActivityBean> list) {
                // For a non-empty list whose JSON building throws, result is the failure text
                // while the flag below is still true.
                String result = parseActivityListDate(list);
                // An empty or missing list gives the failure text, reported as a failure.
                adapter.afterCallExtMethod(ExtendMethodInfo._getActivityList, null != list && list.size() > 0, result);
            }

            @Override
            public void reslutAwardSuccess() {

                adapter.afterCallExtMethod(ExtendMethodInfo._userGetGift, true, "\u9886\u53d6\u5956\u52b1\u6210\u529f");
            }

            @Override
            public void reslutAwardFail() {
                adapter.afterCallExtMethod(ExtendMethodInfo._userGetGift, false, "\u9886\u53d6\u5956\u52b1\u5931\u8d25");
            }
        };
        // Facebook事件结果监听
        FBTools.FB_TOOLS.setIfbReslut(ifbReslut);
    }


    /**
     * 拉取当前Facebook分享活动列表
     *
     * @param activity
     * @param frequency
     */
    public static void getActivityList(Activity activity, String frequency) {
        // 获取活动列表
        FBTools.FB_TOOLS.getActivityList(frequency, activity);
    }

    /**
     * 分享内容到Facebook
     *
     * @param activity
     * @param event
     * @param type 分享类型
     */
    public static void shareContent(Activity activity, String event, int type) {
        FBTools.FB_TOOLS.shareContent(event, activity, type);
    }

    /**
     * 打开Facebook喜欢
     * @param activity
     * @param packageName
     * @param facebookId
     * @param type 喜欢类型
     */
    public static void openLike(Activity activity, String packageName, String facebookId, int type) {
        // 打开喜欢
        FBTools.FB_TOOLS.openLike(activity, packageName, facebookId, type);
    }


    /**
     * 打开可邀请好友列表
     *
     * @param activity
     * @param event
     * @param type 邀请类型
     */
    public static void openInvitableFriends(Activity activity, String event, int type) {
        FBTools.FB_TOOLS.openInvitableFriends(activity, event, type);
    }

    /**
     * 根据活动ID领取奖励
     *
     * @param activity
     * @param awardId
     */
    public static void receiverAward(Activity activity, int awardId) {
        FBTools.FB_TOOLS.getAward(awardId, activity);
    }

    /**
     * 将活动列表解析为JSON字符串，列表为空或解析失败时返回提示信息
     */
    private static String parseActivityListDate(List<ActivityBean> list) {
        // Builds {"data":[...]} with one object per ActivityBean. A null or empty list skips
        // straight to the fixed failure text.
        try {
            JSONObject resultJobject = new JSONObject();
            JSONArray dataJsonArrays = new JSONArray();
            if (null != list && list.size() > 0) {
                for (ActivityBean ab : list) {
                    JSONObject jobject = new JSONObject();
                    jobject.put("id", ab.getId());
                    jobject.put("app_id", ab.getApp_id());
                    jobject.put("activity_title", ab.getActivity_title());
                    jobject.put("activity_content", ab.getActivity_content());
                    jobject.put("type", ab.getType());
                    jobject.put("img_url", ab.getImg_url());
                    // Facebook 分享使用URL
                    jobject.put("share_url", ab.getShare_url());
                    jobject.put("invitedStr", ab.getInvitedStr());
                    jobject.put("status", ab.getStatus());
                    // Facebook 点赞时使用
                    jobject.put("fb_link", ab.getFb_link());
                    // The output key is invited_content, while the bean getter is
                    // getInvite_content.
                    jobject.put("invited_content", ab.getInvite_content());
                    // 是否已领取
                    jobject.put("finish", ab.getFinish());
                    // frequency is not taken from the bean. It is filled with the adapter uid from
                    // UsLocalSaveHelper, which is the same for every entry.
                    jobject.put("frequency", UsLocalSaveHelper.getInstance().getSdkAdapterUid());
                    dataJsonArrays.put(jobject);
                }
                resultJobject.put("data", dataJsonArrays);
                return resultJobject.toString();
            }

        } catch (Exception e) {
            // Any exception during building is logged by message only and falls through to the
            // failure text.
            MkLog.e(e.getMessage());
        }
        return "\u83b7\u53d6\u6d3b\u52a8\u5217\u8868\u6570\u636e\u5931\u8d25";
    }
}
