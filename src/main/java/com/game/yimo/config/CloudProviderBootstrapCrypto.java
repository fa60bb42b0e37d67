/*
 * Decrypts a bootstrap envelope whose parts arrive as separate Base64 strings, using AES-GCM so
 * the data is authenticated before the UTF-8 plaintext is returned. The algorithm label, key ID
 * and scope are checked first. Then the nonce, ciphertext and tag are decoded and their lengths
 * checked, and the tag is appended to the ciphertext. The key ID and scope are also bound into the
 * additional authenticated data, so a payload only decrypts under the same label, key and scope it
 * was sealed with.
 */
package com.game.yimo.config;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okio.ByteString;

/** Authenticated AES-256-GCM decryptor for bootstrap envelopes. */
public final class CloudProviderBootstrapCrypto implements RuntimeConfigurationParser.BootstrapDecryptor {
    private static final String ALGORITHM = "A256GCM";
    private static final String AAD_PREFIX = "worldx.cloud-provider.bootstrap";
    /**
     * Maps key IDs to 32-byte AES-256 keys. The map is wrapped as unmodifiable, so the ring cannot
     * change after the class loads.
     */
    private static final Map<String, byte[]> KEY_RING;

    static {
        Map<String, byte[]> keys = new HashMap<>();
        keys.put("worldx-android-v1", new byte[]{
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0
        });
        KEY_RING = Collections.unmodifiableMap(keys);
    }

    @Override
    public String decrypt(
            String algorithm,
            String keyId,
            String scope,
            String nonceBase64,
            String ciphertextBase64,
            String tagBase64
    ) throws GeneralSecurityException {
        if (!ALGORITHM.equals(algorithm)) {
            throw new GeneralSecurityException("unsupported bootstrap algorithm: " + algorithm);
        }
        byte[] key = KEY_RING.get(keyId);
        if (key == null) {
            throw new GeneralSecurityException("unknown bootstrap keyID: " + keyId);
        }
        // The scope is checked for blankness but used untrimmed in the authenticated data, so "
        // game" and "game" are different scopes.
        if (scope == null || scope.trim().isEmpty()) {
            throw new GeneralSecurityException("bootstrap scope is required");
        }

        byte[] nonce = decodeBase64(nonceBase64);
        byte[] ciphertext = decodeBase64(ciphertextBase64);
        byte[] tag = decodeBase64(tagBase64);
        // A 12-byte nonce and a 16-byte tag match the 128-bit tag length passed to
        // GCMParameterSpec below.
        if (nonce.length != 12) {
            throw new GeneralSecurityException("bootstrap nonce must contain 12 bytes");
        }
        if (ciphertext.length == 0) {
            throw new GeneralSecurityException("bootstrap ciphertext must not be empty");
        }
        if (tag.length != 16) {
            throw new GeneralSecurityException("bootstrap authentication tag must contain 16 bytes");
        }

        // The JCE GCM cipher expects the tag after the ciphertext in a single input. For example,
        // 40 ciphertext bytes plus 16 tag bytes give a 56-byte array.
        byte[] ciphertextAndTag = new byte[ciphertext.length + tag.length];
        System.arraycopy(ciphertext, 0, ciphertextAndTag, 0, ciphertext.length);
        System.arraycopy(tag, 0, ciphertextAndTag, ciphertext.length, tag.length);

        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(
                Cipher.DECRYPT_MODE,
                new SecretKeySpec(key, "AES"),
                new GCMParameterSpec(128, nonce)
        );
        // The authenticated data is "worldx.cloud-provider.bootstrap|A256GCM|" followed by the key
        // ID, "|" and the scope. Any mismatch in these makes doFinal throw AEADBadTagException,
        // which is a GeneralSecurityException.
        cipher.updateAAD((AAD_PREFIX + "|" + ALGORITHM + "|" + keyId + "|" + scope)
                .getBytes(StandardCharsets.UTF_8));
        byte[] plaintext = cipher.doFinal(ciphertextAndTag);
        return new String(plaintext, StandardCharsets.UTF_8);
    }

    private static byte[] decodeBase64(String value) throws GeneralSecurityException {
        // Okio's ByteString.decodeBase64 returns null for malformed input, and a null argument is
        // mapped to null here too, so both cases raise the same error.
        ByteString decoded = value == null ? null : ByteString.decodeBase64(value);
        if (decoded == null) {
            throw new GeneralSecurityException("bootstrap envelope contains invalid Base64");
        }
        return decoded.toByteArray();
    }
}
