/*
 * Builds the authenticators on a background thread, one Authenticator.Factor at a time, in two
 * passes that share the currentFactor cursor. start resets the state, picks a class resolver and
 * spawns the thread. The first pass (loadNextAuthenticator ↔ onAuthenticatorCreated) stores each
 * ready authenticator in pendingAuthenticators. The second pass (loadFactor ↔ onPluginLoaded)
 * walks the factors again through loadPlugin. Both passes advance with next() until it returns
 * null, recursing once per factor. At the end the working maps become authenticators and
 * previousLoads, running is cleared and onSuccess fires; a Throwable escaping a step clears
 * running and reports onError instead.
 */
package com.brilalix.sail.authui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.brilalix.sail.auth2.DaonAuthenticator;
import com.brilalix.sail.auth2.SailAuthenticator;
import com.brilalix.sail.auth4.FingerprintAuthenticator;
import com.brilalix.sail.auth4.OtpAuthenticator;
import com.brilalix.sail.auth4.PatternAuthenticator;
import com.brilalix.sail.auth4.PinAuthenticator;
import com.brilalix.sail.auth4.SilentAuthenticator;
import com.brilalix.sail.auth.AuthenticatorUtils;
import com.qualevik.sdk.authenticator.Authenticator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import static strings.StringDecoder.decode;

public class AuthManager {

    /**
     * Both methods are invoked on the worker thread created by start, not on the thread that
     * called start.
     */
    public  interface AuthCallback {
        void onSuccess();
        void onError(Throwable error);
    }

    /**
     * Same instance that getInstance returns; the field is public and non-final, so callers can
     * replace it.
     */
    public static AuthManager shared = new AuthManager();

    public static AuthManager getInstance() {
        return shared;
    }

