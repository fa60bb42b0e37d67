/*
 * Holds channel-supplied links for six kinds of terms: user agreement, privacy policy, secrecy,
 * third-party SDK, children and subscription. An instance reaches PrivacyInternal through
 * setDefaultUrl or is kept in FPPrivacyConfig.
 */
package com.obterex.sdk.privacy.bean;

public class FPLocalPrivacyTerms {

    /*** 用户协议 链接 */
    private String userAgreement;
    /*** 隐私政策 链接 */
    private String privacyPolicy;
    /*** 保密 链接 */
    private String secrecy;
    /*** 第三方SDK 链接 */
    private String thirdSDK;
    /*** 儿童模式和注意事项 链接 */
    private String children;
    /*** 订阅协议 链接 */
    private String subscriptionTerm;

    public String getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(String userAgreement) {
        this.userAgreement = userAgreement;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getSecrecy() {
        return secrecy;
    }

    public void setSecrecy(String secrecy) {
        this.secrecy = secrecy;
    }

    public String getThirdSDK() {
        return thirdSDK;
    }

    public void setThirdSDK(String thirdSDK) {
        this.thirdSDK = thirdSDK;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getSubscriptionTerm() {
        return subscriptionTerm;
    }

    /**
     * Unlike the other setters, this one returns the object, so it can be chained right after
     * construction, as in new FPLocalPrivacyTerms().setSubscriptionTerm(url).
     */
    public FPLocalPrivacyTerms setSubscriptionTerm(String subscriptionTerm) {
        this.subscriptionTerm = subscriptionTerm;
        return this;
    }
}
