/*
 * Receives a payment result as a code, a message and a JSON payload.
 */
package com.obterex.sdk.plugin.social.pay;

import org.json.JSONObject;

public interface PayCallback {

    void callback(int resultCode, String resultMessage, JSONObject jsonObject);
}
