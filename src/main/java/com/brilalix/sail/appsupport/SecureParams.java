/*
 * Builds a hybrid-encrypted payload. init generates a fresh 256-bit Base64 key and loads a public
 * key and a plain text from a config map. buildPayload then encrypts the text with that key and
 * encrypts the key with the public key. Both results go into a JSON object as Base64 strings. The
 * key fields stay null until init has run, so init must come before buildPayload, rsaEncrypt or
 * aesEncrypt. Separately, readAssetText loads an asset file chosen by the app key and cleans its
 * text.
 */
package com.brilalix.sail.appsupport;

import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import decoder.StringDecoder;

import org.json.JSONObject;

public class SecureParams {

    public final int keySize = 256;
    public String aesKey;

    public String publicKey;
    public String plainText;
    public String encryptedKey;
    public String encryptedText;
    public int bufferSize = 8192;

    /**
     * Encrypts the text before the key and also keeps both results in encryptedText and
     * encryptedKey. An exception from aesEncrypt propagates to the caller. A failure in rsaEncrypt
     * does not throw and yields its fixed fallback string. The map is a HashMap, so the key order
     * in the Gson output is not fixed.
     */
    public String buildPayload() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        JSONObject obj = new JSONObject();
        Map<String, String> privData = new HashMap<>();

        encryptedText = aesEncrypt(plainText);
        encryptedKey = rsaEncrypt(aesKey);

        privData.put(StringDecoder.decode(4846), encryptedText);
        privData.put(StringDecoder.decode(4847), encryptedKey);

        Gson gson = new Gson();
        return gson.toJson(privData);
    }


    /**
     * The parameter shadows the plainText field, and aesEncrypt passes the AES key here, not the
     * text. The stored publicKey must be Base64 with no line breaks (NO_WRAP) of X.509-encoded
     * bytes. Any exception, such as a malformed key, an unknown algorithm or provider, or a null
     * argument, is printed and replaced by a fixed decoded return value instead of being thrown.
     */
    public String rsaEncrypt(String plainText) {

        try {

            checkState();
            trace(StringDecoder.decode(4848));

            // 從字串轉 PublicKey
            byte[] publicBytes = Base64.decode(publicKey, Base64.NO_WRAP);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicBytes);

            KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(4849));
            PublicKey pubKey = keyFactory.generatePublic(keySpec);

            // 初始化 Cipher
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(4850), StringDecoder.decode(4851));
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);

            // 加密資料
            byte[] encryptedData = cipher.doFinal(plainText.getBytes(StringDecoder.decode(4852)));
            String encrypted = Base64.encodeToString(encryptedData, Base64.NO_WRAP);

            trace(StringDecoder.decode(4853));
            return encrypted;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return StringDecoder.decode(4854);
    }


    /**
     * The cipher transformation is just the key spec's algorithm name, so mode and padding are the
     * provider's defaults for that name. Data.getBytes() uses the platform default charset. The
     * aesKey field must hold Base64 with no line breaks (NO_WRAP), normally the output of
     * generateAesKey. Every crypto exception propagates unchanged.
     */
    public String aesEncrypt(String Data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] secBytes;
        checkState();
        trace(StringDecoder.decode(4855));
        secBytes = Base64.decode(aesKey, Base64.NO_WRAP);
        SecretKeySpec secretKeySpec = new SecretKeySpec(secBytes, 0, secBytes.length, StringDecoder.decode(4856));
        Cipher cipher = Cipher.getInstance(secretKeySpec.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        String encrypt = Base64.encodeToString(cipher.doFinal(Data.getBytes()), Base64.NO_WRAP);
        trace(StringDecoder.decode(4857));
        return encrypt;
    }

    /**
     * Called at the start of each crypto method and does nothing, so calls to it have no effect on
     * results.
     */
    public static void checkState() {
        // No-op.
    }

    public static void trace(String s) {
        // No-op.
    }

    /**
     * keySize sets the generator to 256 bits. If that gives 32 key bytes, the NO_WRAP Base64
     * result is 44 characters (11 groups of 3 bytes, padded, times 4). Each call returns a new
     * random key.
     */
    public final String generateAesKey() throws NoSuchAlgorithmException {

        checkState();
        trace(StringDecoder.decode(4858));
        KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(4859));
        keyGenerator.init(keySize);
        String encodedKey = Base64.encodeToString(keyGenerator.generateKey().getEncoded(), Base64.NO_WRAP);
        trace(StringDecoder.decode(4860));
        trace(StringDecoder.decode(4861));
        return encodedKey;
    }

    /**
     * Returns null when the asset is missing or unreadable. Otherwise the bytes are decoded with
     * the default charset, three decoded substrings are each replaced by the same decoded
     * replacement, and the result is trimmed.
     */
    public String readAssetText() {

        final byte[] buffer = readAssetBytes(getAssetFileName());
        if (buffer == null) {
            return null;
        }
        String text = new String(buffer);
        return text.replace(StringDecoder.decode(4862), StringDecoder.decode(4863)).replace(StringDecoder.decode(4864), StringDecoder.decode(4863)).replace(StringDecoder.decode(4865), StringDecoder.decode(4863)).trim();
    }

    /**
     * Compares the app key against three decoded values in order; the first match picks the file
     * name, and anything else falls back to the default. getAppKey must not return null, since
     * equals is called on it.
     */
    public final String getAssetFileName() {
        String env = AppHelper.instance.getAppKey();
        String defaultFileName = StringDecoder.decode(4866);

        if (env.equals(StringDecoder.decode(4867))) {
            return StringDecoder.decode(4871);
        }
        if (env.equals(StringDecoder.decode(4868))) {
            return StringDecoder.decode(4872);
        }
        if (env.equals(StringDecoder.decode(4869))) {
            return StringDecoder.decode(4873);
        }
        return defaultFileName;
    }

    /**
     * A null or empty name returns null without touching assets. The loop copies however many
     * bytes each read returns. For example, a 20000-byte asset may arrive as 8192, 8192 and 3616
     * bytes before read returns -1. A missing asset or read error returns null, and
     * try-with-resources closes both streams on every path.
     */
    public final byte[] readAssetBytes(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        final AssetManager am = AppHelper.instance.getApplication().getAssets();

        try (InputStream in = new BufferedInputStream(am.open(fileName), bufferSize)) {

            try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
                final byte[] data = new byte[bufferSize];
                int bytesRead = 0;
                while ((bytesRead = in.read(data, 0, bufferSize)) != -1) {
                    buffer.write(data, 0, bytesRead);
                }
                return buffer.toByteArray();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void init(Map config) throws NoSuchAlgorithmException {
        // The new key is stored before the config is checked, so a config that fails validation
        // still leaves a freshly generated aesKey behind.
        this.aesKey = generateAesKey();
        loadConfig(config);
    }

    /**
     * Both entries must be present, non-null and not whitespace-only, or a RuntimeException with a
     * decoded message is thrown. The public key is checked first. Values are stored untrimmed, and
     * a non-String value throws ClassCastException.
     */
    public final void loadConfig(Map conf) {

        if (conf.get(StringDecoder.decode(4874)) == null || ((String) conf.get(StringDecoder.decode(4874))).trim().isEmpty())
            throw new RuntimeException(StringDecoder.decode(4877));
        this.publicKey = (String) conf.get(StringDecoder.decode(4874));

        if (conf.get(StringDecoder.decode(4875)) == null || ((String) conf.get(StringDecoder.decode(4875))).trim().isEmpty())
            throw new RuntimeException(StringDecoder.decode(4876));
        this.plainText = (String) conf.get(StringDecoder.decode(4875));

    }

}
