/*
 * Gets, creates and deletes one secret key for the app, using a platform keystore when
 * CertificateConstants.isSupported() is true and otherwise a password-protected keystore file in
 * the app's private files directory. getOrCreateSecretKey first calls loadStoredKey and generates
 * a key only when that returns null. On the file path, the store and entry passwords are random
 * tokens, encoded by RandomXorCodec and kept in two files of their own. getFile, readFile and
 * writeFile are the file helpers for that path. getSecretKey and deleteStoredKey check the
 * platform keystore first and then the default SharedPreferences, and log errors instead of
 * throwing them.
 */
package com.brilalix.sail.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableEntryException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import com.brilalix.sail.crypto2.Base64Utils;
import com.brilalix.sail.crypto2.CertificateConstants;
import com.brilalix.sail.codec.RandomXorCodec;
import protection.StringDecoder;

public class KeyManager {
    /**
     * Every file this class reads or writes is resolved here against Context.getFilesDir(), so
     * changing the base directory moves all of them together.
     */
    public final File getFile(Context context, String name) {
        File filesDir = context.getFilesDir();
        return new File(filesDir, name);
    }

    /**
     * Fills 10 bytes from SecureRandom and Base64-encodes them; getOrCreateSecretKey uses each
     * result as a keystore password.
     */
    public final String generateRandomToken() {
        SecureRandom secureRandom = new SecureRandom();
        byte[] bytes = new byte[10];
        secureRandom.nextBytes(bytes);
        return Base64Utils.encodeBase64(bytes);
    }

