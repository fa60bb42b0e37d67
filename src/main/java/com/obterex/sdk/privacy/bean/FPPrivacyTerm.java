/*
 * One displayable term, a name shown to the user and a link opened for it, read from and written
 * to the JSON keys "name" and "link". PrivacyType lists the string keys that identify each kind of
 * term. With source retention it only guides callers such as openPrivacyWeb and is not kept at
 * runtime. A term is built either from a JSON object or from a name and link pair.
 */
package com.obterex.sdk.privacy.bean;

import com.milavia.sdk.base.utils.FunJson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 隐私协议信息
 */
public class FPPrivacyTerm implements FunJson.JsonSerialization<FPPrivacyTerm> {

    /*** 隐私类型 */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PrivacyType {
        /*** 用户协议 */
        String USER_AGREEMENT = "user_agreement";
        /*** 隐私政策 */
        String PRIVACY_POLICY = "privacy_policy";
        /*** 保密 */
        String SECRECY_AGREEMENT = "secrecy_agreement";
        /*** 第三方SDK */
        String THIRD_AGREEMENT = "third_agreement";
        /*** 儿童模式和注意事项 */
        String CHILDREN_AGREEMENT = "children_agreement";
        /*** 订阅协议 */
        String SUBSCRIPTION_TERMS = "subscription_agreement";
    }

    /*** 协议名称-显示 */
    private String name;
    /*** 协议链接-打开 */
    private String link;

    public String getLink() {
        return link;
    }

    /**
     * Setters return the object so a term can be built in one chain.
     */
    public FPPrivacyTerm setLink(String link) {
        this.link = link;
        return this;
    }

    public String getName() {
        return name;
    }

    public FPPrivacyTerm setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        return "FPPrivacyTerm{" +
                "name='" + name + '\'' +
                ", link='" + link + '\'' +
                '}';
    }

    /**
     * json构造
     *
     * @param json 数据
     */
    public FPPrivacyTerm(JSONObject json) {

        // A null object leaves both fields null, while optString turns a missing key into an empty
        // string, so callers can see either value.
        if(json != null) {
            name = json.optString("name");
            link = json.optString("link");
        }

    }

    /**
     * 初始化
     *
     * @param name 参数
     * @param link 参数
     */
    public FPPrivacyTerm(String name, String link) {
        this.name = name;
        this.link = link;
    }

    @Override
    public JSONObject toJson() {

        JSONObject json = new JSONObject();

        FunJson.put(json, "name", name);
        FunJson.put(json, "link", link);

        return json;
    }

    @Override
    public FPPrivacyTerm fromJson(JSONObject json) {
        // Refills this instance in place and returns it; null input keeps the current values.
        if(json != null) {
            name = json.optString("name");
            link = json.optString("link");
        }
        return this;
    }

    @Override
    public boolean isLegal() {
        return false;
    }
}
