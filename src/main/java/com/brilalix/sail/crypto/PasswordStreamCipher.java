package com.brilalix.sail.crypto;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import protection.StringDecoder;

/**
 * Derives its key from the password and a per-stream 32-byte salt, so the SecretKey argument is
 * ignored in both directions.
 */
public class PasswordStreamCipher extends StreamCipher {
    public String password;

    public PasswordStreamCipher(String password) {
        this.password = password;
    }

    /**
     * This reads the 16-byte IV and then the 32-byte salt, the
     * layout encryptStream writes, rebuilds the key, and decrypts the rest. A short header throws.
     */
    @Override // com.brilalix.sail.crypto.StreamCipher
    public void decryptStream(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) {
        try {
            try {
                byte[] iv = new byte[16];
                if (readFully(inputStream, iv, 0, 16) != 16) {
                    throw new Exception();
                }
                byte[] salt = new byte[32];
                if (readFully(inputStream, salt, 0, 32) != 32) {
                    throw new Exception();
                }
                SecretKeySpec secretKeySpec = new SecretKeySpec(deriveKey(this.password, salt).getEncoded(), StringDecoder.decode(4885));
                Cipher instance = Cipher.getInstance(StringDecoder.decode(4886));
                instance.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream, instance);
                copyStream(cipherInputStream, new DigestOutputStream(outputStream, MessageDigest.getInstance(StringDecoder.decode(4887))));
            } catch (Throwable th) {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                throw th;
            }
            inputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions escape, because this override declares none.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * A fresh salt on each call means the same password and input
     * give different output. The output is IV, salt, then ciphertext: a 48-byte header when the IV
     * is 16 bytes.
     */
    @Override
    public void encryptStream(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        try {
            SecureRandom secureRandom = new SecureRandom();
            byte[] salt = new byte[32];
            secureRandom.nextBytes(salt);
            SecretKeySpec secretKeySpec = new SecretKeySpec(deriveKey(this.password, salt).getEncoded(), StringDecoder.decode(4888));
            Cipher instance = Cipher.getInstance(StringDecoder.decode(4889));
            instance.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, instance);
            DigestOutputStream digestOutputStream = new DigestOutputStream(outputStream, MessageDigest.getInstance(StringDecoder.decode(4890)));
            // The header goes out before copyStream so that it precedes the ciphertext, in the
            // order decryptStream reads it.
            digestOutputStream.write(instance.getIV(), 0, instance.getIV().length);
            digestOutputStream.write(salt, 0, 32);
            copyStream(cipherInputStream, digestOutputStream);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
