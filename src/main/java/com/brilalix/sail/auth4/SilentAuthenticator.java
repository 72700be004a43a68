/*
 * Registers a key, or picks usable key aliases, without a screen of its own unless the request
 * sets the flag read by isFallbackRequested; then register, authenticate and cancel defer to the
 * superclass. Registration runs initSession, then performAuthentication on a new thread, which
 * creates a SecureKeyStore, stores a key under the username and fills resultBundle. Authentication
 * runs initForKeys, keeping aliases whose key is present. Both paths end in finishAuthentication,
 * which stamps and records resultBundle and posts dispatchResult to the main thread, where the
 * listener gets onStatus, onChoices or onError. Each request overwrites the shared instance
 * fields.
 */
package com.brilalix.sail.auth4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.brilalix.sail.authui.BundleReader;
import com.brilalix.sail.authui.Stopwatch;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

import org.json.JSONException;

public class SilentAuthenticator extends AbstractAuthenticator {

    /**
     * Options of the latest request; replaced by initSession, initForKeys and both fallback
     * branches, and read by cancel and performAuthentication.
     */
    public Bundle requestBundle;
    /**
     * Replaced with an empty bundle at the start of each silent request, filled by
     * performAuthentication and finishAuthentication, and exposed through getResultBundle;
     * fallback requests leave it untouched.
     */
    public Bundle resultBundle;
    /**
     * Set only by initSession, so it names the key stored by performAuthentication and is what
     * onStatus reports; authenticate does not change it.
     */
    public String username;
    public Authenticator.AuthListener callback;
    /**
     * Aliases chosen by the last initForKeys; null until filtering succeeds, which is how
     * authenticate tells success from a failure already reported.
     */
    public String[] selectedAliases;

    /**
     * Restarted at the start of each silent request; finishAuthentication writes the elapsed time
     * into resultBundle.
     */
    public Stopwatch sessionHelper = new Stopwatch(StringDecoder.decode(7830));

    public SilentAuthenticator(Context context, com.qualevik.sdk.authenticator.ClassResolver classResolver) {
        super(context, classResolver);
    }

    @Override
    public Class getActivityClass() {
        return com.qualevik.sdk.authenticator.capture.CaptureFragment.class;
    }

    @Override
    public Class getFragmentClass() {
        return com.qualevik.sdk.authenticator.capture.CaptureFragment.class;
    }

    @Override
    public String[] getAllowedFiles() {
        return new String[0];
    }

    @Override
    public boolean useAlternateClass() {
        return true;
    }

    @Override
    public String getTitle() {
        return StringDecoder.decode(7840);
    }

    @Override
    public String getName() {
        return StringDecoder.decode(7841);
    }

    @Override
    public Bitmap getIcon() {
        return BitmapFactory.decodeResource(getContext().getResources(), com.qualevik.sdk.authenticator.R.drawable.ic_authenticator_silent);
    }

