package com.milavia.sdk.base.utils;

/**
 * The base library's name for the crypto helpers; the work is done by the tree's
 * com.obterex.sdk.fpx.core.utils.FunEncrypt, which has the same members.
 */
public final class FunEncrypt {

    private FunEncrypt() {
    }

    public static String md5(String content) {
        return com.obterex.sdk.fpx.core.utils.FunEncrypt.md5(content);
    }

    public static String hmacSHA256Encrypt(String keyStr, String content) {
        return com.obterex.sdk.fpx.core.utils.FunEncrypt.hmacSHA256Encrypt(keyStr, content);
    }

    public static String aesCBCEncrypt(String keyStr, byte[] iv, String content) {
        return com.obterex.sdk.fpx.core.utils.FunEncrypt.aesCBCEncrypt(keyStr, iv, content);
    }

    public static byte[] aesCBCDecryptToBytes(String keyStr, byte[] iv, byte[] contentBytes) {
        return com.obterex.sdk.fpx.core.utils.FunEncrypt.aesCBCDecryptToBytes(keyStr, iv, contentBytes);
    }
}
