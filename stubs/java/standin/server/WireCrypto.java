package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the servers' side of the SDKs' wire encoding: the body is Base64 (no wrap) of
 * AES/CBC/PKCS5 over the JSON text, keyed with the UTF-8 bytes of the API key and the IV bytes;
 * the AUTH header is Base64 of HmacSHA256(secret, plain JSON text); answers go back AES'd the same
 * way. Also seals the cloud-provider bootstrap the way CloudProviderBootstrapCrypto opens it.
 */
public final class WireCrypto {
    private static final SecureRandom RANDOM = new SecureRandom();

    private WireCrypto() {
    }

    /** One key, IV and secret, as one client encodes with them. */
    public static final class Codec {
        final String apiKey;
        final byte[] iv;
        final String secret;

        public Codec(String apiKey, String iv, String secret) {
            this.apiKey = apiKey;
            this.iv = iv.getBytes(StandardCharsets.UTF_8);
            this.secret = secret;
        }

        public String decryptBody(String base64) throws GeneralSecurityException {
            byte[] data;
            try {
                data = Base64.getDecoder().decode(base64.trim());
            } catch (IllegalArgumentException e) {
                throw new GeneralSecurityException("body is not Base64", e);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(data), StandardCharsets.UTF_8);
        }

        public String encryptBody(String json) throws GeneralSecurityException {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(json.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(out);
        }

        /** True when the AUTH header is the HMAC of the plain text under this codec's secret. */
        public boolean signatureMatches(String authHeader, String plainText) {
            if (authHeader == null) {
                return false;
            }
            return MessageDigest.isEqual(
                    hmacSha256(secret, plainText).getBytes(StandardCharsets.UTF_8),
                    authHeader.trim().getBytes(StandardCharsets.UTF_8));
        }

        private Cipher cipher(int mode) throws GeneralSecurityException {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(apiKey.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            return cipher;
        }
    }

    public static String hmacSha256(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lowercase hex MD5, as the tracking clients sign "appId:appKey:timestamp". */
    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                out.append(Character.forDigit((b >> 4) & 0x0f, 16)).append(Character.forDigit(b & 0x0f, 16));
            }
            return out.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES-256-GCM over the plaintext with AAD "prefix|A256GCM|keyId|scope"; returns
     * {nonce, ciphertext, tag} in Base64, the tag split off the JCE output.
     */
    public static String[] sealBootstrap(byte[] key, String keyId, String scope, String plaintext)
            throws GeneralSecurityException {
        byte[] nonce = new byte[12];
        RANDOM.nextBytes(nonce);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        cipher.updateAAD((ServerConstants.BOOTSTRAP_AAD_PREFIX + "|" + ServerConstants.BOOTSTRAP_ALGORITHM
                + "|" + keyId + "|" + scope).getBytes(StandardCharsets.UTF_8));
        byte[] sealed = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
        byte[] body = new byte[sealed.length - 16];
        byte[] tag = new byte[16];
        System.arraycopy(sealed, 0, body, 0, body.length);
        System.arraycopy(sealed, body.length, tag, 0, 16);
        Base64.Encoder encoder = Base64.getEncoder();
        return new String[]{encoder.encodeToString(nonce), encoder.encodeToString(body), encoder.encodeToString(tag)};
    }

    public static String randomToken(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value);
    }

    public static String randomDigits(int count) {
        StringBuilder out = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            out.append((char) ('0' + RANDOM.nextInt(10)));
        }
        return out.toString();
    }
}
