/*
 * Provides an open, do-nothing implementation of IFpxHandler. A subclass overrides only the FPX
 * callbacks it needs, and the rest stay empty.
 */
package com.obterex.sdk.platforms.fp_account.interfaces.impl

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.FPXUser
import com.obterex.sdk.platforms.fp_account.interfaces.IFpxHandler
import com.obterex.sdk.platforms.fp_account.interfaces.IRiskHandler

/**
 * **FPX**数据回调
 */
open class FPXHandler : IFpxHandler {

    override fun onNewUser(fpxUser: FPXUser?) {
    }

    override fun updateFpxUser(fpxUser: FPXUser?) {
    }

    override fun deleteAccount() {
    }

    /**
     * This default body is empty, so iFunReply is not called. An override that handles guest login
     * must invoke it itself.
     */
    override fun checkGuestLogin(
        code: Int,
        msg: String?,
        fpxUser: FPXUser,
        iFunReply: (FunReply<FPXUser>) -> Unit,
        riskHandler: IRiskHandler?
    ) {
    }

}
