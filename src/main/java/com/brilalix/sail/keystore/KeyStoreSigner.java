/*
 * Creates, checks and uses one signing key under keyAlias through a SecureKeyStore built by
 * SecurityFactory, reporting results to a SignCallback as bytes or integer codes. The constructor
 * turns flag bits into a settings Bundle and builds the store. Unless bit 2 is set, it then runs a
 * diagnostic sweep of the platform key store and creates the key if the store lacks it. Callers
 * must call setPendingData before sign. sign checks the data, the public key and the key's
 * presence, then signs through the held Signature or through the store, and DeviceSecurity.log
 * records diagnostics.
 */
package com.brilalix.sail.keystore;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.UserNotAuthenticatedException;
import android.util.Log;

import com.brilalix.sail.device.BaseAuthenticator;
import com.brilalix.sail.device.FingerprintSessionFactory;
import com.brilalix.sail.device.DeviceSecurity;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Enumeration;
import java.util.UUID;

import strings.StringDecoder;

import org.json.JSONException;

public class KeyStoreSigner {

    public Context context;
    public String keyAlias;
    public int flags;
    public SecureKeyStore keyStore;
    /**
     * Bytes that sign will sign; null or empty makes sign report 1004.
     */
    public byte[] pendingData;
    /**
     * When non-null, sign updates this Signature directly instead of asking the store to sign;
     * nothing in this class assigns it.
     */
    public Signature signature;
    /**
     * Set true only when the constructor found no key under keyAlias and created one; stays false
     * when flag bit 2 skips that check.
     */
    public boolean keyMissing = false;

    public KeyStoreSigner(Context context, String keyAlias, String provider, int flags, Bundle options)
            throws SecurityFactoryException, IOException, NoSuchAlgorithmException, CertificateException {
        this.context = context;
        this.keyAlias = keyAlias;
        this.flags = flags;

        // Bit 0x10 picks which of two decoded description strings goes into the settings. Example:
        // flags 0x4C sets auth (4), direct-auth signing (8) and invalidate-on-enroll (0x40), and
        // with 0x10 clear it takes the second string.
        String authDesc = (flags & 0x10) != 0
                ? StringDecoder.decode(11907) : StringDecoder.decode(11908);
        boolean auth = (flags & 4) != 0;
        boolean invalidateOnEnroll = (flags & 0x40) != 0;
        boolean signWithDirectAuth = (flags & 8) != 0;

        Bundle settings = new Bundle();
        settings.putBoolean(StringDecoder.decode(11909), auth);
        settings.putBoolean(StringDecoder.decode(11910), invalidateOnEnroll);
        settings.putBoolean(StringDecoder.decode(11911), signWithDirectAuth);
        settings.putString(StringDecoder.decode(11912), authDesc);
        // Options are copied after the flag-derived entries, so an options key equal to one of
        // them overrides the flag value.
        if (options != null) settings.putAll(options);

        // The store must exist before the key checks below, since removeInvalidKeys and hasKey
        // both call it.
        keyStore = SecurityFactory.create(context, provider, settings);

        // With bit 2 set, cleanup and key creation are skipped entirely.
        if ((flags & 2) == 0) {
            removeInvalidKeys();
            keyMissing = !keyStore.hasKey(keyAlias);
            if (keyMissing) {
                // Only when the lowercased manufacturer contains the decoded text and both the
                // auth and invalidate-on-enroll bits are set is the key made through
                // regenerateKey; every other case stores it directly.
                if (!Build.MANUFACTURER.toLowerCase().contains(StringDecoder.decode(11913)) || !auth || !invalidateOnEnroll) {
                    keyStore.storeKey(keyAlias, settings);
                } else {
                    regenerateKey(keyAlias, settings);
                }
            }
        }
    }

    /**
     * Reports false instead of failing when no KeyguardManager is available.
     */
    public static boolean isDeviceSecure(Context context) {
        KeyguardManager km = context.getSystemService(KeyguardManager.class);
        return km != null && km.isKeyguardSecure();
    }

    /**
     * Checks run in a fixed order, so with empty data and no key the reported code is 1004, not
     * 1005 or 1003.
     */
    public void sign(SignCallback callback) {
        if (pendingData == null || pendingData.length == 0) {
            callback.onError(1004);
            return;
        }
        if (!hasPublicKey()) {
            callback.onError(1005);
            return;
        }
        if (!checkKeyExists()) {
            callback.onError(1003);
            return;
        }

        byte[] signed = null;
        try {
            signed = signData(signature, pendingData);
        } catch (Exception e) {
            // An invalidated key or a message containing the decoded text gives 1007, missing user
            // authentication gives 1008, and anything else gives 1006.
            if (e instanceof KeyPermanentlyInvalidatedException)
                callback.onError(1007);
            else if (e instanceof UserNotAuthenticatedException)
                callback.onError(1008);
            else if (e.getMessage() != null && e.getMessage().contains(StringDecoder.decode(11915)))
                callback.onError(1007);
            else
                callback.onError(1006);
        }
        // signed stays null after any failure, so onSigned never follows onError; a null result
        // from signData fires no callback at all.
        if (signed != null)
            callback.onSigned(signed);
    }