    /**
     * The returned keystore lives in memory: entries added later reach disk only if the caller
     * stores it again, as getOrCreateSecretKey does. A wrong password or a damaged file surfaces
     * as one of the declared exceptions.
     */
    public final KeyStore loadKeyStore(Context context, String name, char[] password) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        File file = getFile(context, name);
        KeyStore instance = KeyStore.getInstance(StringDecoder.decode(4630));
        if (file.exists()) {
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                instance.load(fileInputStream, password);
            } finally {
                fileInputStream.close();
            }
        } else {
            // load(null, null) gives an empty keystore; it is written out at once, so after the
            // first call the file exists and later calls take the other branch.
            instance.load(null, null);
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                instance.store(fileOutputStream, password);
            } finally {
                fileOutputStream.close();
            }
        }
        return instance;
    }

    /**
     * Replaces any existing file of that name with data in full; nothing is appended.
     */
    public final void writeFile(Context context, String name, byte[] data) throws IOException {
        File file = getFile(context, name);
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        try {
            fileOutputStream.write(data);
        } finally {
            fileOutputStream.close();
        }
    }

    /**
     * Returns null rather than an empty array when the file is missing, which loadStoredKey reads
     * as "no fallback keystore yet". The array length is whatever available() reports when the
     * stream opens, filled by one read call.
     */
    public final byte[] readFile(Context context, String name) throws IOException {
        File file = getFile(context, name);
        if (!file.exists()) {
            return null;
        }
        FileInputStream fileInputStream = new FileInputStream(file);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] data = new byte[fileInputStream.available()];
        try {
            fileInputStream.read(data);
        } finally {
            byteArrayOutputStream.close();
            fileInputStream.close();
        }
        return data;
    }

    /**
     * load(null) opens a keystore of the decoded type without a stream or password. The result is
     * null when the alias is absent, and the cast throws ClassCastException if the entry is not a
     * secret key.
     */
    public final SecretKey loadAndroidKeyStoreKey() throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        KeyStore instance = KeyStore.getInstance(StringDecoder.decode(4642));
        instance.load(null);
        return (SecretKey) instance.getKey(StringDecoder.decode(4643), null);
    }

    /**
     * No key is generated here: a missing preference value gives null, and otherwise the
     * Base64-decoded bytes are wrapped as a SecretKeySpec under the decoded algorithm name.
     */
    public final SecretKey loadKeyFromPreferences(Context context) {
        String string = PreferenceManager.getDefaultSharedPreferences(context).getString(StringDecoder.decode(4655), null);
        if (string == null) {
            return null;
        }
        return new SecretKeySpec(Base64Utils.decodeBase64(string), StringDecoder.decode(4656));
    }

    /**
     * Tries two sources in order. A null from the platform keystore falls through to the file path
     * rather than returning. A missing password file returns null, while a wrong password throws.
     */
    public final SecretKey loadStoredKey(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableEntryException, CertificateException {
        boolean supported = CertificateConstants.isSupported();
        String alias = StringDecoder.decode(4650);
        if (supported) {
            KeyStore instance = KeyStore.getInstance(StringDecoder.decode(4651));
            instance.load(null);
            SecretKey secretKey = (SecretKey) instance.getKey(alias, null);
            if (secretKey != null) {
                return secretKey;
            }
        }
        byte[] storePasswordBytes = readFile(context, StringDecoder.decode(4652));
        if (storePasswordBytes != null) {
            // Decoding follows the same sequence used when the passwords were written: a new
            // codec, then initRandom, then one decode for each of the two password files.
            RandomXorCodec randomXorCodec = new RandomXorCodec();
            randomXorCodec.initRandom();
            String storePassword = randomXorCodec.decode(storePasswordBytes);
            byte[] entryPasswordBytes = readFile(context, StringDecoder.decode(4653));
            if (entryPasswordBytes != null) {
                String entryPassword = randomXorCodec.decode(entryPasswordBytes);
                KeyStore.PasswordProtection passwordProtection = new KeyStore.PasswordProtection(entryPassword.toCharArray());
                char[] storePasswordChars = storePassword.toCharArray();
                // Both password files must exist to reach this call. If the keystore file is
                // missing, loadKeyStore creates an empty one, getEntry returns null, and this
                // method returns null, so getOrCreateSecretKey generates a fresh key.
                KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) loadKeyStore(context, StringDecoder.decode(4654), storePasswordChars).getEntry(alias, passwordProtection);
                if (secretKeyEntry != null) {
                    return secretKeyEntry.getSecretKey();
                }
            }
        }
        return null;
    }

    /**
     * A failure while loading is logged and yields null without generating a key, so an existing
     * key that fails to open is not replaced. A successful load with no key leads to generation.
     */
    public SecretKey getOrCreateSecretKey(Context context) {
        SecretKey loadStoredKey;
        try {
            loadStoredKey = loadStoredKey(context);
        } catch (Exception e3) {
            Log.e(StringDecoder.decode(4632), StringDecoder.decode(4641), e3);
            return null;
        }
        if (loadStoredKey != null) {
            return loadStoredKey;
        }
        if (CertificateConstants.isSupported()) {
            try {
                // User
                // authentication is off, so the key can be used without an unlock step.
                KeyGenerator instance = KeyGenerator.getInstance(StringDecoder.decode(4635), StringDecoder.decode(4636));
                // The provider generates the key for both encrypt and decrypt, and it keeps the
                // key under the alias passed to the builder. Nothing is written to app files on
                // this branch.
                instance.init(new KeyGenParameterSpec.Builder(StringDecoder.decode(4634), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(StringDecoder.decode(4637)).setUserAuthenticationRequired(false).setEncryptionPaddings(StringDecoder.decode(4638)).build());
                return instance.generateKey();
            } catch (Exception e) {
                Log.e(StringDecoder.decode(4632), StringDecoder.decode(4633), e);
                return null;
            }
        } else {
            try {
                // The password files are written before the keystore. If a later step throws, they
                // remain without a matching entry; loadStoredKey then returns null, as traced at
                // its keystore lookup, and the next call generates again.
                RandomXorCodec randomXorCodec = new RandomXorCodec();
                randomXorCodec.initRandom();
                String storePassword = generateRandomToken();
                String entryPassword = generateRandomToken();
                writeFile(context, StringDecoder.decode(4639), randomXorCodec.encode(storePassword));
                writeFile(context, StringDecoder.decode(4640), randomXorCodec.encode(entryPassword));
                KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(4635));
                // Requests a 256-bit key, that is 32 bytes of key material.
                keyGenerator.init(256);
                SecretKey generateKey = keyGenerator.generateKey();
                char[] charArray = storePassword.toCharArray();
                KeyStore loadKeyStore = loadKeyStore(context, StringDecoder.decode(4631), charArray);
                loadKeyStore.setEntry(StringDecoder.decode(4634), new KeyStore.SecretKeyEntry(generateKey), new KeyStore.PasswordProtection(entryPassword.toCharArray()));
                // setEntry changed only the in-memory keystore. Storing it to the same file with
                // the same store password persists the entry, and loadStoredKey later reads it
                // back with the entry password.
                FileOutputStream fileOutputStream = new FileOutputStream(getFile(context, StringDecoder.decode(4631)));
                try {
                    loadKeyStore.store(fileOutputStream, charArray);
                } finally {
                    fileOutputStream.close();
                }
                return generateKey;
            } catch (Exception e2) {
                Log.e(StringDecoder.decode(4632), StringDecoder.decode(4633), e2);
                return null;
            }
        }
    }

    /**
     * Only looks up a key and never generates one. Any exception is logged and turned into null,
     * so callers cannot tell a failure from an absent key.
     */
    public SecretKey getSecretKey(Context context) {
        try {
            if (CertificateConstants.isSupported()) {
                SecretKey loadAndroidKeyStoreKey = loadAndroidKeyStoreKey();
                if (loadAndroidKeyStoreKey != null) {
                    return loadAndroidKeyStoreKey;
                }
            }
            return loadKeyFromPreferences(context);
        } catch (Exception e) {
            Log.e(StringDecoder.decode(4644), StringDecoder.decode(4645), e);
            return null;
        }
    }

    /**
     * When the platform keystore holds the alias, the entry is deleted and the method returns
     * without touching preferences. Otherwise the preference under the same decoded name is
     * removed, with commit() writing synchronously. The keystore file and password files are left
     * in place.
     */
    public void deleteStoredKey(Context context) {
        try {
            if (CertificateConstants.isSupported()) {
                KeyStore instance = KeyStore.getInstance(StringDecoder.decode(4647));
                instance.load(null);
                if (instance.containsAlias(StringDecoder.decode(4646))) {
                    instance.deleteEntry(StringDecoder.decode(4646));
                    return;
                }
            }
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String string = defaultSharedPreferences.getString(StringDecoder.decode(4646), null);
            if (string != null) {
                SharedPreferences.Editor edit = defaultSharedPreferences.edit();
                edit.remove(StringDecoder.decode(4646));
                edit.commit();
            }
        } catch (Exception e) {
            Log.e(StringDecoder.decode(4648), StringDecoder.decode(4649), e);
        }
    }
}
