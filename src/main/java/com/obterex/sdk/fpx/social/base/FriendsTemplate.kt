/*
 * Base for platform plugins that fetch a user's friends through an IFPCallback; the platform name
 * defaults to socialPlatform.lowerName.
 */
package com.obterex.sdk.fpx.social.base

import com.`milavia`.sdk.base.interfaces.IFPCallback
import com.obterex.sdk.plugin.social.base.SocialInfo

abstract class FriendsTemplate: SocialBaseTemplate() {

    abstract fun getFriends(
        needAuth: Boolean,
        callback: IFPCallback<SocialInfo<List<SocialInfo<Void>>>, Int>
    )

    open val socialPlatformName: String get() = socialPlatform.lowerName

}
