/*
 * Picks a session key to pass on as a social token. A guest user, a null user, or a null or empty
 * sessionKey each give null.
 */
package com.obterex.sdk.platforms.fp_account

import com.obterex.sdk.platforms.fp_account.data.FPUser
import com.obterex.sdk.platforms.fp_account.data.enums.LoginType

object SocialTokenSessionResolver {
    fun resolve(fpUser: FPUser?): String? {
        if (fpUser?.loginType == LoginType.Guest) {
            return null
        }
        if (fpUser?.sessionKey?.isNotEmpty() == true) {
            return fpUser.sessionKey
        }
        return null
    }
}
