/*
 * Contract with two calls: isAvailable returns a Boolean, and showTips displays tips.
 */
package com.obterex.sdk.platforms.fp_account.social

interface ISocialAvailable {
    fun isAvailable(): Boolean
    fun showTips()
}
