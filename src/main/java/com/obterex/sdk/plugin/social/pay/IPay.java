/*
 * Declares a payment request built from JSON, reported through a PayCallback.
 */
package com.obterex.sdk.plugin.social.pay;

import com.obterex.sdk.plugin.social.login.IBase;

import org.json.JSONObject;

public interface IPay extends IBase{

    void pay(JSONObject json, PayCallback payCallback);

}
