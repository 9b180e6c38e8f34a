/*
 * One enum instance holds one FBUrl for the whole process plus an optional role, and forwards
 * every call unchanged. All callers therefore share that FBUrl's listener, pending like and last
 * list frequency.
 */
package com.zaldenia.sdk.model.fb;

import android.app.Activity;
import android.content.Intent;

/**
 * The Facebook tasks for the game's extension calls: one FBUrl plus the current role.
 */
public enum FBTools {
    FB_TOOLS;

    private final FBUrl fbUrl = new FBUrl();
    /**
     * When set, FBUrl's requests take role_id and server_id from here in preference to the SDK's
     * role.
     */
    private RoleBean roleBean;

    public void setRoleBean(RoleBean roleBean) {
        this.roleBean = roleBean;
    }

    public RoleBean getRoleBean() {
        return roleBean;
    }

    public void setIfbReslut(IFBReslut ifbReslut) {
        fbUrl.setIfbReslut(ifbReslut);
    }

    public void getActivityList(String frequency, Activity activity) {
        fbUrl.getActivityList(frequency, activity);
    }

    public void shareContent(String url, Activity activity, int id) {
        fbUrl.shareContent(url, activity, id);
    }

    public void openLike(Activity activity, String fbLink, String shareUrl, int id) {
        fbUrl.openLike(activity, fbLink, shareUrl, id);
    }

    public void openInvitableFriends(Activity activity, String shareUrl, int id) {
        fbUrl.openInvitableFriends(activity, shareUrl, id);
    }

    public void getAward(int id, Activity activity) {
        fbUrl.getAward(id, activity);
    }

    /**
     * Must be forwarded from the host activity for share dialog results to reach their callbacks.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        fbUrl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Must be called from the host's onRestart for an opened like page to count as done.
     */
    public void onRestart() {
        fbUrl.onRestart();
    }
}
