/*
 * Callback contract that receives one JSON object of result information.
 */
package com.obterex.fptickets;

import org.json.JSONObject;

public interface FPHCCallbackHandler {

    void onCallback(JSONObject info);
}
