/*
 * Wraps payment requests in AES-CBC encryption and unwraps their replies. buildAesRequestBuilder
 * encrypts the JSON params with the game info's apiKey and apiIv and signs the plaintext in an
 * HMAC-SHA256 AUTH header. It also attaches a response interceptor that decrypts the reply body
 * lazily with the same key and IV.
 */
package com.obterex.sdk.payment.obterex_iap_cn.api

import android.util.Base64
import com.`milavia`.sdk.base.http.FunRequest
import com.`milavia`.sdk.base.http.FunRequestBody
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.IFunResponseBody
import com.`milavia`.sdk.base.http.interfaces.IFunResponseInterceptor
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunDevice
import com.`milavia`.sdk.base.utils.FunEncrypt
import com.`milavia`.sdk.base.utils.FunIOUtil
import com.obterex.sdk.payment.obterex_iap_cn.FPPayment
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlin.text.Charsets

/**
 * 用于给请求加上AES的加密信息
 */
object FPRequestHelper {

    /**
     * 构建FunRequest.Builder
     */
    fun buildAesRequestBuilder(url: String, params: JSONObject): FunRequest.Builder {
        // The params are serialized once, so the encrypted body and the AUTH signature cover the
        // same text.
        val paramsText = params.toString()
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText)
        val apiKey: String? = FPPayment.getGameInfo().apiKey
        val apiIv: String? = FPPayment.getGameInfo().apiIv
        // The IV is the UTF-8 bytes of apiIv, and a null apiIv is passed on as null.
        val apiIvBytes = apiIv?.toByteArray(Charsets.UTF_8)
        val bodyText = FunEncrypt.aesCBCEncrypt(apiKey, apiIvBytes, paramsText)
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] bodyText:[{0}]", bodyText)
        val requestBody = FunRequestBody.createTextBody(bodyText)
        // AUTH signs the plaintext rather than the ciphertext, and Sec-Tag is the project name
        // with "-v1" appended.
        val builder = FunRequest.Builder().url(url).post(requestBody)
            .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(FPPayment.getGameInfo().apiSecret, paramsText))
            .addHeader("Sec-Tag", FPPayment.getGameInfo().project + "-v1")
            .addHeader("fp_device_token", FunDevice.getFpDeviceToken())
            .setResponseInterceptor(obtainAesDecryptResponseInterceptor())
        return builder
    }

    /**
     * 获取解析AES响应信息的Interceptor到FunRequest上
     */
    private fun obtainAesDecryptResponseInterceptor(): IFunResponseInterceptor {
        return IFunResponseInterceptor { old ->
            val builder = FunResponse.Builder()
                .request(old.request())
                .httpCode(old.httpCode()).msg(old.msg())

            // A response with httpCode -1 is rebuilt with no body at all; every other code gets
            // the decrypting body.
            if (old.httpCode() != -1) {
                builder.body(object : IFunResponseBody {
                    private var bytes: ByteArray? = null
                    // Length and type come from the raw encrypted body, so contentLength can
                    // differ from the size of the decrypted bytes.
                    override fun contentLength(): Long = old.bodyContentLength()
                    override fun contentType(): String? = old.bodyContentType()
                    override fun string(): String = String(bytes()!!, FunIOUtil.UTF8_CHARSET)
                    // Decryption runs once, on first access, and the result is cached. The key and
                    // IV are read from the game info at that moment, not when the request was
                    // built.
                    override fun bytes(): ByteArray? {
                        if (bytes == null) {
                            try {
                                val temp = old.bodyBytes()!!
                                FunLog.d("[FPRequestHelper] src: {0}", String(temp, Charsets.UTF_8))
                                // The raw body is Base64 text, decoded without line wrapping
                                // before AES-CBC decryption.
                                val decode = Base64.decode(temp, Base64.NO_WRAP)
                                val apiKey: String? = FPPayment.getGameInfo().apiKey
                                val apiIv: String? = FPPayment.getGameInfo().apiIv
                                val apiIvBytes = apiIv?.toByteArray(Charsets.UTF_8)
                                bytes = FunEncrypt.aesCBCDecryptToBytes(apiKey, apiIvBytes, decode)
                            } catch (e: Exception) {
                                FunLog.w("[FPRequestHelper|bytes] get bytes failed", e)
                                // Any failure, including a missing body, caches an empty array, so
                                // string() then returns an empty string instead of throwing.
                                bytes = ByteArray(0)
                            }
                        }
                        return bytes
                    }

                    override fun byteStream(): InputStream {
                        return ByteArrayInputStream(bytes())
                    }

                    // Nothing to release, since the bytes live in memory.
                    override fun close() {}
                })
            }
            builder.build()
        }
    }

}
