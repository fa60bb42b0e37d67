/*
 * Declares configuring a social integration from JSON and naming its platform.
 */
package com.obterex.sdk.plugin.social.login;

import com.obterex.sdk.plugin.social.Constant;

import org.json.JSONObject;

/**
 * 社交登录基类
 */
public interface IBase {

    void init(JSONObject config);

    Constant.SocialPlatform getSocialPlatform();

}