    /**
     * Joins lines with no separator, so line breaks are dropped ("a\nb" becomes "ab"), and decodes
     * with the platform default charset. Both the reader and the stream are closed even when
     * reading fails.
     */
    public static String readStream(final InputStream stream) throws IOException {
        final StringBuilder builder = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(stream));
            String line = null;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }

        } finally {
            if (br != null) {
                br.close();
            }
            // Closing the stream directly also covers the case where br was never assigned.
            stream.close();
        }
        return builder.toString();
    }

    /**
     * Published first-pass result keyed by Factor; null before the first load completes and nulled
     * again by each start.
     */
    public Map authenticators;
    /**
     * Published second-pass result, with the same lifecycle as authenticators.
     */
    public Map previousLoads;
    /**
     * Cursor shared by both passes; reset to the first enum constant before each pass begins.
     */
    public Authenticator.Factor currentFactor;
    /**
     * Volatile so that when the worker thread clears the flag, later start calls on other threads
     * see it.
     */
    public volatile boolean running = false;
    /**
     * Resolver handed to each built-in authenticator constructor.
     */
    public com.qualevik.sdk.authenticator.ClassResolver config;


    /**
     * Working maps filled during a load, handed over to the published fields at the end and then
     * nulled.
     */
    public Map pendingAuthenticators;
    public Map loadedResults;

    /**
     * Ignored while a load is running: the second call's callback is never invoked.
     */
    public void start(final Context context, final Bundle bundle, final com.qualevik.sdk.authenticator.ClassResolver resolver , final AuthCallback callback) {
        if (!running) {
            running = true;
            // Clearing the published maps makes getAuthenticator return null until this load
            // finishes.
            authenticators = null;
            previousLoads = null;

            pendingAuthenticators = new HashMap();
            loadedResults = new HashMap();
            currentFactor = Authenticator.Factor.values()[0];
            // A null resolver falls back to DefaultClassResolver.
            config = resolver != null ? resolver : new com.qualevik.sdk.authenticator.DefaultClassResolver();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadNextAuthenticator(context, bundle, callback);
                }
            }).start();
        }
    }

    /**
     * One step of the first pass; onAuthenticatorCreated calls back here, so each factor adds
     * stack frames. Any Throwable ends the whole load with running false and onError.
     */
    public final void loadNextAuthenticator(final Context context, final Bundle bundle, final AuthCallback callback) {
        try {
            final Authenticator authenticator = createAuthenticator(context, bundle, currentFactor);
            onAuthenticatorCreated(authenticator, context, bundle, callback);
        } catch (final Throwable e) {
            running = false;
            callback.onError(e);
        }
    }

    /**
     * Key is prefix + factorName + (extra segment for ADOS only) + suffix. Returns null when the
     * bundle is null or holds no string under that key.
     */
    public static String getBundleValue(final Bundle bundle, final Authenticator.Factor factor, final Authenticator.Type type) {
        if (bundle != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(decode(18668)).append(factorName(factor));
            if (type == Authenticator.Type.ADOS) {
                builder.append(decode(18669));
            }
            builder.append(decode(18670));
            return bundle.getString(builder.toString(), null);
        }
        return null;
    }

    /**
     * Only non-null authenticators get an entry. When next() runs out, the cursor rewinds and the
     * second pass starts on the same thread.
     */
    public final void onAuthenticatorCreated(final Authenticator authenticator, final Context context, final Bundle bundle, final AuthCallback callback) {
        if (authenticator != null) {
            pendingAuthenticators.put(currentFactor, authenticator);
        }
        currentFactor = currentFactor.next();
        if (currentFactor != null) {
            loadNextAuthenticator(context, bundle, callback);
        } else {
            currentFactor = Authenticator.Factor.values()[0];
            loadFactor(context, bundle, callback);
        }
    }

    /**
     * Built-in factors are constructed directly. For FACE, VOICE, EYE and HAND the return value of
     * loadAuthenticatorClass is not kept, so those factors end with null here.
     */
    public final Authenticator createAuthenticator(final Context context, final Bundle bundle, final Authenticator.Factor factor) {
        Authenticator authenticator = null;
        try {
            switch (factor) {
                case SILENT:
                    authenticator = new SilentAuthenticator(context, config);
                    break;
                case PASSCODE:
                    authenticator = new PinAuthenticator(context, config);
                    break;
                case PATTERN:
                    authenticator = new PatternAuthenticator(context, config);
                    break;
                case FINGERPRINT:
                    authenticator = new FingerprintAuthenticator(context, config, bundle);
                    break;
                case OTP:
                    authenticator = new OtpAuthenticator(context, config);
                    break;
                case FACE:
                case VOICE:
                case EYE:
                case HAND:
                    loadAuthenticatorClass(context, bundle, factor, Authenticator.Type.STANDARD);
                    break;
            }
        } catch (final Exception e) {
            final String msg =  decode(18685) + factor.toString() + decode(18686);
            Log.w(decode(18687), msg, e);
        }

        // Kept only when isReady() returns true; otherwise the factor gets no entry.
        return authenticator != null && authenticator.isReady() ? authenticator : null;
    }

    /**
     * Returns null before any load completes, during a load, and for factors that had no ready
     * authenticator.
     */
    public Authenticator getAuthenticator(final Authenticator.Factor factor) {
        if (factor != null && authenticators != null) {
            return  (Authenticator)authenticators.get(factor);
        }
        return null;
    }

    /**
     * One step of the second pass; onPluginLoaded calls back here until the factors run out. A
     * Throwable ends the load with onError.
     */
    public final void loadFactor(final Context context, final Bundle bundle, final AuthCallback callback) {
        try {
            loadPlugin(context, bundle, currentFactor);
            onPluginLoaded(null, context, bundle, callback);
        } catch (final Throwable e) {
            running = false;
            callback.onError(e);
        }
    }

    public final void onPluginLoaded(final SailAuthenticator plugin, final Context context, final Bundle bundle, final AuthCallback callback){
        if (plugin != null) {
            loadedResults.put(currentFactor, plugin);
        }
        currentFactor = currentFactor.next();
        if (currentFactor != null) {
            loadFactor(context, bundle, callback);
        } else {
            // The results are published before onSuccess, so they are readable inside the
            // callback.
            // then we are finished
            previousLoads = loadedResults;
            authenticators = pendingAuthenticators;
            // Once handed over, the maps are no longer reachable through the working fields.
            loadedResults = null;
            pendingAuthenticators = null;
            // Cleared before onSuccess, so the callback can call start again.
            running = false;
            callback.onSuccess();
        }
    }

    public SailAuthenticator getPlugin(final Authenticator.Factor factor) {
        if (factor != null && previousLoads != null) {
            AuthenticatorUtils.release((SailAuthenticator) previousLoads.get(factor));
        }
        return null;
    }

    /**
     * Any Exception is logged and yields null, so one factor's failure doesn't stop the second
     * pass; Errors propagate to loadFactor.
     */
    public final SailAuthenticator loadPlugin(final Context context, final Bundle bundle, final Authenticator.Factor factor) {
        SailAuthenticator res = null;
        try {
            res =loadAdosAuthenticator(context, bundle, factor);
        } catch (final Exception e) {
            final String msg =  decode(18688) + factor.toString() + decode(18689);
            Log.w(decode(18690), msg, e);
        }
        return res;
    }

    /**
     * Uses the ADOS type, so readAssetConfig inserts the type segment into the asset file name.
     */
    public static SailAuthenticator loadAdosAuthenticator(final Context context, final Bundle bundle, final Authenticator.Factor factor) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException  {
        loadAuthenticatorClass(context, bundle, factor, Authenticator.Type.ADOS);
        return null;
    }

    /**
     * Returns null when no asset config matches. Otherwise the class is loaded by name and built
     * through its no-arg constructor; reflection failures propagate as the declared checked
     * exceptions.
     */
    public static DaonAuthenticator loadAuthenticatorClass(final Context context, final Bundle bundle, final Authenticator.Factor factor, final Authenticator.Type type) throws IOException, ClassNotFoundException, IllegalAccessException, InstantiationException {
        final String name = readAssetConfig(context, bundle, factor, type);
        if (name == null) {
            return null;
        }
        // A configured class is instantiated but never usable here: both outcomes fail.
        final Class<?> clazz = Class.forName(name);
        if (clazz.newInstance() instanceof Authenticator) {
            throw new RuntimeException(decode(18665) + factor.toString() + decode(18666));
        }
        throw new RuntimeException(decode(18665) + factor.toString() + decode(18667));
    }

    /**
     * HAND has no case and yields null, which StringBuilder.append in getBundleValue writes as the
     * text "null".
     */
    public static String factorName(final Authenticator.Factor factor) {
        String factorName = null;
        switch (factor) {
            case FINGERPRINT:
                factorName = decode(18680);
                break;
            case EYE:
                factorName = decode(18682);
                break;
            case FACE:
                factorName = decode(18684);
                break;
            case VOICE:
                factorName = decode(18683);
                break;
            case OTP:
                factorName = decode(18681);
                break;
            case SILENT:
                factorName = decode(18677);
                break;
            case PASSCODE:
                factorName = decode(18679);
                break;
            case PATTERN:
                factorName = decode(18678);
                break;
        }
        return factorName;
    }

    /**
     * The file name is prefix + (type + separator unless STANDARD) + enum name + (separator +
     * bundle override if present) + suffix. For example, FACE, STANDARD with no override gives
     * prefix + "FACE" + suffix. The matching asset's trimmed contents are returned as a class
     * name.
     */
    public static String readAssetConfig(final Context ctx, final Bundle bundle, final Authenticator.Factor factor, final Authenticator.Type type) throws IOException {
        final String bundleValue = getBundleValue(bundle, factor, type);
        final StringBuilder builder = new StringBuilder();
        builder.append(decode(18671));
        if (type != Authenticator.Type.STANDARD) {
            builder.append(type.toString()).append(decode(18672));
        }
        builder.append(factor.toString());

        if (bundleValue != null) {
            builder.append(decode(18672)).append(bundleValue);
        }

        builder.append(decode(18673));
        final String fileName = builder.toString();
        for (String name : ctx.getAssets().list(decode(18674))) {
            // Matching is case-insensitive and the first listed match wins.
            if (fileName.equalsIgnoreCase(name)) {
                return readStream(ctx.getAssets().open(name)).trim();
            }
        }
        // A missing asset is only logged; the null return tells loadAuthenticatorClass that
        // nothing is configured.
        final String factorName = factor.toString() + decode(18675);
        Log.w(decode(18676), factorName);
        return null;
    }

}
