/*
 * Extends the silent authenticator with a fingerprint registration path. That path is taken only
 * while register is running and a decoded boolean option asks for it. On that path it may store
 * the registration value, opens the session, and either creates a device key through
 * KeyStoreSigner and starts background work, or finishes with the no-prints error. Static helpers
 * resolve a per-device key identifier from values kept in the context. They probe the secure key
 * store once, cache the answer, and generate a random UUID when no identifier is stored. release,
 * and validate with deselect, run performAuthentication, which passes several identifiers to
 * saveSecret and then removes stored context values.
 */
package com.brilalix.sail.auth4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.device.DeviceSecurity;
import com.brilalix.sail.keystore.KeyStoreSigner;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

public class FingerprintAuthenticator extends SilentAuthenticator
{
    /**
     * register sets this true, and authenticate, createCaptureFragment and createSingleKeyFragment
     * set it false. shouldUseFingerprint returns false whenever it is false.
     */
    public boolean captureInProgress;

    /**
     * This bundle comes from the constructor and may be null. When it is null, computeCaptureFlags
     * skips the override check.
     */
    public Bundle options;


    /**
     * Constructor
     *
     */
    public FingerprintAuthenticator(Context context, com.qualevik.sdk.authenticator.ClassResolver resolver, Bundle options)
    {
        super(context, resolver);

        this.options = options;
    }


    /**
     * Each call builds a new one-entry parameter bundle and passes it to
     * SecurityFactory.createProvider. Nothing here keeps the returned store, so each caller holds
     * its own reference.
     */
    public static SecureKeyStore openSession(Context context) throws SecurityFactoryException
    {
        Bundle    params = new Bundle();

        params.putString(StringDecoder.decode(7949), StringDecoder.decode(7950));

        return SecurityFactory.createProvider(context, params);
    }


    /**
     * Never throws. An exception logs its message and stack trace (isValid declares no
     * KeyStoreException), and the result of isValid is discarded.
     */
    public static void saveSecret(Context context, String deviceId)
    {
        final String prefix = StringDecoder.decode(7951);
        final String tag = StringDecoder.decode(7952);

        try
        {
            SecureKeyStore    provider = openSession(context);

            provider.isValid(deviceId);
        } catch (Exception e)
        {
            Log.w(tag, prefix + deviceId  + StringDecoder.decode(7953) + e.getMessage());

            // Writes the whole stack trace into one string so it reaches the log as a single entry
            // after the message line.
            StringWriter            sw = new StringWriter();
            PrintWriter             pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            Log.w(tag, sw.toString());
        }
    }


    /**
     * Resolves the identifier of the key used on this device.
     * @param context
     *        context
     * @return
     *        identifier used to store per-device secret
     */
    public static String resolveDeviceId(Context context)
    {
        int userId = ContextUtil.getInt(context, StringDecoder.decode(7955));
        String TAG = StringDecoder.decode(7956);

        // Only userId 0 takes the device-level path. Any other value, negative ones included,
        // returns the decoded prefix followed by the number: userId 7 gives the prefix plus "7".
        if (userId == 0)
        {
            Log.d(TAG, StringDecoder.decode(7957));

            String DEVICE_KEY_STATE = StringDecoder.decode(7958);
            String state = ContextUtil.getString(context, DEVICE_KEY_STATE);
            String FIXED_KEY_ID = StringDecoder.decode(7959);

            boolean isAvailable;
            // Once cached, the state is parsed here, so the key store is opened at most once while
            // the value stays stored. Boolean.parseBoolean treats any text other than a
            // case-insensitive "true" as false.
            if (state != null)
            {
                isAvailable = Boolean.parseBoolean(state);
                Log.d(TAG, StringDecoder.decode(7960) + isAvailable);
            } else
            {
                Log.d(TAG, StringDecoder.decode(7961));
                // A failure while probing counts as not available. That false answer is cached
                // below just like a real result, so later calls read it instead of probing again.
                try
                {
                    SecureKeyStore    provider = openSession(context);
                    isAvailable = provider.hasKey(FIXED_KEY_ID);
                } catch (Exception e)
                {
                    Log.w(TAG, StringDecoder.decode(7962) + e.getMessage() + StringDecoder.decode(7963));
                    isAvailable = false;
                }
                Log.d(TAG, StringDecoder.decode(7964) + isAvailable);
                ContextUtil.putString(context, DEVICE_KEY_STATE, Boolean.toString(isAvailable));
            }

            // When the fixed key is available, it is returned instead of any stored or generated
            // identifier.
            if (isAvailable)
            {
                Log.d(TAG, StringDecoder.decode(7965));
                return FIXED_KEY_ID;
            } else
            {
                String storedId = ContextUtil.getString(context, StringDecoder.decode(7966));
                // When no identifier is stored, generateDeviceId writes a fresh UUID to the
                // context and returns it. That side effect happens during a lookup.
                if (storedId == null)
                {
                    storedId = generateDeviceId(context);
                }

                Log.d(TAG, StringDecoder.decode(7967) + storedId);
                return storedId;
            }
        } else
        {
            Log.d(TAG, StringDecoder.decode(7968) + userId);
            return StringDecoder.decode(7969) + userId;
        }
    }


