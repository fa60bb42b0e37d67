/*
 * Bind type, display name and linked account, defaulting to 0 and empty values.
 */
package com.obterex.sdk.platforms.fp_account.data

data class SocialTokenBindInfo(
    @JvmField val bindType: Int = 0,
    @JvmField val bindDisplayName: String = "",
    @JvmField val accountInfo: SocialTokenAccountInfo = SocialTokenAccountInfo(),
)
