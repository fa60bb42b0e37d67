/*
 * Builds request signatures and wraps hashing and AES helpers. The map-based signRequest sorts the
 * parameter keys and joins each key with its value into one string. It then digests that string
 * either with HmacMD5 keyed by the secret, or with MD5 with the secret placed at both ends, and
 * returns uppercase hex. The single-key signRequest mixes the key with the current time, passes it
 * through encryptByAES, hashes the result and appends the timestamp; getRequestHeader puts that
 * value under a "sign" header.
 */
package com.obrevo.utils

import android.text.TextUtils

import codec.probe.HashUtils
import codec.probe.Strings
import codec.probe.WLCGDecryptUtils

import com.obrevo.utils.log.WLLog

import java.io.IOException
import java.nio.charset.Charset
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

/**
 * Sign工具类
 */
object WLCGSignUtils {
    private val TAG = WLCGTAGUtils.buildLogTAG("ConfigUtils")

    /**
     * 用于计算签名的摘要算法(md5,hmac)
     */
    const val SIGN_METHOD_MD5 = "md5"
    const val SIGN_METHOD_HMAC = "hmac"

    private const val CHARSET_UTF8 = "utf-8"

    /**
     * 加签
     *
     * @param params 参数(字符)
     * @param secret 密钥
     * @param signMethod 加签方法
     * @return 返回已加签字符
     */
    @JvmStatic
    @Throws(IOException::class)
    fun signRequest(
        params: Map<String, String>,
        secret: String,
        signMethod: String
    ): String {

        // Keys are sorted in natural String order, so the same map always yields the same query
        // whatever its iteration order.
        val keys = params.keys.toTypedArray()
        Arrays.sort(keys)

        val query = StringBuilder()

        // For md5 the secret is added before the pairs here and again after them below. For
        // example, secret "s" with {b=2, a=1} digests "sa1b2s", while hmac digests "a1b2" keyed by
        // "s".
        if (SIGN_METHOD_MD5 == signMethod) {
            query.append(secret)
        }
        for (key in keys) {
            val value = params[key]
            // A pair whose key or value fails WLCGStringUtils.isNotEmpty is left out entirely, so
            // it has no effect on the signature.
            if (WLCGStringUtils.isNotEmpty(key) && WLCGStringUtils.isNotEmpty(value)) {
                query.append(key).append(value)
            }
        }

        val bytes: ByteArray

        if (SIGN_METHOD_HMAC == signMethod) {
            bytes = encryptWithHMAC(query.toString(), secret)
        } else if (SIGN_METHOD_MD5 == signMethod) {
            val content = query.append(secret).toString()
            bytes = encryptWithMD5(content)
        } else {
            // Any other method name still builds the query above and then fails here with
            // IOException.
            throw IOException("not support signMethod:$signMethod")
        }

        // Both digest paths end here, so every successful call returns uppercase hex text.
        return byteArrayToHexString(bytes).uppercase(Locale.getDefault())
    }

    /**
     * 请求签名
     *
     * @param signKey 加签密钥
     * @return 所有签名
     */
    @JvmStatic
    fun getRequestHeader(signKey: String): MutableMap<String, String> {
        // A new mutable map is created on each call, holding only the "sign" entry.
        val headers = HashMap<String, String>()
        headers["sign"] = signRequest(signKey)
        return headers
    }


    /**
     * 签名
     *
     * @param signKey 加签密钥
     * @return 所有签名
     */
    @JvmStatic
    fun signRequest(signKey: String): String {
        val joinStr = "YOUR_SIGN_SALT"
        val lastStr = "ExampleCorp"
        // 时间
        val ts = System.currentTimeMillis().toString()
        val string = signKey + ts + joinStr
        // AES加密
        val AESString = encryptByAES(string, null, 2, 10)
        // 拼接
        val finalStr = AESString + joinStr + lastStr
        // MD5
        val final = HashUtils.md5Hex(finalStr)
        // The same timestamp string that went into the hashed input is appended directly after the
        // hash.
        return Strings.concat(final, ts)
    }

