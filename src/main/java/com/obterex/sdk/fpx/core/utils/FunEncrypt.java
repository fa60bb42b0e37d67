/*
 * Hashing, HMAC-SHA256, AES-CBC and Base64 helpers over UTF-8 strings. The byte-level methods do
 * the crypto and return an empty array when anything throws. The String wrappers add Base64 with
 * NO_WRAP on the way out, or decode it on the way in. Digests are rendered as lowercase hex
 * through bytes2HexStr.
 */
package com.obterex.sdk.fpx.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class FunEncrypt {

    public static String md5(String content) {
        // Null or empty input returns an empty string instead of a digest.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(content.getBytes(FunIOUtil.UTF8_CHARSET));
            byte[] s = m.digest();
            return bytes2HexStr(s);
        }
        catch (Exception e) {
            FunLog.w("[FPEncrypt|md5] create md5 failed: " + content, e);
            return "";
        }
    }

    /**
     * algorithm is any MessageDigest name, such as SHA-256. An unknown name or null content is
     * caught and gives an empty string. Unlike md5, empty content is hashed.
     */
    public static String hash(String algorithm, String content) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            messageDigest.update(content.getBytes(FunIOUtil.UTF8_CHARSET));
            byte[] s = messageDigest.digest();
            return bytes2HexStr(s);
        }
        catch (Exception e) {
            FunLog.w("[FPEncrypt|hash] calculate failure; algorithm: " + algorithm + " & input: " + content, e);
            return "";
        }
    }

    public static String hmacSHA256Encrypt(String keyStr, String content) {
        // A failed HMAC yields an empty array, which encodes to an empty string.
        return Base64.encodeToString(hmacSHA256EncryptToBytes(keyStr, content), Base64.NO_WRAP);
    }

    public static String aesCBCEncrypt(String keyStr, byte[] iv, String content) {
        return Base64.encodeToString(aesCBCEncryptToBytes(keyStr, iv, content), Base64.NO_WRAP);
    }

    /**
     * Expects Base64 text. The decode runs outside any catch, so malformed input throws
     * IllegalArgumentException here, while a failed decryption returns an empty string.
     */
    public static String aesCBCDecrypt(String keyStr, byte[] iv, byte[] contentBytes) {
        byte[] dataBytes = Base64.decode(contentBytes, Base64.NO_WRAP);
        byte[] decryptedBytes = aesCBCDecryptToBytes(keyStr, iv, dataBytes);
        return new String(decryptedBytes, FunIOUtil.UTF8_CHARSET);
    }

    public static String aesCBCDecrypt(String keyStr, byte[] iv, String content) {
        byte[] dataBytes = Base64.decode(content, Base64.NO_WRAP);
        byte[] decryptedBytes = aesCBCDecryptToBytes(keyStr, iv, dataBytes);
        return new String(decryptedBytes, FunIOUtil.UTF8_CHARSET);
    }

    public static byte[] hmacSHA256EncryptToBytes(String keyStr, String content) {
        byte[] s;
        try {
            // The UTF-8 bytes of keyStr are used as the key as they stand; HMAC accepts a key of
            // any length.
            SecretKeySpec secret_key = new SecretKeySpec(keyStr.getBytes(FunIOUtil.UTF8_CHARSET), "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secret_key);
            s = mac.doFinal(content.getBytes(FunIOUtil.UTF8_CHARSET));
        }
        catch (Exception e) {
            FunLog.w("[FPEncrypt|encodeHmacSHA256Bytes] calculate failure", e);
            s = new byte[0];
        }
        return s;
    }

    public static byte[] aesCBCEncryptToBytes(String keyStr, byte[] iv, String content) {
        byte[] encryptedBytes;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The key is the raw UTF-8 bytes of keyStr, so it must be 16, 24 or 32 bytes long, and
            // iv must be 16 bytes. Otherwise init throws and an empty array is returned.
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(FunIOUtil.UTF8_CHARSET), "AES");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            // PKCS5 padding rounds the output up to the next multiple of 16 bytes, so 20 bytes of
            // text encrypt to 32 bytes, and exactly 16 bytes also become 32.
            encryptedBytes = cipher.doFinal(content.getBytes(FunIOUtil.UTF8_CHARSET));
        }
        catch (Exception e) {
            FunLog.w("[FPEncrypt|encodeAesCBCBytes] failure", e);
            encryptedBytes = new byte[0];
        }
        return encryptedBytes;
    }

    public static byte[] aesCBCDecryptToBytes(String keyStr, byte[] iv, byte[] contentBytes) {
        byte[] decrypt;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec key = new SecretKeySpec(keyStr.getBytes(FunIOUtil.UTF8_CHARSET), "AES");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // A wrong key or corrupted ciphertext usually fails the padding check in doFinal,
            // which returns an empty array.
            decrypt = cipher.doFinal(contentBytes);
        }
        catch (Exception e) {
            FunLog.w("[FPEncrypt|encodeAesCBCBytes] failure: " + new String(contentBytes, FunIOUtil.UTF8_CHARSET), e);
            decrypt = new byte[0];
        }
        return decrypt;
    }

    public static String base64Encode(byte[] contentBytes) {
        return Base64.encodeToString(contentBytes, Base64.NO_WRAP);
    }

    public static String base64Decode(byte[] contentBytes) {
        byte[] binaryData = Base64.decode(contentBytes, Base64.NO_WRAP);
        return new String(binaryData, FunIOUtil.UTF8_CHARSET);
    }

    private static final char[] HS = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String bytes2HexStr(byte[] bytes) {
        final StringBuilder result = new StringBuilder(bytes.length * 2);

        // For byte 0xAB (-85 as a Java byte), the shift gives -6, and masking with 0x0f gives 10,
        // which maps to 'a'. The low mask gives 11, which maps to 'b', so the byte becomes "ab".
        for (int index = 0; index < bytes.length; index++) {
            // 取出这个字节的高4位，然后与0x0f与运算，得到一个0-15之间的数据，通过hexDigits数组得到对应的16进制字符
            result.append(HS[(bytes[index] >> 4) & 0x0f]);

            // 取出这个字节的低位，与0x0f与运算，得到一个0-15之间的数据，通过hexDigits数组得到对应的16进制字符
            result.append(HS[bytes[index] & 0x0f]);
        }
        return result.toString();
    }
}
