package com.brilalix.sail.auth4;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.authui.BundleReader;
import com.brilalix.sail.credentials.AuthStore;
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
 * OTP authenticator whose A and y merge the SecureSessionManager response into q0() instead of
 * capturing input.
 */
public class OtpAuthenticator extends SilentAuthenticator
{
    /**
     * Constructor
     *
     */
    public OtpAuthenticator(Context context, com.qualevik.sdk.authenticator.b resolver)
    {
        super(context, resolver);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void A(String userId, Bundle parameters, Authenticator.b listener)
        throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException
    {
        // The store step runs only when V() is false, before l0.
        if (!V())
            AuthStore.store(this.K(), this.r(), this.R(parameters));

        this.l0(userId, parameters, listener);

        // putAll replaces entries in q0() that share a key with the response; this happens before
        // h0.
        Bundle response = new SecureSessionManager().authenticate(this.K(), this.r(), parameters);
        this.q0().putAll(response);

        this.h0();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class M()
    {
        return com.qualevik.sdk.authenticator.capture.d.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class N()
    {
        return com.qualevik.sdk.authenticator.capture.d.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String[] O()
    {
        String[] files = new String[]{
            StringDecoder.decode(8021),
        };

        return files;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean V()
    {
        // True exactly when the section for r() contains the one decoded entry.
        return AuthStore.getSection(K(), this.r()).contains(StringDecoder.decode(8022));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String b()
    {
        return StringDecoder.decode(8023);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String c()
    {
        return StringDecoder.decode(8024);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void d()
    {
        super.d();

        // Removes that entry only after super.d() has run.
        AuthStore.getSection(K(), this.r()).remove(StringDecoder.decode(8025));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean f(String keyId, String passKey, boolean deselect) throws SecurityFactoryException, IOException, CertificateException
    {
        if (deselect)
        {
            // The entry is removed only on deselect, but super.f runs in both cases.
            AuthStore.getSection(K(), this.r()).remove(StringDecoder.decode(8026));
        }

        return super.f(keyId, passKey, deselect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Protection h()
    {
        return Authenticator.Protection.SOFTWARE;
    }


    @Override
    public Authenticator.Factor o()
    {
        return Authenticator.Factor.OTP;
    }


    @Override
    public boolean o0(Bundle parameters)
    {
        // Defaults to false when the bundle lacks the value.
        return BundleReader.getBoolean(parameters, StringDecoder.decode(8027), false);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String r()
    {
        return StringDecoder.decode(8028);
    }


    @Override
    public int t()
    {
        return 1;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void y(Authenticator.c[] keyValues, Bundle parameters, Authenticator.b listener)
        throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException,
               NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException,
               CertificateException, InvalidKeySpecException, NoSuchPaddingException
    {
        // When o0 is false, n0 runs first, then reauthenticate is called with a null last argument
        // and merged into q0(), and m0 reports false, 0, null.
        if (o0(parameters))
        {
            super.y(keyValues, parameters, listener);
        } else
        {
            this.n0(keyValues, parameters, listener);

            Bundle response = new SecureSessionManager().reauthenticate(this.K(), this.r(), parameters, null);
            this.q0().putAll(response);

            m0(false, 0, null);
        }

    }
}
