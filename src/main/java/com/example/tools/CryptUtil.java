/*
 * Turns a scanned QR string back into its plain text: decrypt Base64-decodes it, runs AES in CBC
 * mode with PKCS5 padding under the fixed KEY and IV, and reads the bytes as UTF-8.
 */
package com.example.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts a scanned QR payload: Base64 text of AES/CBC/PKCS5Padding ciphertext under the app's
 * key and IV. The plain text is "zcom;SSID;BSSID;PASSWORD".
 */
public class CryptUtil {
    // 16 bytes each (AES-128).
    static final String KEY = "zcomQRpayloadKey";
    /**
     * Both strings become key material through UTF-8, so every character must stay single-byte, or
     * the key and IV stop being exactly 16 bytes and cipher.init rejects them.
     */
    static final String IV = "zcomQRpayloadIV0";

    /**
     * Bad Base64, a wrong length and a bad padding all end as one of the declared checked
     * exceptions, so a caller can reject any scan that is not a payload with one catch. The result
     * is the whole plain text, not split into fields.
     */
    public static String decrypt(String text) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        byte[] data;
        try {
            data = Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Not Base64 (e.g. a bare BSSID): reported as a checked exception like any other non-payload.
            throw new IllegalBlockSizeException(e.getMessage());
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        // A decoded length that is not a multiple of 16 fails here with IllegalBlockSizeException,
        // and a wrong key or damaged last block fails with BadPaddingException.
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
