/*
 * Encrypts and decrypts streams and byte arrays with a symmetric Cipher, implementing
 * CipherEngine. encrypt and decrypt wrap arrays in streams and delegate to encryptStream and
 * decryptStream. The data format is the cipher's IV followed by the ciphertext, and decryption
 * reads a fixed 16-byte IV first. createCipher builds the Cipher from the instance transformation
 * and optional provider, falling back to the static default. Data passes through a
 * CipherInputStream and copyStream into a DigestOutputStream. deriveKey and readFully are helpers
 * for subclasses too.
 */
package com.brilalix.sail.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestOutputStream;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

import com.brilalix.sail.security2.CipherEngine;
import protection.StringDecoder;

public class StreamCipher implements CipherEngine {
    /**
     * The static defaults are shared by every instance and apply only when the matching instance
     * field is null.
     */
    public static String defaultDigestAlgorithm;
    public static String defaultTransformation;
    public String digestAlgorithm;
    public String provider;
    public String transformation;

    /**
     * The whole result is held in memory as IV bytes followed by ciphertext, so even empty input
     * yields at least the IV.
     */
    @Override // com.brilalix.sail.security2.CipherEngine
    public byte[] encrypt(byte[] data, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        encryptStream(new ByteArrayInputStream(data), byteArrayOutputStream, secretKey);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * The input must start with the 16-byte IV that encryptStream
     * writes. Both streams are closed on success and on failure.
     */
    @Override // com.brilalix.sail.security2.CipherEngine
    public void decryptStream(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) {
        // The method declares no checked exceptions. The outer catch passes every throwable,
        // checked ones included, through rethrowUnchecked unchanged.
        try {
            try {
                byte[] iv = new byte[16];
                // A stream under 16 bytes fails here: with 10 bytes, readFully returns 10, and the
                // bare Exception reaches the caller through rethrowUnchecked.
                if (readFully(inputStream, iv, 0, 16) != 16) {
                    throw new Exception();
                }
                Cipher createCipher = createCipher();
                // The IV length is fixed at 16, so decryption lines up with encryptStream only
                // when the cipher's IV is 16 bytes.
                createCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(iv));
                CipherInputStream cipherInputStream = new CipherInputStream(inputStream, createCipher);
                copyStream(cipherInputStream, new DigestOutputStream(outputStream, MessageDigest.getInstance(getDigestAlgorithm())));
            } catch (Throwable th) {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                throw th;
            }
            // On success both streams are closed here; on failure the catch above closes them
            // before rethrowing.
            inputStream.close();
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * The cipher picks the IV, which is written ahead of the
     * ciphertext. Only the output stream is closed here.
     */
    @Override // com.brilalix.sail.security2.CipherEngine
    public void encryptStream(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        // Only the output stream is closed, so the caller keeps ownership of the input stream.
        try {
            Cipher createCipher = createCipher();
            createCipher.init(Cipher.ENCRYPT_MODE, secretKey);
            // CipherInputStream encrypts as copyStream reads from it, so the IV write before
            // copyStream is what places the IV at the head of the output.
            CipherInputStream cipherInputStream = new CipherInputStream(inputStream, createCipher);
            DigestOutputStream digestOutputStream = new DigestOutputStream(outputStream, MessageDigest.getInstance(getDigestAlgorithm()));
            digestOutputStream.write(createCipher.getIV(), 0, createCipher.getIV().length);
            copyStream(cipherInputStream, digestOutputStream);
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    @Override // com.brilalix.sail.security2.CipherEngine
    public byte[] decrypt(byte[] data, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        decryptStream(new ByteArrayInputStream(data), byteArrayOutputStream, secretKey);
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * With no provider set, Cipher.getInstance picks any installed provider that supports the
     * transformation.
     */
    public final Cipher createCipher() throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        if (this.provider == null) {
            return Cipher.getInstance(getTransformation());
        }
        return Cipher.getInstance(getTransformation(), this.provider);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes. It closes neither stream;
     * both callers close them.
     */
    public void copyStream(CipherInputStream cipherInputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = cipherInputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                outputStream.flush();
                return;
            }
        }
    }

    /**
     * A non-null instance value wins; otherwise the static default is returned.
     */
    public final String getTransformation() {
        String transformation = this.transformation;
        return transformation == null ? defaultTransformation : transformation;
    }

    public final String getDigestAlgorithm() {
        String digestAlgorithm = this.digestAlgorithm;
        return digestAlgorithm == null ? defaultDigestAlgorithm : digestAlgorithm;
    }

    static {
        // Runs once when the class is initialised, so it comes before any call on StreamCipher or
        // its subclasses.
        StringDecoder.loadStrings(StreamCipher.class, 215);
    }
    /**
     * Runs 1000 iterations with a 256-bit output. The same password and salt always give the same
     * key, which lets a reader rebuild the key from a stored salt; a different salt gives a
     * different key.
     */
    public SecretKey deriveKey(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return SecretKeyFactory.getInstance(StringDecoder.decode(4845)).generateSecret(new PBEKeySpec(password.toCharArray(), salt, 1000, 256));
    }

    /**
     * Passing null makes getDigestAlgorithm fall back to the static default again.
     */
    public void setDigestAlgorithm(String digestAlgorithm) {
        this.digestAlgorithm = digestAlgorithm;
    }

    // Reads until length bytes arrive or the stream ends, and returns the count read.
    static int readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
        // Loops because one read may return fewer bytes than asked. For example, 16 requested,
        // arriving as 10 and then 6, takes two calls and returns 16. A count below length means
        // the stream ended, and length 0 returns 0 without reading.
        int total = 0;
        while (total < length) {
            int n = in.read(buffer, offset + total, length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so the original throwable is thrown unwrapped.
        // The RuntimeException return type lets callers write "throw rethrowUnchecked(...)" so the
        // compiler sees the path end.
        throw (T) thrown;
    }
}
