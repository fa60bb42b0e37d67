/*
 * Forwards a QR action for a session and ticket to ApiUtil.qrAction and returns its JSON reply
 * unchanged.
 */
package com.obterex.sdk.platforms.fp_account.manager

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.api.ApiUtil

import org.json.JSONObject

internal suspend fun qrActionReply(
    sessionKey: String,
    ticket: String,
    action: String
): FunReply<JSONObject> {
    return ApiUtil.qrAction(sessionKey, ticket, action)
}
