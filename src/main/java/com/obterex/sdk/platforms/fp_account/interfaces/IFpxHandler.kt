package com.obterex.sdk.platforms.fp_account.interfaces

import com.`milavia`.sdk.base.data.FunReply
import com.obterex.sdk.platforms.fp_account.data.FPXUser

/**
 * updateFpxUser and onNewUser accept null. checkGuestLogin reports through iFunReply.
 */
interface IFpxHandler {
    /**
     * 更新FpxUser
     */
    fun updateFpxUser(fpxUser: FPXUser?)

    /**
     * 新用户回调
     */
    fun onNewUser(fpxUser: FPXUser?)

    /**
     * 删除账号
     */
    fun deleteAccount()

    /**
     * 检查游客登录
     */
    fun checkGuestLogin(code: Int, msg: String?, fpxUser: FPXUser, iFunReply: (FunReply<FPXUser>) -> Unit, riskHandler: IRiskHandler?)
}
