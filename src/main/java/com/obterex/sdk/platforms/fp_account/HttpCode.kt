/*
 * Groups HTTP status codes with HTTP_ERR, a non-HTTP value used to mark a failed network request.
 */
package com.obterex.sdk.platforms.fp_account

/**
 * HTTP 请求返回码
 */
object HttpCode {
    /**
     * 请求参数缺失或错误(客户端语义研发错误)
     */
    const val HTTP_400 = 400

    /**
     * 没有权限使用该服务
     */
    const val HTTP_403 = 403

    const val HTTP_500 = 500

    /**
     * 网络请求异常
     */
    const val HTTP_ERR = 101000
}
