/*
 * Detects fingerprint enrollment changes through an Android Keystore key that requires user
 * authentication. Android permanently invalidates such a key when enrollments change, so
 * initializing a cipher with it throws KeyPermanentlyInvalidatedException. process() checks for
 * fingerprint hardware and enrolled fingerprints, then initCipher() looks up the key, creating it
 * on the first run and reporting no change. The constructor resolves the key store, key generator
 * and cipher, and leaves any of them null if lookup fails.
 */
package com.telletro.boc.authapp.task;

import android.annotation.TargetApi;
import android.os.Build;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import strings.StringDecoder;

public class IsFingerPrintChangedTask {
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public SecretKey secretKey;
    public Context context;
    public Cipher cipher;

    public IsFingerPrintChangedTask(Context context) {
        final String keyStoreName = StringDecoder.decode(15246);
        this.context = context;
        try {
            keyStore = KeyStore.getInstance(keyStoreName);
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        try {
            keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(15247), keyStoreName);
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            e.printStackTrace();
        }
        try {
            cipher = Cipher.getInstance(StringDecoder.decode(15248));
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the key store, then generates a key under the named alias. The key can encrypt and
     * decrypt and needs user authentication; the provider stores it under that alias. Any
     * exception is printed and leaves secretKey as it was.
     */
    public final void createKey() {
        try {
            keyStore.load(null);
            KeyGenParameterSpec.Builder keyProperties = new KeyGenParameterSpec.Builder(StringDecoder.decode(15249),
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(StringDecoder.decode(15250))
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(StringDecoder.decode(15251));
            keyGenerator.init(keyProperties.build());
            secretKey = keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            e.printStackTrace();
        }
    }
  @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        try {
            // Fetches and loads a key store by name again instead of using the constructor's
            // instance.
            keyStore = KeyStore.getInstance(StringDecoder.decode(15252));
            keyStore.load(null);
            SecretKey keyTmp= (SecretKey) keyStore.getKey(StringDecoder.decode(15253), null);
            // A missing key means there is no baseline yet, so the key is created (only when
            // FidoHolder has a context and the pref is set) and false is returned.
            if(keyTmp==null) {
                if (FidoHolder.getContext() == null) return false;
                if (PrefsStore.isBlank(PrefsStore.getPrefD()))
                    return false;

                createKey();
                return false;
            }else{
                if(secretKey == null)
                    secretKey=keyTmp;
                // Success here means the key is still valid, and the method falls through to
                // false.
                cipher.init(Cipher.ENCRYPT_MODE,keyTmp);
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            return false;
        }
        return false;
    }

    public boolean process() {
        // A null manager, missing hardware or no enrolled fingerprints returns false without
        // touching the key; a SecurityException also ends in false.
        final FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);

        try {
            if (fingerprintManager != null) {
                if (!fingerprintManager.isHardwareDetected())
                    return false;
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    return false;
                } else {
                    return initCipher();
                }
            }
        } catch(SecurityException e) {
          e.printStackTrace();
        }
        return false;
    }
}
