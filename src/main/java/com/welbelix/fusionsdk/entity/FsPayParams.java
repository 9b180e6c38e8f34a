/*
 * Mutable bean the game fills in before FusionSDK.pay, which copies every field into the
 * /Api/order request. The string fields start as "", so unset ones are sent empty rather than
 * null, and the two numbers default to 0.
 */
package com.welbelix.fusionsdk.entity;

/**
 * 游戏发起支付的参数
 */
public class FsPayParams {
    /**
     * A setter given null replaces the "" default, and that null is then sent as-is.
     */
    private String cpOrderId = "";
    private String cpExt = "";
    private String goodsId = "";
    private String goodsName = "";
    private String goodsDesc = "";
    /** 1个货币单位兑换的游戏币数 */
    private int exchangeGoldRate;
    /** 金额，以元为单位 */
    private double payMoney;

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpExt() {
        return cpExt;
    }

    public void setCpExt(String cpExt) {
        this.cpExt = cpExt;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public int getExchangeGoldRate() {
        return exchangeGoldRate;
    }

    /**
     * Sent as exchange_rate, with no check on its range.
     */
    public void setExchangeGoldRate(int exchangeGoldRate) {
        this.exchangeGoldRate = exchangeGoldRate;
    }

    public double getPayMoney() {
        return payMoney;
    }

    /**
     * Sent unchanged as pay_money, a double in yuan such as 6.48; nothing here rounds it.
     */
    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }
}
