/*
 * Holds one social account's identity (id, token, name, email, avatar and platform) plus extra
 * data of type T. The copy constructors rebuild an instance from another whose data type may
 * differ. They copy the strings as they are and treat a null or Unknown platform as unset. The
 * setters and getters are plain field access with no checks.
 */
package com.obterex.sdk.plugin.social.base;

import com.obterex.sdk.plugin.social.Constant;

/**
 * 社交信息
 */
public class SocialInfo<T> {

    private String socialId;      // 社交id
    private String socialToken;   // 社交token
    private String socialName;    // 名称
    private String socialEmail;    // 邮箱
    private String socialAvatar;

    private Constant.SocialPlatform socialPlatform;   // 关联的平台
    private T socialData;   // 扩展数据

    public SocialInfo() {
    }

    /**
     * Copies every string field and any known platform, but never socialData, because the source's
     * data type need not match T. A null source gives an empty instance, the same as the no-arg
     * constructor.
     */
    public SocialInfo(SocialInfo<?> socialInfo) {
        if (socialInfo != null) {
            this.socialId = socialInfo.getSocialId();
            this.socialToken = socialInfo.getSocialToken();
            this.socialName = socialInfo.getSocialName();
            this.socialEmail = socialInfo.getSocialEmail();
            this.socialAvatar = socialInfo.getSocialAvatar();
            Constant.SocialPlatform socialPlatform = socialInfo.getSocialPlatform();
            if (socialPlatform != null && socialPlatform != Constant.SocialPlatform.Unknown) {
                this.socialPlatform = socialPlatform;
            }
        }
    }

    /**
     * Copies the same fields as the constructor above, plus socialData when it is an instance of
     * clazz. For example, a source carrying a JSONObject keeps that object when copied with
     * JSONObject.class, while Void.class leaves socialData null.
     */
    public SocialInfo(SocialInfo<?> socialInfo, Class<T> clazz) {
        if (socialInfo != null) {
            this.socialId = socialInfo.getSocialId();
            this.socialToken = socialInfo.getSocialToken();
            this.socialName = socialInfo.getSocialName();
            this.socialEmail = socialInfo.getSocialEmail();
            this.socialAvatar = socialInfo.getSocialAvatar();
            Constant.SocialPlatform socialPlatform = socialInfo.getSocialPlatform();
            if (socialPlatform != null && socialPlatform != Constant.SocialPlatform.Unknown) {
                this.socialPlatform = socialPlatform;
            }
            if (socialInfo.getSocialData() != null && clazz.isInstance(socialInfo.getSocialData())) {
                // The cast cannot fail here because isInstance was checked just above.
                setSocialData(clazz.cast(socialInfo.getSocialData()));
            }
        }
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialToken(String socialToken) {
        this.socialToken = socialToken;
    }

    public String getSocialToken() {
        return socialToken;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialEmail(String socialEmail) {
        this.socialEmail = socialEmail;
    }

    public String getSocialEmail() {
        return socialEmail;
    }

    public T getSocialData() {
        return socialData;
    }

    public void setSocialData(T socialData) {
        this.socialData = socialData;
    }

    public Constant.SocialPlatform getSocialPlatform() {
        return socialPlatform;
    }

    public void setSocialPlatform(Constant.SocialPlatform socialPlatform) {
        this.socialPlatform = socialPlatform;
    }

    public String getSocialAvatar() {
        return socialAvatar;
    }

    public void setSocialAvatar(String socialAvatar) {
        this.socialAvatar = socialAvatar;
    }
}
