/*
 * Holds the parsed points-mall goods. Each GoodsListBean has an id, title, picture link and three
 * counts. Only gift_num and positionId can change after parsing, so a screen can update stock and
 * record row positions locally.
 */
package com.zaldenia.sdk.bean;

import java.util.List;

/**
 * commission/shop-info reply data: the points-mall goods.
 */
public class ShopInfoBean {
    private List<GoodsListBean> goods_list;

    public List<GoodsListBean> getGoods_list() {
        return goods_list;
    }

    public static class GoodsListBean {
        private String gift_id;
        private String title;
        /**
         * Like the other int counts, this reads 0 when the reply omits it.
         */
        private int show_num;
        private int gift_num;
        /**
         * Points needed for one item, as a whole number.
         */
        private int need_score;
        private String picture_link;
        /**
         * Row of this item in the list (set by the adapter, not sent by the server).
         */
        private transient int positionId;

        public String getGift_id() {
            return gift_id;
        }

        public String getTitle() {
            return title;
        }

        public int getShow_num() {
            return show_num;
        }

        public int getGift_num() {
            return gift_num;
        }

        /**
         * Changes only this local copy; nothing here sends the new count to the server.
         */
        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public int getNeed_score() {
            return need_score;
        }

        public String getPicture_link() {
            return picture_link;
        }

        public int getPositionId() {
            return positionId;
        }

        public void setPositionId(int positionId) {
            this.positionId = positionId;
        }
    }
}
