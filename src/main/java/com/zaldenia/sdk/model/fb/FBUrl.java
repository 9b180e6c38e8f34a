/*
 * Every request goes through one lazily built presenter and Retrofit API, carries baseMap's uuid,
 * tokens, time and role, and a tag naming the action. onSuccueesData and failData route each
 * result by that tag to success or fail, which call the matching IFBReslut method. Share and
 * invite use the Facebook share dialog, whose callbacks arrive via onActivityResult; a like opens
 * a link and completes in onRestart. A successful task report or award reloads the list with the
 * last frequency, and a failed list request still delivers an empty list.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zaldenia.sdk.SPGameSdk;
import com.zaldenia.sdk.common.http.Bean;
import com.zaldenia.sdk.common.http.HttpClient;
import com.zaldenia.sdk.common.http.HttpConfig;
import com.zaldenia.sdk.common.http.JSONNetData;
import com.zaldenia.sdk.common.mvp.presenter.CommonIViewPersenter;
import com.zaldenia.sdk.common.mvp.view.IView;
import com.zaldenia.sdk.common.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;

/**
 * Facebook tasks: task list, share / like / invite (each reported to the server as done when it carries a
 * task id, 0 = no task) and award claims. Results go to the IFBReslut. FBTools.FB_TOOLS delegates here.
 */
public class FBUrl implements IView {

    /**
     * fb/* paths of the channel server.
     */
    public interface IFBHttpUrl {
        @POST("fb/activity-list")
        Observable<Bean<JsonObject>> activityList(@Body JsonObject jsonObject);

        @POST("fb/report-task")
        Observable<Bean<Object>> reportTask(@Body JsonObject jsonObject);

        @POST("fb/get-award")
        Observable<Bean<Object>> getAward(@Body JsonObject jsonObject);
    }

    /**
     * The tag of each request doubles as the action name, so one value picks both the response
     * handling and the IFBReslut callback.
     */
    private static final String TAG_LIST = "activityList";
    private static final String TAG_AWARD = "getAward";
    private static final String TAG_SHARE = "share";
    private static final String TAG_LIKE = "like";
    private static final String TAG_INVITE = "invite";

    /**
     * May be null; results are then dropped.
     */
    private IFBReslut ifbReslut;
    private CommonIViewPersenter presenter;
    private IFBHttpUrl ifbHttpUrl;
    private CallbackManager callbackManager;
    private Activity activity;
    // set by getActivityList: a finished task or award reloads the list with it
    private String frequency;
    // task id of the like page that was opened; done when the user comes back (onRestart)
    private int likeId = -1;

    public void setIfbReslut(IFBReslut ifbReslut) {
        this.ifbReslut = ifbReslut;
    }

    public void getActivityList(String frequency, Activity activity) {
        // Stored before the request so onRestart and later successes can repeat the same list
        // request.
        this.frequency = frequency;
        this.activity = activity;
        Map<String, Object> map = baseMap();
        map.put("frequency", frequency);
        presenter().commonIViewReslut(api().activityList(JSONNetData.getNetData(map)), TAG_LIST);
    }

    public void shareContent(String url, Activity activity, int id) {
        share(url, activity, id, TAG_SHARE);
    }

    /**
     * Facebook dropped its invitable-friends list, so an invite shares the link through the share dialog.
     */
    public void openInvitableFriends(Activity activity, String shareUrl, int id) {
        share(shareUrl, activity, id, TAG_INVITE);
    }

