/*
 * Holds the parsed points history: score_list has one ScoreListBean per entry, each pairing an
 * event name and status code with a score and date string, all read through getters and never
 * changed after parsing.
 */
package com.zaldenia.sdk.bean;

import java.util.List;

/**
 * commission/score-list reply data: the points history.
 */
public class PointsDetailBean {
    /**
     * Null when the parsed reply has no score_list field, so check it before iterating.
     */
    private List<ScoreListBean> score_list;

    public List<ScoreListBean> getScore_list() {
        return score_list;
    }

    public static class ScoreListBean {
        private String event_name;
        /**
         * 2 = points gained, otherwise spent.
         */
        private int status;
        private String score;
        private String date;

        public String getEvent_name() {
            return event_name;
        }

        public int getStatus() {
            return status;
        }

        public String getScore() {
            return score;
        }

        public String getDate() {
            return date;
        }
    }
}
