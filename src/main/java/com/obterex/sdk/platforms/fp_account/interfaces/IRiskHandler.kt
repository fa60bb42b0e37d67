/*
 * Gives one callback with a nullable smCode. IFpxHandler.checkGuestLogin takes an optional handler
 * of this type.
 */
package com.obterex.sdk.platforms.fp_account.interfaces

interface IRiskHandler {

    fun onLogin(smCode: String?)
}
