package com.`milavia`.sdk.base.data

/**
 * Result handed to an IReply: success flag, code and message, and the data on success.
 */
class FunReply<T>(isSuccess: Boolean, var code: Int = 0, var msg: String? = null, var data: T? = null) {
    var success: Boolean = isSuccess

    override fun toString(): String = "FunReply(success=$success, code=$code, msg=$msg, data=$data)"
}
