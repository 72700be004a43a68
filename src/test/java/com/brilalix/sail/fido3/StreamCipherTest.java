package com.brilalix.sail.fido3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.brilalix.sail.crypto.StreamCipher;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stream cipher behind the app key: encrypt gives IV and ciphertext, and decrypt reads it back.
 */
public class StreamCipherTest {

    @Test
    public void encryptThenDecryptGivesThePlainTextBack() throws Exception {
        StreamCipher cipher = new StreamCipher();
        cipher.transformation = "AES/CBC/PKCS5Padding";
        cipher.setDigestAlgorithm("SHA-256");
        SecretKey key = new SecretKeySpec(new byte[16], "AES");
        byte[] plain = "O'Brien's policy".getBytes(StandardCharsets.UTF_8);

        byte[] sealed = cipher.encrypt(plain, key);

        assertEquals(16 + 32, sealed.length);
        assertArrayEquals(plain, cipher.decrypt(sealed, key));
    }
}