    /**
     * Walks every alias in the platform key store. For each it logs the certificate,
     * SecureKeyStore membership, key algorithm and a test signature, and it deletes an entry whose
     * failure count ends above one. Errors for one alias are logged and the loop moves on, while a
     * failure to open the store is logged and ends the method.
     */
    public void removeInvalidKeys() {
        final String errorMsg = StringDecoder.decode(11916);
        final String appendMsg = StringDecoder.decode(11917);
        DeviceSecurity.logDeviceInfo();
        logKeyStatus();

        try {
            // This local store shadows the field; the membership check below reaches the
            // SecureKeyStore through this.keyStore.
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(11918));
            keyStore.load(null);
            Enumeration<String> aliases = keyStore.aliases();
            int numAliases = 0;
            while (aliases.hasMoreElements()) {
                numAliases++;
                // The count resets for each alias. A missing certificate adds one, and a failed
                // getKey adds one. Example: no certificate (1) plus a throwing getKey (2) deletes
                // the entry, but a missing certificate alone does not.
                int numFails = 0;
                String nextAlias = aliases.nextElement();
                // Exceptions caught by the outer handlers keep the count reached so far, so an
                // early throw from getCertificate leaves the entry in place.
                try {
                    Certificate certificate = keyStore.getCertificate(nextAlias);
                    if (certificate == null) {
                        DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11921));
                        numFails++;
                    } else {
                        Key pubKey = certificate.getPublicKey();
                        if (pubKey != null)
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11920)
                                    + pubKey.getAlgorithm() + StringDecoder.decode(11919));
                    }
                    try {
                        boolean isValid = this.keyStore.hasKey(nextAlias);
                        DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11922) + (isValid ? StringDecoder.decode(11923) : StringDecoder.decode(11924)));
                    } catch (Exception ex) {
                        DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11925));
                        // Assigning 2 instead of incrementing means a throwing membership check
                        // alone reaches the deletion threshold.
                        numFails = 2;
                    }

                    Key key = null;
                    try {
                        key = keyStore.getKey(nextAlias, null);
                    } catch (Exception e) {
                        DeviceSecurity.log(appendMsg + nextAlias + errorMsg + e.getMessage());
                        numFails++;
                    }
                    if (key instanceof PrivateKey) {
                        PrivateKey privKey = (PrivateKey) key;
                        DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11926) + privKey.getAlgorithm() + StringDecoder.decode(11919));

                        // The signature algorithm is chosen by comparing the key's algorithm to a
                        // decoded name.
                        Signature signature = privKey.getAlgorithm().equals(StringDecoder.decode(11927))
                                ? Signature.getInstance(StringDecoder.decode(11928))
                                : Signature.getInstance(StringDecoder.decode(11929));

                        // A test signature over fixed bytes exercises the key; an
                        // InvalidKeyException here is logged but adds nothing to numFails.
                        signature.initSign(privKey, new SecureRandom());
                        signature.update(StringDecoder.decode(11930).getBytes());
                        if (signature.sign() != null) {
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11931));
                        } else {
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11932));
                        }
                    }
                } catch (InvalidKeyException e) {
                    DeviceSecurity.log(appendMsg + nextAlias + errorMsg + e.getMessage());
                } catch (Exception e) {
                    if (e.getMessage() != null && e.getMessage().contains(StringDecoder.decode(11933)))
                        DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11934));
                    else
                        DeviceSecurity.log(appendMsg + nextAlias + errorMsg + e.getMessage());
                }

                // Entries that failed more than one check are removed
                if (numFails > 1) {
                    Log.i(StringDecoder.decode(11935), appendMsg + nextAlias + StringDecoder.decode(11936));
                    // Deletion acts on the platform store, not on the SecureKeyStore field.
                    keyStore.deleteEntry(nextAlias);
                }
            }
            // The total counts every alias visited, deleted ones included.
            DeviceSecurity.log(StringDecoder.decode(11937) + numAliases);
        } catch (Exception ex) {
            DeviceSecurity.log(StringDecoder.decode(11938) + ex.getMessage());
        }
    }

    public String getLabel() {
        return StringDecoder.decode(11939);
    }

    /**
     * Delegates to the store's attestation JSON for the given view string.
     */
    public String getKeyData(String authenticationView) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException {
        return keyStore.getAttestationJson(authenticationView);
    }

    /**
     * Returns null when the alias holds no key or a key that is not a PrivateKey.
     */
    public final KeyInfo getKeyInfo(KeyStore keyStore, String alias)
            throws KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, InvalidKeySpecException {
        KeyInfo keyInfo = null;
        Key key = keyStore.getKey(alias, null);
        PrivateKey privateKey = key instanceof PrivateKey ? (PrivateKey) key : null;
        if (privateKey != null) keyInfo = toKeyInfo(privateKey);
        return keyInfo;
    }

    public final KeyInfo toKeyInfo(PrivateKey key) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException {
        // A KeyFactory for the key's algorithm, from the provider named by a decoded string,
        // converts the private key into its KeyInfo spec.
        return KeyFactory.getInstance(key.getAlgorithm(), StringDecoder.decode(11940)).getKeySpec(key, KeyInfo.class);
    }

    /**
     * Logs, per alias, whether user authentication is required, whether biometric enrollment
     * invalidates the key, and whether it lives in secure hardware. Aliases without a private key
     * log nothing, and per-alias errors are logged and skipped.
     */
    public final void logKeyStatus() {
        final String appendMsg = StringDecoder.decode(11941);
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(11942));
            keyStore.load(null);
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
                String nextAlias = aliases.nextElement();
                try {
                    KeyInfo keyInfo = getKeyInfo(keyStore, nextAlias);
                    if (keyInfo != null) {
                        if (keyInfo.isUserAuthenticationRequired())
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11943));
                        if (keyInfo.isInvalidatedByBiometricEnrollment())
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11944));
                        if (keyInfo.isInsideSecureHardware())
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11945));
                        else
                            DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11946));
                    }
                } catch (Exception e) {
                    DeviceSecurity.log(appendMsg + nextAlias + StringDecoder.decode(11947) + e.getMessage());
                }
            }
        } catch (Exception ex) {
            DeviceSecurity.log(StringDecoder.decode(11948) + ex.getMessage());
        }
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * Returns the store's own getAlias value, not keyAlias.
     */
    public String getProviderName() {
        return keyStore.getAlias();
    }

    public int getFlags() {
        return flags;
    }

    public String getResourceString(int resourceId) {
        return context.getResources().getString(resourceId);
    }

    /**
     * Both this and checkKeyExists answer false on any store exception, logging different
     * messages; sign relies on checkKeyExists.
     */
    public boolean hasKey() {
        try {
            return keyStore.hasKey(keyAlias);
        } catch (Exception e) {
            DeviceSecurity.log(StringDecoder.decode(11949) + e.getMessage());
            return false;
        }
    }

    public final boolean checkKeyExists() {
        try {
            return keyStore.hasKey(keyAlias);
        } catch (Exception e) {
            DeviceSecurity.log(StringDecoder.decode(11950) + e.getMessage());
            return false;
        }
    }

    /**
     * A thrown lookup and a null public key both count as no key.
     */
    public final boolean hasPublicKey() {
        PublicKey publicKey = null;
        try {
            publicKey = keyStore.getPublicKey(keyAlias);
        } catch (Exception e) {
            DeviceSecurity.log(StringDecoder.decode(11951) + e.getMessage());
            return false;
        }
        return publicKey != null;
    }

    /**
     * Stores a throwaway key under a random UUID alias and, with flag bit 8, initializes a
     * Signature on it. That Signature, or null, goes to any authenticator the factory returns. The
     * method then has the store check the temporary alias and stores the real key under
     * targetKeyAlias. Errors in the middle step are only logged, so the target key is still
     * stored; storeKey failures propagate.
     */
    public final void regenerateKey(String targetKeyAlias, Bundle options) throws IOException, CertificateException {
        Log.i(StringDecoder.decode(11952), StringDecoder.decode(11953));
        String tmpKeyAlias = UUID.randomUUID().toString();
        keyStore.storeKey(tmpKeyAlias, options);
        try {
            Signature signature = null;
            if ((getFlags() & 8) != 0)
                signature = keyStore.initSignature(tmpKeyAlias);
            BaseAuthenticator authenticator = FingerprintSessionFactory.create(context, getFlags());
            if (authenticator != null)
                authenticator.setSignature(signature);
        } catch (Exception e) {
            DeviceSecurity.log(StringDecoder.decode(11954) + e.getMessage());
        }
        keyStore.isValid(tmpKeyAlias);
        keyStore.storeKey(targetKeyAlias, options);
    }

    /**
     * Keeps the caller's array by reference, so later changes to it alter what sign signs.
     */
    public void setPendingData(byte[] data) {
        pendingData = data;
    }

    /**
     * With no Signature, the store signs under keyAlias. Otherwise the given Signature, which the
     * caller must already have initialized, is updated and signed without consulting keyAlias.
     */
    public byte[] signData(Signature signature, byte[] data)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException,
            SignatureException, UnrecoverableKeyException, CertificateException {
        if (signature == null)
            return keyStore.sign(keyAlias, data);
        signature.update(data);
        return signature.sign();
    }
}
