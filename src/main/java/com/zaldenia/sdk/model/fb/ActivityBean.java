/*
 * Gson fills these fields by name from the "list" array of the task-list response; the class has
 * getters only and no logic.
 */
package com.zaldenia.sdk.model.fb;

/**
 * One Facebook task of fb/activity-list (field names are the wire names).
 * type: "1" share, "2" like, "3" invite; status: 0 not done, 1 award ready, 2 award taken.
 */
public class ActivityBean {
    /**
     * The task id passed to the share, like, invite and award calls; FBUrl treats 0 or less as no
     * task.
     */
    private int id;
    private String app_id;
    private String activity_title;
    private String activity_content;
    /**
     * Kept as a String, so compare with "1", "2" or "3", not with numbers.
     */
    private String type;
    private String img_url;
    private String share_url;
    private String fb_link;
    private String invitedStr;
    private String invite_content;
    private int status;
    private int finish;

    public int getId() {
        return id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getActivity_title() {
        return activity_title;
    }

    public String getActivity_content() {
        return activity_content;
    }

    public String getType() {
        return type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getFb_link() {
        return fb_link;
    }

    public String getInvitedStr() {
        return invitedStr;
    }

    public String getInvite_content() {
        return invite_content;
    }

    public int getStatus() {
        return status;
    }

    public int getFinish() {
        return finish;
    }
}
