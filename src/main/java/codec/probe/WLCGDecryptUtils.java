package codec.probe;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the SDK's signed requests and the auth field of a session's sdkMsg.
 * <p>
 * The key: the one passed in, or, when that is empty, the setting (system property)
 * {@value #KEY_SETTING}. The code holds no key; with neither, encrypting and decrypting throw
 * InvalidKeyException. A key is 16, 24 or 32 bytes of UTF-8.
 * <p>
 * encryptMode 1 is AES/ECB/PKCS5Padding; 2 (and any other value) AES/CBC/PKCS5Padding with the
 * first 16 key bytes as IV. base64Mode holds android.util.Base64 flags (0 = DEFAULT, 10 =
 * URL_SAFE | NO_WRAP) for the cipher text.
 */
public abstract class WLCGDecryptUtils {
    public static final String KEY_SETTING = "wlcg.aes.key";

    public static String encryptByAES(String content, String key, int encryptMode, int base64Mode)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, encryptMode);
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, base64Mode);
    }

    public static String decryptByAES(String content, String key, int encryptMode, int base64Mode)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, encryptMode);
        byte[] decrypted = cipher.doFinal(Base64.decode(content, base64Mode));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int cipherMode, String key, int encryptMode)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            InvalidAlgorithmParameterException {
        String usedKey = key;
        if (usedKey == null || usedKey.isEmpty()) {
            usedKey = System.getProperty(KEY_SETTING);
        }
        if (usedKey == null || usedKey.isEmpty()) {
            throw new InvalidKeyException("no AES key given and setting " + KEY_SETTING + " is not set");
        }
        byte[] keyBytes = usedKey.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
        if (encryptMode == 1) {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(cipherMode, keySpec);
            return cipher;
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(cipherMode, keySpec, new IvParameterSpec(Arrays.copyOf(keyBytes, 16)));
        return cipher;
    }
}
