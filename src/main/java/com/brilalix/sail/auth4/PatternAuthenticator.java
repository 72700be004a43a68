package com.brilalix.sail.auth4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.credentials.AuthStore;
import com.brilalix.sail.credentials.CredentialSection;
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

/**
 * Pattern authenticator; its state follows the same section-plus-context layout as the PIN
 * authenticator.
 */
public class PatternAuthenticator extends AbstractAuthenticator
{
    /**
     * Constructor
     *
     */
    public PatternAuthenticator(Context context, com.qualevik.sdk.authenticator.b resolver)
    {
        super(context, resolver);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class M()
    {
        return com.qualevik.sdk.authenticator.capture.c.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class N()
    {
        return com.qualevik.sdk.authenticator.capture.f.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String[] O()
    {
        // Two entries; the trailing comma adds no element.
        return new String[]{ StringDecoder.decode(7904), StringDecoder.decode(7905),
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean V()
    {
        CredentialSection section = AuthStore.getSection(K(), this.r());
        // Either of the two entries is enough for V() to be true.
        return section.contains(StringDecoder.decode(7906)) || section.contains(StringDecoder.decode(7907));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String b()
    {
        return StringDecoder.decode(7908);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String c()
    {
        return StringDecoder.decode(7909);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void d()
    {
        super.d();

        // After super.d(), two section entries and one context value are removed.
        CredentialSection section = AuthStore.getSection(K(), this.r());

        section.remove(StringDecoder.decode(7910));
        section.remove(StringDecoder.decode(7911));

        ContextUtil.remove(this.K(), StringDecoder.decode(7912));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean f(String keyId, String passKey, boolean deselect)
        throws SecurityFactoryException, IOException, CertificateException
    {
        // Section entries are removed only on deselect. The context value is removed in both
        // cases, before super.f.
        if (deselect)
        {
            CredentialSection section = AuthStore.getSection(K(), this.r());
            section.remove(StringDecoder.decode(7913));
            section.remove(StringDecoder.decode(7914));
        }

        ContextUtil.remove(this.K(), StringDecoder.decode(7915));

        return super.f(keyId, passKey, deselect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getIcon()
    {
        return BitmapFactory.decodeResource(this.K().getResources(), com.qualevik.sdk.authenticator.R.drawable.ic_authenticator_pattern);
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
    public boolean i(String keyId)
        throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException
    {
        // If super.i is false, the section is left untouched.
        boolean available = super.i(keyId);

        if (available)
        {
            CredentialSection section = AuthStore.getSection(K(), r());

            // The second remove runs only when the first returns false, and the result is whether
            // either remove returned true.
            available = section.remove(StringDecoder.decode(7916)) || section.remove(StringDecoder.decode(7917));
        }

        return available;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Factor o()
    {
        return Authenticator.Factor.PATTERN;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean q()
    {
        // Always true, regardless of device state.
        return true;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String r()
    {
        return StringDecoder.decode(7918);
    }


    @Override
    public int t()
    {
        return 2;
    }
}