    /**
     * Opens the page to like (the Facebook app takes facebook.com links when installed); the task counts
     * as done when the user comes back.
     */
    public void openLike(Activity activity, String fbLink, String shareUrl, int id) {
        this.activity = activity;
        // fbLink wins when present; otherwise the share URL is opened.
        String link = TextUtils.isEmpty(fbLink) ? shareUrl : fbLink;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            // Set only after startActivity returned, so a failed launch never leaves a like
            // pending.
            likeId = id;
        } catch (RuntimeException e) {
            LogUtil.e("facebook like: " + e.getMessage());
            fail(TAG_LIKE);
        }
    }

    public void getAward(int id, Activity activity) {
        this.activity = activity;
        Map<String, Object> map = baseMap();
        map.put("id", id);
        presenter().commonIViewReslut(api().getAward(JSONNetData.getNetData(map)), TAG_AWARD);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back from Facebook or another app: finishes a pending like, else reloads the task list.
     */
    public void onRestart() {
        // -1 marks no pending like; any id of 0 or more set by openLike reaches done, and done
        // skips the server report for 0.
        if (likeId >= 0) {
            int id = likeId;
            // Cleared before done so a second restart cannot report the same like twice.
            likeId = -1;
            done(id, TAG_LIKE);
            backFacebook();
        } else if (frequency != null && activity != null) {
            // With no like pending, coming back refreshes the list, but only once getActivityList
            // has run.
            getActivityList(frequency, activity);
        }
    }

    private void share(String url, Activity activity, final int id, final String tag) {
        this.activity = activity;
        try {
            // An empty URL lands in the catch below, giving the caller the same fail callback as a
            // dialog error.
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("no link to share");
            }
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
            }
            // A fresh manager per share replaces the previous one, so onActivityResult feeds only
            // the latest dialog.
            callbackManager = CallbackManager.Factory.create();
            ShareDialog shareDialog = new ShareDialog(activity);
            shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    done(id, tag);
                    backFacebook();
                }

                @Override
                public void onCancel() {
                    // Cancelling counts as a failure of the tagged action.
                    fail(tag);
                    backFacebook();
                }

                @Override
                public void onError(FacebookException error) {
                    LogUtil.e("facebook share: " + error.getMessage());
                    fail(tag);
                    backFacebook();
                }
            });
            shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
        } catch (RuntimeException e) {
            LogUtil.e("facebook share: " + e.getMessage());
            fail(tag);
        }
    }

    /**
     * The action went through: a task id is reported to the server first.
     */
    private void done(int id, String tag) {
        // No task id: success is reported locally, with no server call and no list reload.
        // Example: a share with id 0 calls reslutFacebookShareSuccess at once; with id 12 it posts
        // fb/report-task with id 12 and the callback waits for code 200.
        if (id <= 0) {
            success(tag);
            return;
        }
        Map<String, Object> map = baseMap();
        map.put("id", id);
        presenter().commonIViewReslut(api().reportTask(JSONNetData.getNetData(map)), tag);
    }

    /**
     * Tells the open task screen (when it is not the one that asked) that the user is back from Facebook.
     */
    private void backFacebook() {
        IFBMainReslut ifbMainReslut = SPGameSdk.GAME_SDK.getIfbMainReslut();
        // Compared by identity so the screen that asked is not told twice.
        if (ifbMainReslut != null && ifbMainReslut != ifbReslut) {
            ifbMainReslut.onBackFacebook();
        }
    }

    private void success(String tag) {
        if (ifbReslut != null) {
            if (TAG_SHARE.equals(tag)) {
                ifbReslut.reslutFacebookShareSuccess();
            } else if (TAG_LIKE.equals(tag)) {
                ifbReslut.reslutFacebookLikeSuccess();
            } else if (TAG_AWARD.equals(tag)) {
                ifbReslut.reslutAwardSuccess();
            }
        }
    }

    private void fail(String tag) {
        if (ifbReslut == null) {
            return;
        }
        if (TAG_SHARE.equals(tag)) {
            ifbReslut.reslutFacebookShareFail();
        } else if (TAG_LIKE.equals(tag)) {
            ifbReslut.relutFacebookLikeFail();
        } else if (TAG_INVITE.equals(tag)) {
            ifbReslut.reslutFacebookInviteFail();
        } else if (TAG_AWARD.equals(tag)) {
            ifbReslut.reslutAwardFail();
        } else if (TAG_LIST.equals(tag)) {
            // A failed list request still hands the listener a list, an empty one.
            ifbReslut.reslutActivityList(new ArrayList<ActivityBean>());
        }
    }

    @Override
    public void onSuccueesData(int code, String msg, Object data, String tag) {
        // Any code other than 200 in a delivered response is handled as a failure of the tagged
        // action.
        if (code != 200) {
            LogUtil.e("facebook " + tag + ": " + code + " " + msg);
            fail(tag);
            return;
        }
        if (TAG_LIST.equals(tag)) {
            List<ActivityBean> list = null;
            // Expects data to be a JsonObject whose "list" is an array; any other shape, or a null
            // from Gson, ends as an empty list. Example: {"list": {}} is not an array and gives
            // the fallback empty list.
            JsonElement array = data instanceof JsonObject ? ((JsonObject) data).get("list") : null;
            if (array != null && array.isJsonArray()) {
                list = HttpConfig.HttpConfig.getGson().fromJson(array, new TypeToken<List<ActivityBean>>() {
                }.getType());
            }
            if (ifbReslut != null) {
                ifbReslut.reslutActivityList(list == null ? new ArrayList<ActivityBean>() : list);
            }
            return;
        }
        success(tag);
        // a finished task or award changes the list of the screen that shows it
        if (frequency != null && activity != null) {
            getActivityList(frequency, activity);
        }
    }

    @Override
    public void failData(int code, String msg, String tag) {
        // Transport or parse failures end the same way as a non-200 code.
        LogUtil.e("facebook " + tag + ": " + msg);
        fail(tag);
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public void onCompleted(String tag) {
    }

    private Map<String, Object> baseMap() {
        android.content.Context context = SPGameSdk.GAME_SDK.getApplication().getApplicationContext();
        Map<String, Object> map = new HashMap<>();
        map.put("uuid", SPGameSdk.GAME_SDK.getTokenLogic().getUuidString(context));
        map.put("login_token", SPGameSdk.GAME_SDK.getTokenLogic().getLoginToken(context));
        map.put("access_token", SPGameSdk.GAME_SDK.getTokenLogic().getAccessTokenKey(context));
        map.put("time", System.currentTimeMillis());
        // FBTools' role wins over the SDK role; with neither, role_id and server_id are left out.
        RoleBean roleBean = FBTools.FB_TOOLS.getRoleBean() != null ? FBTools.FB_TOOLS.getRoleBean() : SPGameSdk.GAME_SDK.getRoleBean();
        if (roleBean != null) {
            map.put("role_id", roleBean.getRole_id());
            map.put("server_id", roleBean.getServer_id());
        }
        return map;
    }

    /**
     * Created on first use and reused for every request of this instance.
     */
    private CommonIViewPersenter presenter() {
        if (presenter == null) {
            presenter = new CommonIViewPersenter(this);
        }
        return presenter;
    }

    private IFBHttpUrl api() {
        if (ifbHttpUrl == null) {
            // Built once with the API URL current at first use; a later change to that URL does
            // not reach this instance.
            ifbHttpUrl = HttpClient.createJsonApi(HttpConfig.HttpConfig.getApiServerUrl(), IFBHttpUrl.class);
        }
        return ifbHttpUrl;
    }
}
