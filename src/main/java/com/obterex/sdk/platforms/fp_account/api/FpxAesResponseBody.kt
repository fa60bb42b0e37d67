/*
 * Decrypts FPX responses the same way: the Base64 body is decoded and AES-CBC decrypted with
 * fpxApiKey and fpxApiIV from FPA.fpInfo. The plaintext is cached for bytes(), string() and
 * byteStream(). Type and length are passed through from the wrapped response.
 */
package com.obterex.sdk.platforms.fp_account.api

import android.util.Base64

import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.interfaces.IFunResponseBody
import com.`milavia`.sdk.base.utils.ExtUtils
import com.`milavia`.sdk.base.utils.FunEncrypt
import com.obterex.sdk.platforms.fp_account.FPA

import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * FPX服务接口，AES的response body
 */
internal class FpxAesResponseBody(private val old: FunResponse) : IFunResponseBody {

    /**
     * Stays null until a decryption completes without throwing; string() caches only after that.
     */
    var bytes: ByteArray? = null
    var bodyString: String? = null

    override fun contentType(): String? = old.bodyContentType()

    override fun contentLength(): Long = old.bodyContentLength()

    override fun string(): String {
        if (bodyString != null) return bodyString!!
        // If bytes() fell back to the empty array, the string is "" and is rebuilt on each call
        // until decryption succeeds.
        val s = String(bytes()!!)
        if (bytes != null) {
            bodyString = s
        }
        return s
    }

    override fun bytes(): ByteArray? {
        if (bytes != null) return bytes
        // A failed decryption is not cached
        return try {
            val bs = Base64.decode(old.bodyBytes(), Base64.NO_WRAP)
            val info = FPA.fpInfo
            bytes = FunEncrypt.aesCBCDecryptToBytes(info?.fpxApiKey, info?.fpxApiIV, bs)
            bytes
        } catch (e: Throwable) {
            ExtUtils.logE("FPA >> ApiUtil::fpxAesRequest > bytes() fail", e)
            ByteArray(0)
        }
    }

    override fun byteStream(): InputStream? {
        return ByteArrayInputStream(bytes())
    }

    override fun close() {

    }
}
