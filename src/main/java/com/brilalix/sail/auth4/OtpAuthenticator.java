/*
 * Handles the one-time-password factor without capturing input. register may store the
 * registration value in AuthStore, opens the session, merges a SecureSessionManager response into
 * getResultBundle() and then starts background work. authenticate delegates to the superclass when
 * the fallback option is set. Otherwise it merges a reauthentication response and finishes at
 * once. State lives in the AuthStore section named by getAlgorithm(), which useAlternateClass
 * reads and release and validate trim.
 */
package com.brilalix.sail.auth4;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.authui.BundleReader;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.keyexchange.SecureSessionManager;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

/**
 * OTP authenticator whose A and y merge the SecureSessionManager response into getResultBundle() instead of
 * capturing input.
 */
public class OtpAuthenticator extends SilentAuthenticator
{
    /**
     * Constructor
     *
     */
    public OtpAuthenticator(Context context, com.qualevik.sdk.authenticator.ClassResolver resolver)
    {
        super(context, resolver);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void register(String userId, Bundle parameters, Authenticator.AuthListener listener)
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException
    {
        // The store step runs only when useAlternateClass() is false, before initSession.
        if (!useAlternateClass())
            AuthStore.store(this.getContext(), this.getAlgorithm(), this.getRegistrationValue(parameters));

        // Runs after the optional store and before SecureSessionManager is called. A new
        // SecureSessionManager is created for each registration.
        this.initSession(userId, parameters, listener);

        // putAll replaces entries in getResultBundle() that share a key with the response; this happens before
        // startInBackground.
        Bundle response = new SecureSessionManager().authenticate(this.getContext(), this.getAlgorithm(), parameters);
        this.getResultBundle().putAll(response);

        // Background work starts only after the response has been merged into getResultBundle().
        this.startInBackground();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getActivityClass()
    {
        return com.qualevik.sdk.authenticator.capture.QrScanFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getFragmentClass()
    {
        return com.qualevik.sdk.authenticator.capture.QrScanFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getAllowedFiles()
    {
        // Allows one decoded file name, unlike the empty list of the fingerprint authenticator. A
        // new array is returned on each call.
        String[] files = new String[]{
            StringDecoder.decode(8021),
        };

        return files;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean useAlternateClass()
    {
        // True exactly when the section for getAlgorithm() contains the one decoded entry.
        return AuthStore.getSection(getContext(), this.getAlgorithm()).contains(StringDecoder.decode(8022));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle()
    {
        return StringDecoder.decode(8023);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return StringDecoder.decode(8024);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void release()
    {
        super.release();

        // Removes that entry only after super.release() has run.
        AuthStore.getSection(getContext(), this.getAlgorithm()).remove(StringDecoder.decode(8025));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(String keyId, String passKey, boolean deselect) throws SecurityFactoryException, IOException, CertificateException
    {
        // Only deselect removes the section entry. The superclass validates in every case.
        if (deselect)
        {
            AuthStore.getSection(getContext(), this.getAlgorithm()).remove(StringDecoder.decode(8026));
        }

        return super.validate(keyId, passKey, deselect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Protection getFallbackProtection()
    {
        // Reports software fallback protection, as the pattern and PIN authenticators do.
        return Authenticator.Protection.SOFTWARE;
    }


    @Override
    public Authenticator.Factor getFactor()
    {
        return Authenticator.Factor.OTP;
    }


    @Override
    public boolean isFallbackRequested(Bundle parameters)
    {
        // Reads the decoded option with false as the default, so without it authenticate takes the
        // SecureSessionManager path.
        return BundleReader.readBoolean(parameters, StringDecoder.decode(8027), false);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlgorithm()
    {
        // This string names the AuthStore section used by register, useAlternateClass, release and
        // validate. It is also passed to SecureSessionManager.
        return StringDecoder.decode(8028);
    }


    @Override
    public int getRetryCount()
    {
        // Allows one retry, against two for the fingerprint, pattern and PIN authenticators.
        return 1;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void authenticate(Authenticator.KeyValue[] keyValues, Bundle parameters, Authenticator.AuthListener listener)
        throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException,
               NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException,
               CertificateException, InvalidKeySpecException, NoSuchPaddingException
    {
        // When isFallbackRequested is false, initForKeys runs first, then reauthenticate is called with a null last argument
        // and merged into getResultBundle(), and finishAuthentication reports false, 0, null.
        if (isFallbackRequested(parameters))
        {
            // The fallback path delegates fully to the superclass, with no session-manager call
            // and no merge.
            super.authenticate(keyValues, parameters, listener);
        } else
        {
            this.initForKeys(keyValues, parameters, listener);

            Bundle response = new SecureSessionManager().reauthenticate(this.getContext(), this.getAlgorithm(), parameters, null);
            this.getResultBundle().putAll(response);

            finishAuthentication(false, 0, null);
        }

    }
}