    /**
     * 使用AES对明文加密
     *
     * @param content     明文
     * @param encryptKey  key密钥
     * @param encryptMode 加密模式
     * @param base64Mode  Base64模式
     * @return String 密文
     */
    @JvmStatic
    fun encryptByAES(
        content: String,
        encryptKey: String?,
        encryptMode: Int,
        base64Mode: Int
    ): String? {
        // Any exception from the delegate is printed and turned into an empty string, so callers
        // such as signRequest get no failure signal.
        return try {
            WLCGDecryptUtils.encryptByAES(content, encryptKey ?: "", encryptMode, base64Mode)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 解密
     *
     * @param content     密文
     * @param encryptKey  密码
     * @param encryptMode 加密模式
     * @param base64Mode  Base64模式
     * @return String 原文
     */
    @JvmStatic
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun decryptByAES(
        content: String,
        encryptKey: String?,
        encryptMode: Int,
        base64Mode: Int
    ): String? {
        // Unlike encryptByAES, failures here reach the caller as the declared exceptions; a null
        // key is passed on as an empty string.
        return WLCGDecryptUtils.decryptByAES(content, encryptKey ?: "", encryptMode, base64Mode)
    }

    /**
     * MD5加密
     *
     * @param content 原文
     * @return String 密文
     */
    @JvmStatic
    fun md5FromContent(content: String?): String {
        // TextUtils.isEmpty covers both null and empty input, which is why the !! below cannot
        // fail.
        if (TextUtils.isEmpty(content)) {
            WLLog.e(TAG, "gen md5 error:str is empty!!!")
            return ""
        }
        return HashUtils.md5Hex(content!!)
    }

    /**
     * MD5加密
     *
     * @param content 原文
     * @return String 密文
     */
    @JvmStatic
    fun md5EncodeContent(content: String): String {
        var content = content
        val joinStr = "YOUR_SIGN_SALT"
        content += joinStr
        return HashUtils.md5Hex(content)
    }

    @JvmStatic
    fun byteArrayToHexString(
        bytes: ByteArray?
    ): String = HashUtils.byteArrayToHexString(bytes)

    /**
     * HmacMD5 摘要
     *
     * @throws IOException 算法不可用时
     */
    @Throws(IOException::class)
    private fun encryptWithHMAC(
        data: String,
        secret: String
    ): ByteArray {

        try {
            // Both key and message are encoded as UTF-8 before the HmacMD5 computation.
            val secretKey =
                SecretKeySpec(secret.toByteArray(Charset.forName(CHARSET_UTF8)), "HmacMD5")
            val mac = Mac.getInstance(secretKey.algorithm)
            mac.init(secretKey)
            val text = data.toByteArray(Charset.forName(CHARSET_UTF8))
            return mac.doFinal(text)
        } catch (e: GeneralSecurityException) {
            // Algorithm or key errors are rethrown as IOException carrying the original exception
            // text, matching what signRequest declares.
            throw IOException(e.toString())
        }

    }

    /**
     * MD5 摘要
     *
     * @throws IOException 算法不可用时
     */
    @Throws(IOException::class)
    private fun encryptWithMD5(data: String): ByteArray {
        try {
            val messageDigest = MessageDigest.getInstance("MD5")
            return messageDigest.digest(data.toByteArray(Charset.forName(CHARSET_UTF8)))
        } catch (e: GeneralSecurityException) {
            throw IOException(e.toString())
        }

    }

    /**
     * MD5加密
     *
     * @param contentBytes 原文
     * @return String 密文
     */
    fun md5FromByteArray(contentBytes: ByteArray?): String {
        // This method lacks @JvmStatic, so Java reaches it through WLCGSignUtils.INSTANCE. A null
        // array is logged and yields an empty string, and so does a failing digest.
        if (contentBytes == null) {
            WLLog.e(TAG, "gen md5 error:data is null!!!")
            return ""
        }
        try {
            val digest = MessageDigest.getInstance("MD5").digest(contentBytes)
            return HashUtils.byteArrayToHexString(digest)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
