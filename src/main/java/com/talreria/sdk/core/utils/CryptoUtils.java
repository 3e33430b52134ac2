/*
 * Encrypts and decrypts byte arrays with AES and computes text digests; a failed AES call is
 * logged as a warning and returns null, and a failed digest returns null.
 */
package com.talreria.sdk.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** AES (CBC, PKCS5 padding) with the given key and iv; null when that fails. */
public class CryptoUtils {

    private static final String TAG = "CryptoUtils";

    private static byte[] aes(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Key and iv are taken as UTF-8 bytes. The key must come to 16, 24 or 32 bytes and the
            // iv to 16, else init throws and the caller gets null.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            // On decrypt, a wrong key or iv usually shows up here as a padding error, which also
            // yields null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.w(TAG, "aes failed", e);
            return null;
        }
    }

    public static byte[] encrypt(byte[] data, String key, String iv) {
        return aes(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    public static byte[] decrypt(byte[] data, String key, String iv) {
        return aes(Cipher.DECRYPT_MODE, data, key, iv);
    }

    /** The MD5 digest of the text, in hex. */
    public static String digestToHex(String source) {
        try {
            return ByteUtils.toHexString(MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }
}
