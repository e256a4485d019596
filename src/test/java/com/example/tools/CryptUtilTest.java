/*
 * Checks CryptUtil against the JDK cipher. One test encrypts a sample payload with the same key
 * and IV and expects decrypt to return it. The other feeds strings that are not payloads and
 * expects a checked security exception. Robolectric supplies the android.util.Base64 that decrypt
 * uses.
 */
package com.example.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class CryptUtilTest {
    @Test
    public void payloadDecryptsToItsText() throws Exception {
        String text = "zcom;ZCOM-AP;aa:bb:cc:dd:ee:01;secret123";
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CryptUtil.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(CryptUtil.IV.getBytes(StandardCharsets.UTF_8)));
        // java.util's encoder writes the standard alphabet without line breaks, which decrypt's
        // Android decoder reads back to the same bytes.
        String payload = Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        assertEquals(text, CryptUtil.decrypt(payload));
    }

    /** Each of the six declared exceptions is a GeneralSecurityException; anything unchecked fails the test. */
    @Test
    public void otherTextEndsInADeclaredException() {
        // Each string either fails Base64 decoding or decodes to fewer than 16 bytes, so decrypt
        // must end in an exception either way.
        for (String text : new String[]{"AA:BB:CC:DD:EE:FF", "hello", "zz"}) {
            try {
                CryptUtil.decrypt(text);
                fail(text + " decrypted");
            } catch (GeneralSecurityException expected) {
            }
        }
    }
}
