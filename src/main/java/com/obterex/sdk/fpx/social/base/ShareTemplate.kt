/*
 * Base for platform sharing: a subclass lists the share types it supports and performs a share for
 * a given type and ShareInfo.
 */
package com.obterex.sdk.fpx.social.base

import com.obterex.sdk.plugin.social.Constant
import com.obterex.sdk.plugin.social.share.ShareCallback
import com.obterex.sdk.plugin.social.share.ShareInfo

abstract class ShareTemplate : SocialBaseTemplate() {
    abstract val supportShareType: List<Constant.ShareType>

    abstract fun share(
        shareType: Constant.ShareType,
        shareInfo: ShareInfo,
        callback: ShareCallback
    )
}
