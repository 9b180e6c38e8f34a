package com.zaldenia.sdk.bean;

import com.google.gson.JsonObject;

/**
 * pay/create-order reply data. goods_list maps a goods id to {"subscribe":"0"|"1"}; a
 * third_party_link, when set, is paid in a web page instead of Google Play.
 */
public class PurchasingBean {
    private String sdk_order_id;
    private String key;
    private String third_party_link;
    /**
     * A raw JsonObject rather than a bean, because its keys are goods ids that vary per order,
     * each holding a subscribe flag.
     */
    private JsonObject goods_list;

    public String getSdk_order_id() {
        return sdk_order_id;
    }

    public String getKey() {
        return key;
    }

    public String getThird_party_link() {
        return third_party_link;
    }

    public JsonObject getGoods_list() {
        return goods_list;
    }
}
