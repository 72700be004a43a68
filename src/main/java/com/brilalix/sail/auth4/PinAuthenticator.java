/*
 * Handles the passcode factor with the same shape as the pattern authenticator. Either of two
 * section entries selects the alternate class. hasKey removes one of two entries after the
 * superclass confirms the key. release and validate remove stored entries around their calls to
 * AbstractAuthenticator. It differs from the pattern authenticator in allowing three files and
 * clearing three section entries on release.
 */
package com.brilalix.sail.auth4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.store.CredentialSection;
import com.qualevik.sdk.authenticator.capture.PasscodeAuthFragment;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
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

/**
 * PIN authenticator whose state lives in the credential section named by getAlgorithm() plus one context
 * value.
 */
public class PinAuthenticator extends AbstractAuthenticator
{
    public PinAuthenticator(Context context, com.qualevik.sdk.authenticator.ClassResolver resolver)
    {
        super(context, resolver);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getActivityClass()
    {
        return com.qualevik.sdk.authenticator.capture.PasscodeFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getFragmentClass()
    {
        return PasscodeAuthFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getAllowedFiles()
    {
        // Allows three decoded file names, returned as a new array on each call.
        return new String[]{ StringDecoder.decode(7867), StringDecoder.decode(7865), StringDecoder.decode(7866)};
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean useAlternateClass()
    {
        // Either of the two entries is enough for useAlternateClass() to be true.
        CredentialSection section = AuthStore.getSection(getContext(), this.getAlgorithm());
        return section.contains(StringDecoder.decode(7868)) || section.contains(StringDecoder.decode(7869));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle()
    {
        return StringDecoder.decode(7870);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return StringDecoder.decode(7871);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void release()
    {
        super.release();

        // After super.release(), three section entries and one context value are removed.
        CredentialSection section = AuthStore.getSection(getContext(), this.getAlgorithm());

        section.remove(StringDecoder.decode(7872));
        section.remove(StringDecoder.decode(7873));
        section.remove(StringDecoder.decode(7874));

        ContextUtil.remove(this.getContext(), StringDecoder.decode(7875));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(String keyId, String passKey, boolean deselect)
        throws SecurityFactoryException, IOException, CertificateException
    {
        // Deselect removes two section entries. The context value below is removed on every call,
        // before super.validate runs.
        if (deselect)
        {
            CredentialSection   section = AuthStore.getSection(getContext(), this.getAlgorithm());

            section.remove(StringDecoder.decode(7876));
            section.remove(StringDecoder.decode(7877));
        }

        ContextUtil.remove(this.getContext(), StringDecoder.decode(7878));

        return super.validate(keyId, passKey, deselect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getIcon()
    {
        return BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ic_authenticator_pin);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Protection getFallbackProtection()
    {
        return Authenticator.Protection.SOFTWARE;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasKey(String keyId)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException
    {
        // The section is checked only after the superclass finds the key, so a missing key leaves
        // stored entries unchanged.
        boolean available = super.hasKey(keyId);

        if (available)
        {
            CredentialSection section = AuthStore.getSection(getContext(), getAlgorithm());

            // The || short-circuits, so at most one entry is removed per call. With neither entry
            // present the result is false even though the key exists. Because hasKey removes
            // entries, repeated calls need not agree.
            available = section.remove(StringDecoder.decode(7879)) || section.remove(StringDecoder.decode(7880));
        }

        return available;
    }


    @Override
    public Authenticator.Factor getFactor()
    {
        return Authenticator.Factor.PASSCODE;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady()
    {
        // Always ready: unlike the fingerprint authenticator, no device state is consulted.
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlgorithm()
    {
        // This string names the AuthStore section shared by useAlternateClass, release, validate
        // and hasKey.
        return StringDecoder.decode(7881);
    }


    @Override
    public int getRetryCount()
    {
        return 2;
    }
}
