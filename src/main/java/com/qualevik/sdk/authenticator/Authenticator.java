/*
 * Defines the contract for an authentication factor: identity and state queries, key checks,
 * registration, authentication and signing, plus enums for its type, factor, lock state and key
 * protection. Registration and authentication return nothing and report through an AuthListener,
 * and setActive reports through a CompletionCallback. Capture UI comes from the two createFragment
 * methods, which take either KeyValue parameters or a key name.
 */
package com.qualevik.sdk.authenticator;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

public interface Authenticator {

    /**
     * Kind of authenticator, returned by getType and passed with a Factor to every ClassResolver
     * lookup.
     */
    enum Type
    {
        STANDARD,
        ADOS
    }

    /**
     * Authentication factors in a fixed order that next() walks; FactorHelper iterates values() in
     * this same order.
     */
    enum Factor
    {
        FACE,
        VOICE,
        PASSCODE,
        FINGERPRINT,
        PATTERN,
        SILENT,
        LOCATION,
        EYE,
        HAND,

        /**
         * Ends the next() chain: HAND.next() gives OTP, and OTP.next() gives null rather than
         * UNSUPPORTED.
         */
        OTP { @Override public Factor next(){ return null; }},

        /**
         * Overridden because the default next() would index values() at its length, one past the
         * last element, and throw ArrayIndexOutOfBoundsException.
         */
        UNSUPPORTED { @Override public Factor next(){ return null; }};

        /**
         * Returns the constant declared right after this one, e.g. FACE.next() is VOICE and
         * PATTERN.next() is SILENT, so inserting or reordering constants changes these results.
         */
        public Factor next()
        {
            return values()[ordinal() + 1];
        }
    }

    /**
     * Lock state returned by getLockState.
     */
    enum Lock
    {
        TEMPORARY,
        PERMANENT,
        UNLOCKED
    }

    /**
     * Key protection level reported by getProtection and getFallbackProtection.
     */
    enum Protection
    {
        HARDWARE,
        SOFTWARE,
        TEE
    }

    /**
     * Mutable key/value pair: the fields are public and non-final, so the getters return whatever
     * was last assigned; arrays of these carry parameters into createFragmentWithParams and
     * authenticate.
     */
    public class KeyValue {
        public String key;
        public String value;

        public KeyValue(String key, String value)
        {   this.key = key;
            this.value = value;
        }

        public String getKey()
        {   return key;
        }

        public String getValue()
        {
            return value;
        }
    }

    Type getType();
    String getName();
    String getTitle();
    void cancel();
    void release();
    Protection getProtection();
    Protection getFallbackProtection();
    boolean validate(String publicKey, String challenge, boolean phoneOnly) throws SecurityFactoryException, IOException, CertificateException;
    /**
     * Takes a CompletionCallback, whose single onComplete method carries no result or error.
     */
    void setActive(boolean status, Bundle options, CompletionCallback callback);
    Bitmap getIcon();
    boolean hasKey(String keyName) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException;
    String getKeyName();
    long getLastUsed();
    CaptureFragment createFragmentWithParams(KeyValue[] params, Bundle options, AuthListener authListener);
    String getStatusText();
    CaptureFragment createFragmentForKey(String keyName, Bundle options, AuthListener authListener);
    Factor getFactor();
    boolean isEnabled();
    boolean isReady();
    String getAlgorithm();
    String getModel();
    int getRetryCount();

    /**
     * Authenticator version, written into assertions.
     */
    int getVersion();

    /**
     * Seconds left of a temporary lock.
     */
    long getRemainingLockTime();
    Bundle getSettings();
    /**
     * Returns nothing, so any outcome has to arrive through the authListener callbacks, as with
     * authenticate.
     */
    void register(String username, Bundle options, AuthListener authListener) throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException;
    byte[] getPublicKey(String password, String keyName) throws SecurityFactoryException, IOException, CertificateException;
    Lock getLockState();
    boolean isKeyValid(String keyName) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException;
    void authenticate(KeyValue[] params, Bundle options, AuthListener authListener) throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException;
    byte[] sign(String challenge, String password, byte[] iv) throws SecurityFactoryException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException;


    /**
     * Callbacks used by register, authenticate and the capture fragment factories; each receives
     * the Authenticator that raised it, so one listener can serve several authenticators.
     */
    interface AuthListener {

        void onSuccess(com.qualevik.sdk.authenticator.Authenticator authenticator, Bundle properties);
        void onError(com.qualevik.sdk.authenticator.Authenticator authenticator, int errorCode, String errorMessage);
        void onChoices(com.qualevik.sdk.authenticator.Authenticator authenticator, String[] serverKeys);
        void onStatus(com.qualevik.sdk.authenticator.Authenticator authenticator, String status);
    }

    interface CompletionCallback {
        void onComplete();
    }

}
