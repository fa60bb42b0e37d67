/*
 * Product record with two sets of price values: SDK-side currency, price, amount and amountFen,
 * parsed from JSON, and store-side values set through setters. Getters such as getPrice return the
 * store value when it is set and fall back to the SDK value otherwise. toJson writes those
 * preferred values into the SDK keys, so a trip through toJson and fromJson turns store values
 * into SDK values. update merges only non-empty or positive fields, and equality and hashing use
 * the product id alone.
 */
package com.obterex.sdk.fpx.core.data;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.FunJson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 游戏商品数据初始化时候，回传;  plugin 发起的callback传递的数据格式
 */
public class FPXProductData implements FunJson.JsonSerialization<FPXProductData> {

    /**
     * 商品id
     */
    private String productId;

    /**
     * 货币代码(cny,usd...)
     */
    private String currency;

    /**
     * 货币符号和金额情况(￥12.00)
     */
    private String price;

    /**
     * 金额，单位为分 或 标准分
     */
    private String amount;

    /**
     * Defaults to 0; update and getAmountFen count only positive values as set.
     */
    private long amountFen;

    /**
     * 商品类型，inapp 或 subs，默认为inapp
     */
    private String productType;

    /**
     * 商店侧商品id
     */
    private String storeProductId;

    /**
     * 商店侧货币代码(cny,usd...)
     */
    private String storeCurrency;

    /**
     * 商店侧货币符号和金额情况(￥12.00)
     */
    private String storePrice;
    /**
     * 商店侧金额，单位为分 或 标准分
     */
    private String storeAmount;
    /**
     * Starts at -1, so getAmountFen falls back to amountFen until a positive store amount is set.
     */
    private long storeAmountFen = -1;

    /**
     * 解析json
     */
    public void parseJson(JSONObject json) {
        // A null or empty object changes nothing; otherwise an absent key keeps its current field,
        // apart from product_type and price below.
        if (json != null && json.length() != 0) {
            if (json.has("amount"))
                amount = json.optString("amount");

            if (json.has("amount_fen"))
                amountFen = json.optLong("amount_fen");

            if (json.has("currency"))
                currency = json.optString("currency");

            if (json.has("channel_product_id"))
                storeProductId = json.optString("channel_product_id");

            if (json.has("product_id"))
                productId = json.optString("product_id");

            // Unlike the other keys, a missing product_type resets the field to inapp.
            productType = json.optString("product_type", ProductType.INAPP);

            if (json.has("price")) {
                price = json.optString("price");
            } else {
                // With no price key, joins currency and amount: 'USD' and '0.99' give 'USD0.99',
                // and a null part appears as the text 'null'.
                price = currency + amount;
            }
        }
    }

    /**
     * Copies only non-empty strings and positive amounts from product, so a partial record cannot
     * erase known values; productId is left alone, as FPXData matches by id before calling this.
     */
    public void update(FPXProductData product) {
        if (product != null) {
            if (!TextUtils.isEmpty(product.currency)) {
                this.currency = product.currency;
            }
            if (!TextUtils.isEmpty(product.price)) {
                this.price = product.price;
            }
            if (!TextUtils.isEmpty(product.amount)) {
                this.amount = product.amount;
            }
            if (product.amountFen > 0) {
                this.amountFen = product.amountFen;
            }
            if (!TextUtils.isEmpty(product.productType)) {
                this.productType = product.productType;
            }
            if (!TextUtils.isEmpty(product.storeProductId)) {
                this.storeProductId = product.storeProductId;
            }

            if (!TextUtils.isEmpty(product.storeCurrency)) {
                this.storeCurrency = product.storeCurrency;
            }
            if (!TextUtils.isEmpty(product.storePrice)) {
                this.storePrice = product.storePrice;
            }
            if (!TextUtils.isEmpty(product.storeAmount)) {
                this.storeAmount = product.storeAmount;
            }
            if (product.storeAmountFen > 0) {
                this.storeAmountFen = product.storeAmountFen;
            }
        }
    }

    /**
     * 转为Json
     */
    @Override
    public JSONObject toJson() {
        // Writes the store-preferred values under amount, amount_fen, currency and price; store
        // fields have no keys of their own.
        JSONObject json = new JSONObject();
        FunJson.put(json, "amount", getAmount());
        FunJson.put(json, "amount_fen", getAmountFen());
        FunJson.put(json, "currency", getCurrency());
        FunJson.put(json, "channel_product_id", storeProductId);
        FunJson.put(json, "product_id", productId);
        FunJson.put(json, "price", getPrice());
        FunJson.put(json, "product_type", productType);
        return json;
    }

