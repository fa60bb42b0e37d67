/*
 * Token, expiry, fpUid and bind info; @JvmOverloads gives Java constructors that omit trailing
 * defaults.
 */
package com.obterex.sdk.platforms.fp_account.data

data class SocialTokenInfo @JvmOverloads constructor(
    @JvmField val accessToken: String,
    @JvmField val expireAt: Long,
    @JvmField val fpUid: Long = 0,
    @JvmField val bindInfo: SocialTokenBindInfo = SocialTokenBindInfo(),
)
