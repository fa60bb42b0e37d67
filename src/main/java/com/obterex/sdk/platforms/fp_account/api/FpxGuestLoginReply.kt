/*
 * Turns a callback-style reply into a coroutine result: invoking it resumes the stored
 * continuation with the given FunReply as a success.
 */
package com.obterex.sdk.platforms.fp_account.api

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.FPXUser

import kotlinx.coroutines.CancellableContinuation

/**
 * FPX游客登录的回调
 */
internal class FpxGuestLoginReply(
    private val cont: CancellableContinuation<FunReply<FPXUser>>,
) : (FunReply<FPXUser>) -> Unit {
    override fun invoke(reply: FunReply<FPXUser>) {
        cont.resumeWith(Result.success(reply))
    }
}
