/*
 * Turns the raw fields of a social token response into a FunReply carrying SocialTokenInfo. It
 * checks the status code and the access token before building the nested token, bind and account
 * objects.
 */
package com.obterex.sdk.platforms.fp_account.data

import com.`milavia`.sdk.base.data.FunReply
import org.json.JSONObject

object SocialTokenResponseMapper {

    fun map(
        code: Int?,
        msg: String?,
        accessToken: String?,
        expireAt: Long,
        fpUid: Long = 0,
        bindType: Int = 0,
        bindDisplayName: String? = null,
        socialId: String? = null,
        socialName: String? = null,
        socialEmail: String? = null,
        socialAvatar: String? = null,
        extra: JSONObject? = null,
    ): FunReply<SocialTokenInfo> {
        // A missing code is reported as a failure with code -1 and a fixed message, so callers
        // still see a code.
        if (code == null) {
            return FunReply(isSuccess = false, code = -1, msg = "social token response code is missing")
        }
        // Any nonzero code is passed through with the server's msg unchanged, even if an
        // accessToken is present.
        if (code != 0) {
            return FunReply(isSuccess = false, code = code, msg = msg)
        }
        // Code 0 with a null or empty token is still a failure, reported as -1.
        if (accessToken.isNullOrEmpty()) {
            return FunReply(isSuccess = false, code = -1, msg = "social access token is empty")
        }
        return FunReply(
            isSuccess = true,
            code = code,
            msg = msg,
            data = SocialTokenInfo(
                accessToken = accessToken,
                expireAt = expireAt,
                fpUid = fpUid,
                bindInfo = SocialTokenBindInfo(
                    bindType = bindType,
                    bindDisplayName = bindDisplayName.orEmpty(),
                    accountInfo = SocialTokenAccountInfo(
                        id = socialId.orEmpty(),
                        name = socialName.orEmpty(),
                        email = socialEmail.orEmpty(),
                        avatar = socialAvatar.orEmpty(),
                        extra = extra ?: JSONObject(),
                    ),
                ),
            ),
        )
    }
}
