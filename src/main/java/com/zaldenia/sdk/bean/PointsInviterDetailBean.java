/*
 * Holds the parsed invited-friend list: each FriendListBean pairs a friend id with its created_at
 * string, read through getters only.
 */
package com.zaldenia.sdk.bean;

import java.util.List;

/**
 * commission/friend-list reply data: the invited friends.
 */
public class PointsInviterDetailBean {
    /**
     * Null when the reply has no friend_list field.
     */
    private List<FriendListBean> friend_list;

    public List<FriendListBean> getFriend_list() {
        return friend_list;
    }

    public static class FriendListBean {
        private String friend_id;
        private String created_at;

        public String getFriend_id() {
            return friend_id;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
