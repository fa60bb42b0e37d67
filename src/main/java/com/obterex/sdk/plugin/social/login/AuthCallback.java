/*
 * Receives an authorization result as a code, a message and account info carrying JSON data.
 */
package com.obterex.sdk.plugin.social.login;

import com.obterex.sdk.plugin.social.base.SocialInfo;

import org.json.JSONObject;

public interface AuthCallback {

    void callback(int resultCode, String resultMessage, SocialInfo<JSONObject> SocialInfo);
}
