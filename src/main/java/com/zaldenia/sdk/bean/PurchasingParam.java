/*
 * Collects a game's purchase details through setters. Only goods_id has a getter, so the other
 * values leave the object only when its fields are read directly. All ten fields are strings,
 * amount and role level included, so the game formats numbers itself.
 */
package com.zaldenia.sdk.bean;

/**
 * Purchase request from the game; sent field by field (reflection), so the field names are the
 * wire names.
 */
public class PurchasingParam {
    /**
     * Kept as a string, so no rounding or number format is applied here; the value goes out
     * exactly as the game set it.
     */
    private String amount;
    private String game_order_id;
    private String game_role_id;
    private String game_role_name;
    private String game_role_level;
    private String goods_id;
    private String goods_name;
    private String server_id;
    private String server_name;
    private String extension;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGame_order_id(String game_order_id) {
        this.game_order_id = game_order_id;
    }

    public void setGame_role_id(String game_role_id) {
        this.game_role_id = game_role_id;
    }

    public void setGame_role_name(String game_role_name) {
        this.game_role_name = game_role_name;
    }

    public void setGame_role_level(String game_role_level) {
        this.game_role_level = game_role_level;
    }

    /**
     * The one value that can be read back through a getter, so other code can look up the goods
     * being bought.
     */
    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
