package com.`milavia`.sdk.base.data

/**
 * Result handed to an IReply: success flag, code and message, and the data on success.
 */
class FunReply<T>(isSuccess: Boolean, @JvmField var code: Int = 0, @JvmField var msg: String? = null, @JvmField var data: T? = null) {
    @JvmField var success: Boolean = isSuccess

    override fun toString(): String = "FunReply(success=$success, code=$code, msg=$msg, data=$data)"
}
