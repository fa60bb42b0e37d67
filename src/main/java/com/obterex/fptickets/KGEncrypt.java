/*
 * Computes HMAC-SHA256 with a UTF-8 key and UTF-8 content, and returns raw bytes or single-line
 * Base64 text.
 */
package com.obterex.fptickets;

import android.util.Base64;

import com.milavia.sdk.base.log.FunLog;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class KGEncrypt {
    public static String hmacSHA256Encrypt(String secret, String content) {
        FunLog.i("[sdk-log-help]", "[from-unity|hmacSHA256Encrypt] ", content);
        // NO_WRAP keeps the Base64 output free of line breaks, so it fits into one JSON value.
        return Base64.encodeToString(hmacSHA256EncryptToBytes(secret, content), Base64.NO_WRAP);
    }

    public static byte[] hmacSHA256EncryptToBytes(String secret, String content) {
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(Charset.forName("UTF-8")), "HmacSHA256");
            sha256_HMAC.init(secret_key);
            return sha256_HMAC.doFinal(content.getBytes(Charset.forName("UTF-8")));
        } catch (Exception e) {
            FunLog.w("KGEncrypt", "[KGEncrypt|encodeHmacSHA256Bytes] calculate failure: " + content, e);
        }
        // Any failure, such as an unavailable algorithm or a rejected key, yields an empty array,
        // which encodes to an empty string.
        return new byte[0];
    }
}
