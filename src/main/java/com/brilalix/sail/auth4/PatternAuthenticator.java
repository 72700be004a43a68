/*
 * Handles the pattern factor on top of AbstractAuthenticator. Its stored state is the AuthStore
 * credential section named by getAlgorithm() plus one context value. useAlternateClass is true
 * when either of two section entries exists. hasKey succeeds only if the superclass finds the key
 * and one of two other entries could then be removed. release clears two entries and the context
 * value. validate clears the context value on every call and two entries when deselecting, then
 * delegates.
 */
package com.brilalix.sail.auth4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.store.CredentialSection;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

public class PatternAuthenticator extends AbstractAuthenticator
{
    /**
     * Constructor
     *
     */
    public PatternAuthenticator(Context context, com.qualevik.sdk.authenticator.ClassResolver resolver)
    {
        super(context, resolver);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getActivityClass()
    {
        return com.qualevik.sdk.authenticator.capture.PatternAuthFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getFragmentClass()
    {
        return com.qualevik.sdk.authenticator.capture.PatternAuthFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getAllowedFiles()
    {
        // Allows two decoded file names, returned as a new array on each call.
        return new String[]{ StringDecoder.decode(7904), StringDecoder.decode(7905),
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean useAlternateClass()
    {
        CredentialSection section = AuthStore.getSection(getContext(), this.getAlgorithm());
        // Either of the two entries is enough for useAlternateClass() to be true.
        return section.contains(StringDecoder.decode(7906)) || section.contains(StringDecoder.decode(7907));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle()
    {
        return StringDecoder.decode(7908);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return StringDecoder.decode(7909);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void release()
    {
        super.release();

        // After super.release(), two section entries and one context value are removed.
        CredentialSection section = AuthStore.getSection(getContext(), this.getAlgorithm());

        section.remove(StringDecoder.decode(7910));
        section.remove(StringDecoder.decode(7911));

        ContextUtil.remove(this.getContext(), StringDecoder.decode(7912));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(String keyId, String passKey, boolean deselect)
        throws SecurityFactoryException, IOException, CertificateException
    {
        // Section entries are removed only on deselect. The context value below is removed on
        // every call, before super.validate runs.
        if (deselect)
        {
            CredentialSection section = AuthStore.getSection(getContext(), this.getAlgorithm());
            section.remove(StringDecoder.decode(7913));
            section.remove(StringDecoder.decode(7914));
        }

        ContextUtil.remove(this.getContext(), StringDecoder.decode(7915));

        return super.validate(keyId, passKey, deselect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getIcon()
    {
        return BitmapFactory.decodeResource(this.getContext().getResources(), com.qualevik.sdk.authenticator.R.drawable.ic_authenticator_pattern);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Protection getFallbackProtection()
    {
        return Authenticator.Protection.SOFTWARE;
    }


    @Override
    public boolean hasKey(String keyId)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException
    {
        // The section is touched only when the superclass finds the key, so a missing key leaves
        // the store unchanged.
        boolean available = super.hasKey(keyId);

        if (available)
        {
            CredentialSection section = AuthStore.getSection(getContext(), getAlgorithm());

            // The || short-circuits: when the first remove returns true, the second entry stays.
            // With the key present but neither entry removed, the result is false. Because hasKey
            // removes entries, repeated calls need not agree.
            available = section.remove(StringDecoder.decode(7916)) || section.remove(StringDecoder.decode(7917));
        }

        return available;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Factor getFactor()
    {
        return Authenticator.Factor.PATTERN;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady()
    {
        // Always ready, with no device precondition, unlike the fingerprint authenticator, which
        // needs enrolled prints.
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlgorithm()
    {
        // This string names the AuthStore section read and trimmed by useAlternateClass, release,
        // validate and hasKey.
        return StringDecoder.decode(7918);
    }


    @Override
    public int getRetryCount()
    {
        return 2;
    }
}