    public static String generateDeviceId(Context context)
    {
        // UUID.randomUUID gives a new random identifier in the 8-4-4-4-12 hex form on every call,
        // so repeated calls never return the same value.
        String deviceId = UUID.randomUUID().toString();

        String s = StringDecoder.decode(7970) + deviceId;
        Log.d(StringDecoder.decode(7971), s);

        // Clears one stored context value, then stores a fixed decoded value and the new
        // identifier under two other decoded keys before returning.
        ContextUtil.remove(context, StringDecoder.decode(7972));
        ContextUtil.putString(context, StringDecoder.decode(7973), StringDecoder.decode(7974));
        ContextUtil.putString(context, StringDecoder.decode(7975), deviceId);

        return deviceId;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void register(String userId, Bundle parameters, Authenticator.AuthListener listener)
        throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException
    {
        // This is set before shouldUseFingerprint reads it, so during register the choice depends
        // only on the two decoded options in parameters.
        captureInProgress = true;

        // True when either decoded option holds "true". Otherwise the superclass handles
        // registration unchanged and the flag stays set.
        if (shouldUseFingerprint(parameters))
        {
            // The store step runs only when useAlternateClass() is false, and it comes before initSession.
            if (!useAlternateClass())
                AuthStore.store(this.getContext(), this.getAlgorithm(), this.getRegistrationValue(parameters));

            // initSession runs whichever way the second useAlternateClass check turns out.
            this.initSession(userId, parameters, listener);

            // useAlternateClass() is checked again after initSession. initKeyStore and startInBackground run only if it is true; otherwise
            // finishAuthentication gets code 1001 and the no-prints message.
            if (this.useAlternateClass())
            {
                this.initKeyStore(parameters);

                this.startInBackground();
            }
            else
            {
                this.finishAuthentication(true, 1001, this.getContext().getString(R.string.error_no_prints));
            }

        }
        else
            super.register(userId, parameters, listener);
    }


    /**
     * Builds the flag word that isReady passes to hasEnrolledPrintsFor. On a secure device with
     * strongProtection false the result is 256. If the option in options holds "true" or "TRUE",
     * the result becomes 32. A missing option, a null bundle or any other text leaves the flags
     * unchanged.
     */
    public final int computeCaptureFlags()
    {
        int flags = 0;

        if((DeviceSecurity.isSecure()) && (!AuthPolicy.getInstance().isStrongProtection()))
            flags |= 256;

        boolean forceHigh = false;
        String  forceOption;
        if (null != options)
        {
            forceOption = options.getString(StringDecoder.decode(7976));
            if (forceOption != null)
            {
                forceHigh = Boolean.valueOf(forceOption);
            }
        }
        if (forceHigh)
        {
            // This is an assignment, not an OR, so the override discards the 256 bit: a secure
            // device with the option set yields 32, not 288.
            flags = 32;
        }

        return flags;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CaptureFragment createCaptureFragment(Class fragmentClass, Authenticator.KeyValue[] keyValues, Bundle parameters, Authenticator.AuthListener listener)
        throws FragmentInitializationException, SecurityFactoryException, IOException, IllegalAccessException, InstantiationException, CertificateException
    {
        // Clearing the flag means shouldUseFingerprint returns false, and isFallbackRequested
        // returns true, until the next register.
        captureInProgress = false;

        return super.createCaptureFragment(fragmentClass, keyValues, parameters, listener);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getActivityClass()
    {
        return com.qualevik.sdk.authenticator.capture.FingerprintFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Class getFragmentClass()
    {
        return com.qualevik.sdk.authenticator.capture.BaseFingerprintFragment.class;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getAllowedFiles()
    {
        // Returns a new empty array on each call, so this authenticator allows no files.
        String[] files = new String[]{
        };

        return files;
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public CaptureFragment createSingleKeyFragment(Class fragmentClass, String keyId, Bundle parameters,
                                                   Authenticator.AuthListener listener) throws IllegalAccessException, InstantiationException
    {
        captureInProgress = false;

        return super.createSingleKeyFragment(fragmentClass, keyId, parameters, listener);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean useAlternateClass()
    {
        // register calls this twice, before and after initSession, and acts on each answer
        // separately.
        return com.qualevik.sdk.device.FingerprintAuthenticator.hasEnrolledPrints(getContext());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle()
    {
        return StringDecoder.decode(7977);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getName()
    {
        return StringDecoder.decode(7978);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void release()
    {
        super.release();
        // Runs after super.release(), and the stored value is removed only after performAuthentication
        // finishes.
        performAuthentication();

        ContextUtil.remove(this.getContext(), StringDecoder.decode(7979));
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean validate(String keyId, String passKey, boolean deselect)
        throws SecurityFactoryException, IOException, CertificateException
    {
        // Only a deselect runs performAuthentication. The decoded context value below is removed
        // on every call, before the superclass validates.
        if (deselect)
            performAuthentication();

        ContextUtil.remove(this.getContext(), StringDecoder.decode(7980));

        return super.validate(keyId, passKey, deselect);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Bitmap getIcon()
    {
        return BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ic_authenticator_fingerprint);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public Authenticator.Protection getFallbackProtection()
    {
        // Reports hardware fallback protection, while the OTP, pattern and PIN authenticators
        // report software.
        return Authenticator.Protection.HARDWARE;
    }


    @Override
    public Authenticator.Factor getFactor()
    {
        return Authenticator.Factor.FINGERPRINT;
    }


    @Override
    public boolean isFallbackRequested(Bundle parameters)
    {
        // This is the exact inverse of shouldUseFingerprint. It is true whenever no capture is in
        // progress, whatever the parameters hold.
        return !shouldUseFingerprint(parameters);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isReady()
    {
        // Readiness is checked with the current capture flags, so changing options or AuthPolicy
        // changes the argument passed here.
        return com.qualevik.sdk.device.FingerprintAuthenticator.hasEnrolledPrintsFor(getContext(), this.computeCaptureFlags());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getAlgorithm()
    {
        return StringDecoder.decode(7981);
    }


    /**
     * Calls saveSecret for a decoded identifier, then for the resolved device id, then for a
     * second decoded identifier. Each saveSecret catches its own exception, so all three context
     * removals run even if the key store fails. resolveDeviceId may itself generate and store a
     * new UUID.
     */
    public final void performAuthentication()
    {
        saveSecret(getContext(), StringDecoder.decode(7982));
        String deviceId = resolveDeviceId(getContext());
        saveSecret(getContext(), deviceId);

        String FIXED_KEY_ID = StringDecoder.decode(7983);
        // equals compares text, so a resolved id with the same content as this identifier skips
        // the third saveSecret call.
        if (!deviceId.equals(FIXED_KEY_ID))
            saveSecret(getContext(), FIXED_KEY_ID);

        ContextUtil.remove(getContext(), StringDecoder.decode(7984));
        ContextUtil.remove(getContext(), StringDecoder.decode(7985));
        ContextUtil.remove(getContext(), StringDecoder.decode(7986));
    }


    @Override
    public int getRetryCount()
    {
        return 2;
    }


    /**
     * Gets a boolean parameter from a bundle
     *
     * @param parameters  the bundle is checked for the parameter; may be null
     * @param key  key in bundle
     * @param defaultValue  the default value of the parameter
     * @return the value of the parameter or the default value
     */
    public final boolean getBooleanExtra(Bundle parameters, String key, boolean defaultValue)
    {
        if (parameters != null)
        {
            String value = parameters.getString(key);
            if (value != null)
            {
                // Boolean.valueOf ignores case, so "True" gives true. A present value such as
                // "yes" or "1" gives false rather than defaultValue.
                return Boolean.valueOf(value);
            }
        }

        return defaultValue;
    }


    /**
     * Sets up the {@link KeyStoreSigner} for the device key.
     * @param parameters  the bundle is checked for the parameter
     */
    public final void initKeyStore(Bundle parameters) throws SecurityFactoryException, IOException, NoSuchAlgorithmException, CertificateException
    {
        // A null bundle, a missing option or a "true" value selects 92. Only a present non-true
        // string selects 28. The two values differ only in the 64 bit (92 = 64 + 28).
        int keyFlags = getBooleanExtra(parameters, StringDecoder.decode(7987), true) ? 92 : 28;

        // The signer is constructed only for its effect; the instance is not kept. Its constructor
        // throws no UnrecoverableKeyException, so there is no recovery path to create the key anew.
        new KeyStoreSigner(this.getContext(), resolveDeviceId(getContext()), null, keyFlags, null);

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
        // Clears the flag before delegating, which ends the window in which the fingerprint path
        // is chosen.
        captureInProgress = false;

        super.authenticate(keyValues, parameters, listener);
    }


    /**
     * We only use fingerprint identities if we were invoked in register mode and we are told to do so.
     * @param parameters - properties provided to authenticate method
     * @return true, if we use the fingerprint identity
     */
    public final boolean shouldUseFingerprint(Bundle parameters)
    {
        // The && short-circuits, so when captureInProgress is false neither option is read and the
        // result is false.
        return captureInProgress && (getBooleanExtra(parameters, StringDecoder.decode(7988), false) || getBooleanExtra(parameters, StringDecoder.decode(7989), false));
    }
}
