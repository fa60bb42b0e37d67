package com.obterex.sdk.platforms.fp_account.api

/** Apple 授权会话数据。 */
internal class AppleAuthorizeSessionData(
    val authorizeUrl: String,
    val expiresInSeconds: Long,
)
