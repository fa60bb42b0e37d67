/*
 * Receives a login or logout result as a code, a message and JSON.
 */
package com.obterex.sdk.plugin.social.login;

import org.json.JSONObject;

public interface LoginCallback {

    void callback(int resultCode, String resultMessage, JSONObject jsonObject);
}