    /**
     * json转对象
     */
    @Override
    public FPXProductData fromJson(JSONObject json) {
        // Ignores this instance's fields and builds a new object, so any instance can serve as the
        // factory.
        FPXProductData productData = new FPXProductData();
        productData.parseJson(json);
        return productData;
    }

    /**
     * 按商品id比较
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        } else {
            FPXProductData that = (FPXProductData) o;
            // Compares only productId, which matches hashCode; two objects with null ids are
            // equal.
            return Objects.equals(productId, that.productId);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(productId);
    }

    /**
     * 是否为正确的商品数据
     */
    @Override
    public boolean isLegal() {
        // Checks the raw SDK fields, not the store-preferred getters, so store values alone do not
        // make a product legal.
        return !TextUtils.isEmpty(productId)
                && !TextUtils.isEmpty(price)
                && !TextUtils.isEmpty(currency)
                && !TextUtils.isEmpty(amount);
    }

    @Deprecated
    public boolean isSub() {
        return isSubs();
    }

    public boolean isSubs() {
        // Calling equals on the constant makes a null productType return false instead of
        // throwing.
        return ProductType.SUBS.equals(productType);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Deprecated
    public String getOutProductId() {
        return getStoreProductId();
    }

    @Deprecated
    public void setOutProductId(String storeProductId) {
        setStoreProductId(storeProductId);
    }

    public String getCurrency() {
        // A non-empty store value wins: currency 'CNY' with storeCurrency 'USD' returns 'USD', and
        // with an empty storeCurrency it returns 'CNY'.
        if (TextUtils.isEmpty(storeCurrency)) {
            return currency;
        } else {
            return storeCurrency;
        }
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPrice() {
        if (TextUtils.isEmpty(storePrice)) {
            return price;
        } else {
            return storePrice;
        }

    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getAmount() {
        if (TextUtils.isEmpty(storeAmount)) {
            return amount;
        } else {
            return storeAmount;
        }
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public long getAmountFen() {
        // Uses the store amount only when it is positive; the initial -1 falls back to amountFen.
        if (storeAmountFen > 0) {
            return storeAmountFen;
        } else {
            return amountFen;
        }
    }

    public void setAmountFen(long amountFen) {
        this.amountFen = amountFen;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * This accessor and the def accessors return SDK-side fields with no store fallback.
     */
    public String fpxProductId() {
        return productId;
    }

    public String defCurrency() {
        return currency;
    }

    public String defPrice() {
        return price;
    }

    public String defAmount() {
        return amount;
    }

    public long defAmountFen() {
        return amountFen;
    }

    public void setStoreCurrency(String storeCurrency) {
        this.storeCurrency = storeCurrency;
    }

    public String getStoreCurrency() {
        return storeCurrency;
    }

    public void setStorePrice(String storePrice) {
        this.storePrice = storePrice;
    }

    public String getStorePrice() {
        return storePrice;
    }

    public void setStoreAmount(String storeAmount) {
        this.storeAmount = storeAmount;
    }

    public String getStoreAmount() {
        return storeAmount;
    }

    public void setStoreAmountFen(long storeAmountFen) {
        this.storeAmountFen = storeAmountFen;
    }

    public long getStoreAmountFen() {
        return storeAmountFen;
    }

    public void setStoreProductId(String storeProductId) {
        this.storeProductId = storeProductId;
    }

    public String getStoreProductId() {
        return storeProductId;
    }

    @Override
    public String toString() {
        return "FPXProductData{" +
                "productId='" + productId + '\'' +
                ", currency='" + currency + '\'' +
                ", price='" + price + '\'' +
                ", amount='" + amount + '\'' +
                ", amountFen=" + amountFen +
                ", productType='" + productType + '\'' +
                ", storeProductId='" + storeProductId + '\'' +
                ", storeCurrency='" + storeCurrency + '\'' +
                ", storePrice='" + storePrice + '\'' +
                ", storeAmount='" + storeAmount + '\'' +
                ", storeAmountFen=" + storeAmountFen +
                '}';
    }


    /**
     * SOURCE retention drops the annotation after compilation, but its string constants still work
     * as plain values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
