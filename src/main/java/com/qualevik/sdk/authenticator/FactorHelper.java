/*
 * Queries the AuthManager singleton for per-factor authenticators and resets stored factor state.
 * getSupportedFactors walks every Factor value and keeps those whose authenticator exists and is
 * ready. resetFactors removes matching default shared preferences, runs the clearing pass, then
 * calls release on each factor still supported, catching and logging each exception at warning
 * level so one failure does not end the loop.
 */
package com.qualevik.sdk.authenticator;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.brilalix.sail.auth2.SailAuthenticator;
import com.brilalix.sail.authui.AuthManager;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public abstract class FactorHelper {

    /**
     * Mutates the passed list in place, adding the factor only when AuthManager has an
     * authenticator for it and that authenticator reports isReady().
     */
    public static void addIfSupported(List<Authenticator.Factor> factors, Authenticator.Factor factor)
    {
        Authenticator factorPlugin = getSupportedAuthenticator(factor);

        if (factorPlugin != null)
        {
            factors.add(factor);
        }
    }

    // Never adds to the list, since clearFactor yields no authenticator
    public static void clearFactorInto(List<Authenticator.Factor> factors, Authenticator.Factor factor)
    {
        clearFactor(factor);
    }

    /**
     * Looks up the factor's plugin through AuthManager and discards it; the method's result is
     * null.
     */
    public static SailAuthenticator clearFactor(Authenticator.Factor factor)
    {
        AuthManager.getInstance().getPlugin(factor);

        return null;
    }

    /**
     * Returns null both when no authenticator exists and when it is not ready, so callers cannot
     * tell the two cases apart.
     */
    public static Authenticator getSupportedAuthenticator(Authenticator.Factor factor)
    {
        final Authenticator factorPlugin = AuthManager.getInstance().getAuthenticator(factor);

        if (factorPlugin != null && factorPlugin.isReady()) {
            return factorPlugin;
        }

        return null;
    }

    public static List<Authenticator.Factor> clearAllFactors()
    {
        List<Authenticator.Factor> clearedFactors = new ArrayList<>();

        for (Authenticator.Factor factor: Authenticator.Factor.values())
        {
            clearFactorInto(clearedFactors, factor);
        }

        return clearedFactors;
    }

    /**
     * Keeps Factor declaration order, e.g. FACE before VOICE, and checks OTP and UNSUPPORTED like
     * any other value.
     */
    public static List<Authenticator.Factor> getSupportedFactors()
    {
        List<Authenticator.Factor> supportedFactors = new ArrayList<>();

        for (Authenticator.Factor factor: Authenticator.Factor.values())
        {
            addIfSupported(supportedFactors, factor);
        }

        return supportedFactors;
    }

    public static void resetFactors(Context context)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();

        // Removals are queued on the editor and applied at commit, so the key set being iterated
        // is not changed inside the loop.
        for (String key : preferences.getAll().keySet())
        {
            if (key.startsWith(StringDecoder.decode(8237)))
            {
                editor.remove(key);
            }
        }

        // commit() writes synchronously, so the removals are stored before any authenticator is
        // cleared or released.
        editor.commit();

        List<Authenticator.Factor> factors = clearAllFactors();

        final String prefix = StringDecoder.decode(8238);
        final String TAG = StringDecoder.decode(8239);

        if (factors.size() > 0)
        {
            for (Authenticator.Factor factor: factors)
            {
                try {
                    clearFactor(factor);
                    // clearFactor yields no authenticator, so clearing always fails here
                    throw null;
                }
                catch (Exception e)
                {
                  Log.w(TAG, prefix + factor + StringDecoder.decode(8240) + e.getMessage());
                }
            }
        }


        // Ensure that all authenticators have been cleared
        factors = getSupportedFactors();

        if (factors.size() > 0)
        {
            for (Authenticator.Factor factor: factors)
            {
                try {
                    // Looks the authenticator up again; if it stopped being ready after the list
                    // was built, the null return makes release throw, and that exception is caught
                    // and logged like any other failure.
                    getSupportedAuthenticator(factor).release();
                }
                catch (Exception e)
                {
                    Log.w(TAG, prefix + factor + StringDecoder.decode(8241) + e.getMessage());
                }
            }
        }

    }
}