    @Override
    public void register(String username, Bundle bundle, Authenticator.AuthListener authListener) throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        // Without the fallback flag the listener is answered later from the background thread's
        // result; with it, the bundle is saved first so that a later cancel sees the flag and
        // reaches the superclass.
        if (!isFallbackRequested(bundle)){
            // initSession must run before the thread starts, because performAuthentication and
            // finishAuthentication read username, requestBundle, resultBundle and callback.
            initSession(username, bundle, authListener);
            startInBackground();
        }
        else {
            this.requestBundle = bundle;
            super.register(username, bundle, authListener);
        }
    }

    /** Runs the registration in a background thread, independently of a UI.
     * On completion, the result is posted to the UI thread.
     */
    public void startInBackground() {
        new Thread(new Runnable() {
            public void run() {
                // Zero means success: finishAuthentication then adds no error fields and
                // dispatchResult calls onStatus.
                int resultCode = 0;
                String resultMsg = null;

                try {

                    // Any exception from preparing AuthStore or from creating and storing the key
                    // lands in the catch below and is reported as 2002.
                    AuthStore.getInstance(getContext()).prepare(getAlgorithm());

                    SilentAuthenticator.runAuthentication(SilentAuthenticator.this);

                } catch (Exception e) {
                    // The prefixed text is only logged; the message passed on is replaced by the
                    // exception's localized message.
                    resultMsg = StringDecoder.decode(5185) + e.getMessage();
                    Log.e(StringDecoder.decode(5186), resultMsg, e);
                    resultCode = 2002;
                    resultMsg = e.getLocalizedMessage();

                    // Returning here keeps finishAuthentication from running a second time below.
                    finishAuthentication(true, resultCode, resultMsg);
                    return;

                }
                finishAuthentication(true, resultCode, resultMsg);
            }

        }).start();
    }

    /**
     * Resets per-request state for registration; resultBundle is new so entries from an earlier
     * request are not reported again.
     */
    public void initSession(final String username, final Bundle bundle, final Authenticator.AuthListener authListener) {
        this.username = username;
        this.requestBundle = bundle;
        this.callback = authListener;

        resultBundle = new Bundle();
        sessionHelper.start();
        AuthStore.recordEvent(getContext(), StringDecoder.decode(7842));
    }

    /**
     * On success the listener call is posted to the main looper whatever thread runs this; if
     * building or recording the bundle throws, onError is called directly on the current thread
     * with 2002 for registration or 2001 for authentication.
     */
    public void finishAuthentication(final boolean isRegister, final int code, final String resultMsg) {

        try {

            // The timestamp is the current epoch milliseconds as a decimal string.
            resultBundle.putString(StringDecoder.decode(7843), String.valueOf(System.currentTimeMillis()));
            sessionHelper.recordElapsed(resultBundle);
            // Error code and message are added only for failures, so a successful bundle carries
            // just the timestamp, elapsed time and any entries put earlier.
            if (code != 0) {
                resultBundle.putInt(StringDecoder.decode(7844), code);
                resultBundle.putString(StringDecoder.decode(7845), resultMsg);
            }

            // The bundle is recorded in AuthStore before the listener is notified.
            AuthStore.recordResult(getContext(), StringDecoder.decode(7846), resultBundle);

            // make sure we post this into the UI thread.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyResult(SilentAuthenticator.this, code, resultMsg, isRegister);
                }
            });

        } catch (Exception e) {
            String type = isRegister == true ? StringDecoder.decode(7847) : StringDecoder.decode(7848);
            int errorCode = isRegister == true ? 2002 : 2001;
            String msg = StringDecoder.decode(7849) + type + StringDecoder.decode(7850) + e.getMessage();
            Log.e(StringDecoder.decode(7851), msg, e);
            callback.onError(this, errorCode, e.getLocalizedMessage());
        }
    }

    @Override
    public void cancel() {
        // Only fallback requests are forwarded; a silent background registration already started
        // keeps running.
        if (isFallbackRequested(requestBundle)) {
            super.cancel();
        }
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public Authenticator.Protection getFallbackProtection() {
        return Authenticator.Protection.SOFTWARE;
    }

    @Override
    public Authenticator.Factor getFactor() {
        return Authenticator.Factor.SILENT;
    }

    @Override
    public int getRetryCount() {
        return 2;
    }

    /**
     * Static forwarder used by the background thread to call performAuthentication.
     */
    public static void runAuthentication(SilentAuthenticator authenticator) throws SecurityFactoryException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException {
        authenticator.performAuthentication();
    }

    public static void notifyResult(SilentAuthenticator authenticator, int code, String resultMsg, boolean isRegister) {
        authenticator.dispatchResult(code, resultMsg, isRegister);
    }

    /**
     * The flag defaults to false, so a bundle without the option takes the silent path.
     */
    public boolean isFallbackRequested(Bundle options) {

        String optionKey = StringDecoder.decode(7855);
        return BundleReader.readBoolean(options, optionKey, false);

    }
    /**
     * Needs username and requestBundle from initSession and a fresh resultBundle; any failure
     * propagates to startInBackground.
     */
    private void performAuthentication() throws SecurityFactoryException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException {

        Bundle options = new Bundle();
        // Provider options start with one fixed entry; the provider option from the request is
        // copied only when present.
        options.putString(StringDecoder.decode(7831), StringDecoder.decode(7832));

        String providerOption = BundleReader.readString (requestBundle, StringDecoder.decode(7833), null);
        if (providerOption != null) {
            options.putString(StringDecoder.decode(7833), providerOption);
        }

        SecureKeyStore keyStore = SecurityFactory.createProvider(getContext(), options);
        Bundle storeBundle = new Bundle();
        String encodedValue = BundleReader.readString (requestBundle, StringDecoder.decode(7834) , null);
        if (encodedValue != null) {
            // A malformed Base64 value throws IllegalArgumentException, which startInBackground
            // reports as 2002.
            byte[] decodedBytes = Base64.decode(encodedValue, Base64.DEFAULT);
            storeBundle.putByteArray(StringDecoder.decode(7835), decodedBytes);
        }

        // The key is stored even with no encoded value, using an empty bundle.
        keyStore.storeKey(username, storeBundle);

        // Attestation is fetched only when a value was supplied; a null result is replaced by a
        // fixed decoded string under the same key.
        if (encodedValue != null) {
            String attestation = keyStore.getAttestationJson(username);
            if (attestation != null) {
                resultBundle.putString(StringDecoder.decode(7836), attestation);
            } else {
                resultBundle.putString(StringDecoder.decode(7836), StringDecoder.decode(7837));
            }
        }
        // Alias and key info are added in every run that gets this far.
        resultBundle.putString(StringDecoder.decode(7838), keyStore.getAlias());
        resultBundle.putString(StringDecoder.decode(7839), getStoredKeyInfo());

    }

    /**
     * Code 0 with isRegister reports the username via onStatus, code 0 otherwise reports
     * selectedAliases via onChoices, and any other code goes to onError with the message.
     */
    public final void dispatchResult(final int code, final String resultMsg, final boolean isRegister) {
        if (code == 0) {
            if (isRegister) {
                callback.onStatus(this, username);
            } else {
                callback.onChoices(this, selectedAliases);
            }
        } else {
            callback.onError(this, code, resultMsg);
        }
    }

    @Override
    public void authenticate(Authenticator.KeyValue[] entries, Bundle options, Authenticator.AuthListener authListener) throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        // initForKeys already reports its own failures, so finishAuthentication is called here
        // only when aliases were found; this runs on the caller's thread and the success is then
        // posted to the main looper.
        if (!isFallbackRequested(options)) {

            initForKeys(entries, options, authListener);
            if (selectedAliases != null) {
                finishAuthentication(false, 0, null);
            }
        } else {
            this.requestBundle = options;
            super.authenticate(entries, options, authListener);
        }
    }

    /**
     * Sets up an authentication request; unlike initSession it leaves username as it was.
     */
    public void initForKeys(final Authenticator.KeyValue[] entries, final Bundle bundle, final Authenticator.AuthListener authListener) {
        String logPrefix = StringDecoder.decode(7852);
        String logTag = StringDecoder.decode(7853);

        this.requestBundle = bundle;
        this.callback = authListener;

        resultBundle = new Bundle();
        sessionHelper.start();
        AuthStore.recordEvent(getContext(), StringDecoder.decode(7854));
        // Cleared before filtering so that a failure leaves null and aliases from an earlier
        // request are never reported.
        selectedAliases = null;

        try {
            selectedAliases = filterAvailableKeys(entries);
        } catch (FragmentInitializationException e) {
            // A FragmentInitializationException keeps its own code, such as 2005 when no alias
            // matched.
            Log.e(logTag, logPrefix + e.getMessage(), e);
            finishAuthentication(false, e.getCode(), e.getLocalizedMessage());
        } catch (Throwable t) {
            // Any other Throwable is reported as 2001.
            Log.e(logTag, logPrefix + t.getMessage(), t);
            finishAuthentication(false, 2001, t.getLocalizedMessage());
        }
    }

    /**
     * Keeps, in input order, the aliases whose entry passes the check on getCryptoForAlias(entry.getValue()). An empty
     * result throws with code 2005. A null array throws NullPointerException, which initForKeys
     * reports as 2001.
     */
    public final String[] filterAvailableKeys(Authenticator.KeyValue[] entries) throws FragmentInitializationException, SecurityFactoryException, IOException, CertificateException {
        ArrayList<String> selectedAliasList = new ArrayList<>();
        for (Authenticator.KeyValue entry : entries) {

            if (getCryptoForAlias(entry.getValue()).hasKey(entry.getKey()))
                selectedAliasList.add(entry.getKey());

        }

        if (selectedAliasList.isEmpty()) {
            throw new FragmentInitializationException(2005, StringDecoder.decode(7856));
        }

        String[] keyArray = new String[selectedAliasList.size()];
        selectedAliasList.toArray(keyArray);

        return keyArray;
    }

    @Override
    public String getAlgorithm() {
        return StringDecoder.decode(7857);
    }

    /**
     * Falls back to a fixed decoded string when AuthStore has no info for this algorithm.
     */
    public final String getStoredKeyInfo() {
        String info = AuthStore.getKeyInfo(getContext(), getAlgorithm());
        return (info != null) ? info : StringDecoder.decode(7858);
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }

}
