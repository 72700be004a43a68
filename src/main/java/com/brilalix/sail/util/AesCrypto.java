/*
 * Encrypts and decrypts with a symmetric cipher whose algorithm and transformation names come from
 * decoded strings, using a fresh random 16-byte IV for each message. Encryption runs encrypt, then
 * encryptString, then encryptBytes: the text becomes UTF-8 bytes, the key string is
 * Base64-decoded, and the result is the IV followed by the ciphertext, Base64-encoded. decrypt
 * removes the Base64 layer and decryptFile reads raw bytes, and both pass the result to
 * decryptBytes, which splits the IV back off. The encrypt side takes the key as Base64 text, while
 * the decrypt side takes raw key bytes.
 */
package com.brilalix.sail.util;

import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.brilalix.sail.offline.FileUtils;

import guard.StringDecoder;

public abstract class  AesCrypto {
    /**
     * 生成随机密钥
     */
        public static byte[] generateKey() throws NoSuchAlgorithmException{
            final KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder.decode(6782));//初始密钥生成器
            keyGen.init(128);//初始化密钥生成器，密钥长度为128位
            SecretKey secretKey = keyGen.generateKey();//生成密钥
            byte[] keyBytes = secretKey.getEncoded();//获取密钥的二进制编码形式
            // These are raw bytes, the form decrypt and decryptFile take; encrypt needs them
            // turned into text by toBase64 first.
            return keyBytes;
        }
        public static String toBase64(byte[] keyBytes){
            // Base64.DEFAULT breaks the output into lines of 76 characters and ends it with a
            // newline.
            return new String(Base64.encode(keyBytes, Base64.DEFAULT), StandardCharsets.UTF_8);
        }
    /**
     * 以Base64字符串形式返回
     */
        public static String encrypt(final String content, final String key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
            byte[] base64 = Base64.encode(encryptString(content, key), Base64.DEFAULT);

            return new String(base64, StandardCharsets.UTF_8);
        }

        /**
         * 以二进制数据形式返回
         */
        private static byte[] encryptBytes(byte[] content, final String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
            final Cipher cipher = Cipher.getInstance(StringDecoder.decode(6783));// 创建密码器
            // This must stay equal to the 16 bytes decryptBytes strips off the front; changing
            // only one side breaks decryption.
            final byte[] iv = new byte[16];//IV
            final SecureRandom random = new SecureRandom();// 需要一个随机向量iv
            random.nextBytes(iv);//要求IV是密码学强随机的，但不需要是秘密的
            final IvParameterSpec ivp = new IvParameterSpec(iv);//设置向量
            // Base64 flag 0 is DEFAULT. If the decoded key has a length the cipher rejects, init
            // throws InvalidKeyException.
            cipher.init(Cipher.ENCRYPT_MODE,new SecretKeySpec(Base64.decode(key.getBytes(StandardCharsets.UTF_8), 0), StringDecoder.decode(6784)),ivp);
            final byte[] data = cipher.doFinal(content);//进行加密
            //因在解密时需要iv向量，所以将iv作为前缀添加进encrypted字节流中，不影响解密实现
            byte[] encrypted = new byte[iv.length+data.length];
            System.arraycopy(iv,0,encrypted,0,iv.length);
            System.arraycopy(data,0,encrypted,iv.length,data.length);
            return encrypted;//返回加密数据
        }

        /**
         * 以Base64字符串形式传入
         */
        public static byte[] decrypt(final String base64Str, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
            byte[] bytes=base64Str.getBytes(StandardCharsets.UTF_8);
            return decryptBytes(Base64.decode(bytes, Base64.DEFAULT),key);
        }

        /**
         * 以二进制数据形式传入
         */
        private static byte[] decryptBytes(byte[] content, byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException, BadPaddingException, InvalidKeyException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
            byte[] iv=new byte[16];
            // The layout is the one encryptBytes writes: the IV in bytes 0 to 15 and the
            // ciphertext after them. Input shorter than 16 bytes makes this length negative and
            // throws NegativeArraySizeException.
            byte[] tmp=new byte[content.length-iv.length];
            System.arraycopy(content,0,iv,0,iv.length);
            System.arraycopy(content,iv.length,tmp,0,tmp.length);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // The key bytes are used as given, not Base64-decoded as in encryptBytes.
            final SecretKeySpec keySpec = new SecretKeySpec(key, StringDecoder.decode(6785));// 密钥
            final Cipher cipher = Cipher.getInstance(StringDecoder.decode(6786));// 创建密码器
            cipher.init(Cipher.DECRYPT_MODE, keySpec,ivParameterSpec);// 初始化为解密模式的密码器
            return cipher.doFinal(tmp);
        }

        public static void decryptFile(String inPath, String outPath, byte[] key)
                throws IOException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
            byte[] byteSource = FileUtils.readBytes(new File(inPath));

            // Decryption finishes before the output stream opens, so a failure leaves outPath
            // untouched. The input file must hold raw IV-plus-ciphertext bytes, not the Base64
            // text that encrypt returns.
            byte[] byteResult = decryptBytes(byteSource, key);
            try (FileOutputStream fos = new FileOutputStream(outPath)) {
                fos.write(byteResult);
            }
        }
        private static byte[] encryptString(String content, final String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException {
            return encryptBytes(content.getBytes(StandardCharsets.UTF_8), key);
        }

}
