/*
 * Wraps a FunResponse whose body is Base64 text of AES-CBC ciphertext and exposes the plaintext
 * through IFunResponseBody. bytes() decodes the body and decrypts it with apiKey and apiIV from
 * FPA.fpInfo, then keeps the result. string() and byteStream() build on bytes(). Content type and
 * length come from the wrapped response unchanged.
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
 * FP服务接口，AES的response body
 */
internal class FpAesResponseBody(private val old: FunResponse) : IFunResponseBody {

    /**
     * Plaintext cache, set only by a bytes() call whose decryption did not throw.
     */
    var bytes: ByteArray? = null
    var bodyString: String? = null

    override fun contentLength(): Long {
        return old.bodyContentLength()
    }

    override fun contentType(): String? {
        return old.bodyContentType()
    }

    override fun string(): String {
        if (bodyString != null) {
            return bodyString!!
        }
        // After a failed decryption, bytes stays null and the empty array becomes an empty string
        // that is not cached, so the next call tries again.
        val s = String(bytes()!!)
        if (bytes != null) {
            bodyString = s
        }
        return s
    }

    override fun bytes(): ByteArray? {
        if (bytes != null) {
            return bytes
        }

        // A failed decryption is not cached
        return try {
            val bs = Base64.decode(old.bodyBytes(), Base64.NO_WRAP)
            val info = FPA.fpInfo
            bytes = FunEncrypt.aesCBCDecryptToBytes(info?.apiKey, info?.apiIV, bs)
            bytes
        } catch (e: Throwable) {
            ExtUtils.logE("FPA >> ApiUtil::fpAesRequest > bytes() fail", e)
            ByteArray(0)
        }

    }

    override fun byteStream(): InputStream? {
        return ByteArrayInputStream(bytes())
    }

    override fun close() {

    }
}
