/*
 * Holds the values of one initialization result in a plain serializable object: session fields
 * (uid, access_token), a nested LoginWayBean, notice and update fields, several String ids and
 * keys, and limits for ad display. Every private field has one getter and one setter that read or
 * replace it with no checks or conversion, so the class carries no logic and needs no order of
 * calls. Because it implements Serializable, an instance and its LoginWayBean can be written out
 * and read back as one object graph.
 */
package com.zaldenia.sdk.bean;

import java.io.Serializable;

public class InitBean implements Serializable {

    /**
     * Fixed so that a serialized InitBean stays readable by this class; if it is changed, data
     * written with the old value fails to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -323124163162950972L;
    /**
     * The int fields default to 0 and the String and LoginWayBean fields to null until their
     * setters run, so reading a value back can't tell an unset field from an explicit 0.
     */
    private int state;
    private int status;
    private String uid;
    private String access_token;
    private LoginWayBean login_way;
    private int version_pay;
    private String appsflyer_key;
    private String firebase_id;
    private String facebook_app_id;
    private String log_on;
    private String notice;
    private String notice_content;
    private String notice_tab;
    private int force_update;
    private String download_link;
    private String game_version;
    private int event_status;
    private String defray_key;
    private String notice_url;
    private int flush_num;//	优惠活动配置最多广告展示次数
    private int flush_time;	//优惠活动配置每天广告展示间隔（分钟）
    private int user_level_status; //等級開關配置


    public int getUser_level_status() {
        return user_level_status;
    }

    public void setUser_level_status(int user_level_status) {
        this.user_level_status = user_level_status;
    }

    public int getFlush_time() {
        return flush_time;
    }

    public void setFlush_time(int flush_time) {
        this.flush_time = flush_time;
    }

    public int getFlush_num() {
        return flush_num;
    }

    public void setFlush_num(int flush_num) {
        this.flush_num = flush_num;
    }

    public String getNotice_url() {
        return notice_url;
    }

    public void setNotice_url(String notice_url) {
        this.notice_url = notice_url;
    }

    public String getDefray_key() {
        return defray_key;
    }

    public void setDefray_key(String defray_key) {
        this.defray_key = defray_key;
    }

    public int getEvent_status() {
        return event_status;
    }

    public void setEvent_status(int event_status) {
        this.event_status = event_status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    /**
     * Returns the stored LoginWayBean itself, so changes made through it alter this InitBean as
     * well; null if never set.
     */
    public LoginWayBean getLogin_way() {
        return login_way;
    }

    public void setLogin_way(LoginWayBean login_way) {
        this.login_way = login_way;
    }

    public int getVersion_pay() {
        return version_pay;
    }

    public void setVersion_pay(int version_pay) {
        this.version_pay = version_pay;
    }

    public String getAppsflyer_key() {
        return appsflyer_key;
    }

    public void setAppsflyer_key(String appsflyer_key) {
        this.appsflyer_key = appsflyer_key;
    }

    public String getFirebase_id() {
        return firebase_id;
    }

    public void setFirebase_id(String firebase_id) {
        this.firebase_id = firebase_id;
    }

    public String getFacebook_app_id() {
        return facebook_app_id;
    }

    public void setFacebook_app_id(String facebook_app_id) {
        this.facebook_app_id = facebook_app_id;
    }

    public String getLog_on() {
        return log_on;
    }

    public void setLog_on(String log_on) {
        this.log_on = log_on;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice_content() {
        return notice_content;
    }

    public void setNotice_content(String notice_content) {
        this.notice_content = notice_content;
    }

    public String getNotice_tab() {
        return notice_tab;
    }

    public void setNotice_tab(String notice_tab) {
        this.notice_tab = notice_tab;
    }

    public int getForce_update() {
        return force_update;
    }

    public void setForce_update(int force_update) {
        this.force_update = force_update;
    }

    public String getDownload_link() {
        return download_link;
    }

    public void setDownload_link(String download_link) {
        this.download_link = download_link;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    /**
     * Static nested holder for two int values, facebook and tourist, read and written only through
     * its getters and setters. It must be Serializable because InitBean holds it in a field; with
     * no serialVersionUID declared, the runtime derives one from the class shape, so changing its
     * members breaks reading data serialized earlier.
     */
    public static class LoginWayBean implements Serializable {

        private int facebook;
        private int tourist;

        public int getFacebook() {
            return facebook;
        }

        public void setFacebook(int facebook) {
            this.facebook = facebook;
        }

        public int getTourist() {
            return tourist;
        }

        public void setTourist(int tourist) {
            this.tourist = tourist;
        }
    }
}
