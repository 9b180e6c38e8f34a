/*
 * Immutable holder that FusionSDK.pay builds from the order reply and passes to the adapter's pay.
 * As built there, no field is ever null, because missing values become "" and every field is set
 * once in the constructor.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 聚合服务器下单结果（/Api/order 的 data）
 */
public class FsOrderInfo {
    /** 聚合订单号 */
    private String usBillNo;
    /** 支付金额文本，如 "6.48" */
    private String payMoneyString;
    private String goodsId;
    private String goodsName;

    public FsOrderInfo(String usBillNo, String payMoneyString, String goodsId, String goodsName) {
        this.usBillNo = usBillNo;
        this.payMoneyString = payMoneyString;
        this.goodsId = goodsId;
        this.goodsName = goodsName;
    }

    public String getUsBillNo() {
        return usBillNo;
    }

    public String getPayMoneyString() {
        return payMoneyString;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }
}
