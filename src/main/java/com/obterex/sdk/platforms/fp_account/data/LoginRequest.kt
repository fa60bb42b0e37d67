/*
 * Describes one login call as a route plus a frozen parameter set, from which follow-up requests
 * are derived. next merges flags from a server result, restart resets them, and forBinding turns
 * the request into a force-bind call that keeps the common parameters and carries over the
 * original credentials. Each derived request is a new object, and the source request is left
 * unchanged.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.obterex.sdk.platforms.fp_account.data.enums.LoginType
import org.json.JSONException
import org.json.JSONObject

internal class LoginRequest(
    val route: Route,
    val type: LoginType,
    params: JSONObject,
    val loginMethod: LoginType? = null,
) {
    enum class Route(val path: String) {
        SOCIAL("/api/social_login"),
        SESSION("/api/session_login"),
        FORCE_BIND("/api/force_bind")
    }

    /**
     * Stored as text so that params() parses a fresh copy on each call, and edits made by callers
     * never reach back into this request.
     */
    private val payload = params.toString()

    fun params(): JSONObject = JSONObject(payload)

    fun restart(isAdult: Boolean): LoginRequest {
        return LoginRequest(route, type, params().apply {
            put("bypass_force_bind", false)
            put("is_adult", if (isAdult) 1 else 0)
            put("child_finish_valid", 0)
        }, loginMethod)
    }

    fun next(result: JSONObject?): LoginRequest {
        return LoginRequest(route, type, params().apply {
            // The bypass flag is carried over only on the social and session routes; a force-bind
            // request never takes it from a result.
            if (result?.has("bypass_force_bind") == true && route != Route.FORCE_BIND) {
                put("bypass_force_bind", LoginFlowPolicy.canBypass(result.opt("bypass_force_bind")))
            }
            // Example: a result with is_adult=1 and child_finish_valid=1 yields is_adult=0 and
            // child_finish_valid=1. When neither key is present, the previous values stay.
            if (result?.has("is_adult") == true || result?.has("child_finish_valid") == true) {
                val (isAdult, childCompleted) = LoginFlowPolicy.authentication(
                    result?.optInt("is_adult") == 1,
                    result?.optInt("child_finish_valid") == 1
                )
                put("is_adult", isAdult)
                put("child_finish_valid", childCompleted)
            }
        }, loginMethod)
    }

    fun commonParams(): JSONObject {
        return params().apply {
            BUSINESS_KEYS.forEach(::remove)
        }
    }

    @Throws(JSONException::class)
    fun forBinding(info: VerifyCodeInfo, isAdult: Boolean): LoginRequest {
        // Read before the new parameters are built, because commonParams strips the credentials
        // that are copied from this object below.
        val login = params()
        // loginMethod is not passed, so the binding request has none.
        return LoginRequest(Route.FORCE_BIND, info.type, commonParams().apply {
            put("bind_type", info.type.code)
            put("code", info.code ?: "")
            if (info.type == LoginType.Phone) {
                putOpt("mobile", info.mobile)
                putOpt("csc", info.csc)
            } else {
                putOpt("email", info.email)
            }
            // putOpt skips null values, so a key missing from the original login is left out
            // rather than written as null.
            if (route == Route.SESSION) {
                putOpt("session_key", login.opt("session_key"))
            }
            if (route == Route.SOCIAL) {
                putOpt("social_bind_type", login.opt("bind_type"))
                listOf("social_id", "access_token", "social_data").forEach {
                    putOpt(it, login.opt(it))
                }
            }
            put("is_adult", if (isAdult) 1 else 0)
            put("child_finish_valid", 0)
        })
    }

    companion object {
        private val BUSINESS_KEYS = listOf(
            "bind_type", "social_bind_type",
            "social_id", "access_token", "session_key", "social_data",
            "social_email", "social_name", "social_avatar",
            "email", "mobile", "csc", "code",
            "is_adult", "child_finish_valid", "bypass_force_bind", "parent_email",
            "verify_data", "captcha_channel"
        )
    }
}
