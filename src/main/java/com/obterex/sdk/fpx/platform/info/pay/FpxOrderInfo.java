/*
 * Describes one payment order. The fields marked with @Column map onto the order_history table
 * that OrderDbManager saves, queries and deletes. The JSON objects, product data, isUsed flag and
 * extra map carry no column annotation. Callers fill an order through the public fields or through
 * setters that only assign, with no validation. toJObject turns a few fields into JSON, and
 * toString dumps all of them for logging.
 */
package com.obterex.sdk.fpx.platform.info.pay;

import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.core.orm.annotation.Column;
import com.obterex.sdk.core.orm.annotation.Table;
import com.obterex.sdk.fpx.core.data.FPXProductData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Rows live in order_history; OrderDbManager finds and deletes them by orderId, not by id.
 */
@Table(name = "order_history")
public final class FpxOrderInfo {

    /**
     * Marked isId and autoGen in the mapping; an instance built in code holds 0 here until it is
     * loaded or set.
     */
    @Column(name = "id", property = "NOT NULL", isId = true, autoGen = true)
    private int id;

    @Column(name = "productName")
    public String productName;     //商品名称

    @Column(name = "productId")
    public String productId;      //项目商品ID

    @Column(name = "storeProductId")  //商店商品ID
    public String storeProductId;

    @Column(name = "productDesc")
    public String productDesc;     //商品描述

    /**
     * Kept as a string with default "0"; nothing here ties it to amount_fen, so setting one leaves
     * the other unchanged.
     */
    @Column(name = "amount")
    public String amount = "0";

    /**
     * Defaults to 0 and is independent of amount; toJObject does not include it.
     */
    @Column(name = "amount_fen")
    public long amount_fen;    //分

    /**
     * Defaults to null, while transactionId defaults to an empty string, so the two unset values
     * print differently in toString.
     */
    @Column(name = "callbackUrl")
    private String callbackUrl = null;

    @Column(name = "productType")
    private String productType;

    /**
     * Declared UNIQUE; OrderDbManager looks up and deletes rows by this column.
     */
    @Column(name = "orderId", property = "UNIQUE")
    public String orderId;        //FPX订单 唯一性

    @Column(name = "extraData")
    public String extraData;

    @Column(name = "transactionId")
    private String transactionId = "";

    @Column(name = "currency")
    private String currency;

    @Column(name = "gameServerId")
    public String gameServerId;

    @Column(name = "gameRoleId")
    public String gameRoleId;

    /**
     * 支付类型
     */
    @Column(name = "payChannel")
    public String payChannel;

    @Column(name = "accountId")
    public String accountId;

    @Column(name = "fpid")
    public String fpid;

    @Column(name = "notifyUrl")
    public String notifyUrl;

    @Column(name = "sign")
    public String sign;

    /**
     * 商品渠道信息
     */
    public JSONObject channelExtraData;

    /**
     * 渠道数据
     */
    public JSONObject channel_params;

    /**
     * 商品信息
     */
    public JSONObject extra_config;

    /**
     * 商品信息
     */
    public FPXProductData fpxProduct;

    /**
     * 订单是否已被使用
     */
    public boolean isUsed;

    /**
     * 其他参数
     */
    private final Map<String, Object> otherMap = new HashMap<>();

    /**
     * fpxProduct has a setter but no getter; readers use the public field directly.
     */
    public void setFpxProduct(FPXProductData fpxProduct) {
        this.fpxProduct = fpxProduct;
    }

    public JSONObject getExtra_config() {
        return extra_config;
    }

    public void setExtra_config(JSONObject extra_config) {
        this.extra_config = extra_config;
    }

    public JSONObject getChannel_params() {
        return channel_params;
    }

    public void setChannel_params(JSONObject channel_params) {
        this.channel_params = channel_params;
    }

    public JSONObject getChannelExtraData() {
        return channelExtraData;
    }

    public void setChannelExtraData(JSONObject channelExtraData) {
        this.channelExtraData = channelExtraData;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmount_fen(long amount_fen) {
        this.amount_fen = amount_fen;
    }

    public long getAmount_fen() {
        return amount_fen;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * 保存到其他数据map中
     * @param key 字段名称
     * @param value 内容
     */
    public void putOtherMap(String key, Object value) {
        // A repeated key overwrites the earlier value, and HashMap accepts a null key or value
        // here.
        otherMap.put(key, value);
    }

    /**
     * Copies every entry into the map and overwrites matching keys; a null map makes putAll throw
     * NullPointerException.
     */
    public void putOtherMap(Map<String, Object> otherData) {
        otherMap.putAll(otherData);
    }

    /**
     * Returns the live map, not a copy, so changes made by callers show up in toJObject and
     * toString.
     */
    public Map<String, Object> getOtherMap() {
        return otherMap;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameRoleId() {
        return gameRoleId;
    }

    public void setGameRoleId(String gameRoleId) {
        this.gameRoleId = gameRoleId;
    }

    public String getPayChannel() { return payChannel; }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getFpid() {
        return fpid;
    }

    public void setFpid(String fpid) {
        this.fpid = fpid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Builds JSON from productId, orderId, extraData, otherData and amount only. The id,
     * amount_fen, currency, sign and JSON fields are left out. Each value goes through
     * FunJson.put, so how null fields are handled depends on that helper.
     */
    public JSONObject toJObject() {
        JSONObject j = new JSONObject();
        FunJson.put(j, "productId", productId);
        FunJson.put(j, "orderId", orderId);
        FunJson.put(j, "extraData", extraData);
        // otherMap is nested as a string, not as an object. A map holding a=1 gives otherData the
        // text {"a":1}, and an empty map gives {}.
        FunJson.put(j, "otherData", new JSONObject(otherMap).toString());
        FunJson.put(j, "amount", amount);
        return j;
    }

    /**
     * Lists every field for logging, including sign and the JSON objects; isUsed appears under the
     * label isPurchased, so search logs by that name.
     */
    @Override
    public String toString() {
        return "FpxOrderInfo{" + "id=" + id + ", productName='" + productName + '\'' + ", productId='"
                + productId + '\'' + ", productDesc='" + productDesc + '\'' + ", amount='" + amount + '\''
                + ", amount_fen=" + amount_fen + ", callbackUrl='" + callbackUrl + '\'' + ", productType='"
                + productType + '\'' + ", orderId='" + orderId + '\'' + ", extraData='" + extraData + '\''
                + ", transactionId='" + transactionId + '\'' + ", currency='" + currency + '\'' + ", gameServerId='"
                + gameServerId + '\'' + ", gameRoleId='" + gameRoleId + '\'' + ", payChannel='" + payChannel + '\''
                + ", accountId='" + accountId + '\'' + ", fpid='" + fpid + '\'' + ", notifyUrl='" + notifyUrl + '\''
                + ", sign='" + sign + '\'' + ", channelExtraData=" + channelExtraData + ", channel_params="
                + channel_params + ", extra_config=" + extra_config + ", fpxProduct=" + fpxProduct + ", isPurchased="
                + isUsed + ", otherMap=" + otherMap + '}';
    }
}
