/*
 * Holds three boolean switches for the authentication flow in one shared, mutable instance
 * returned by getInstance. The fields start false and can be written directly or through the
 * setters.
 */
package com.brilalix.sail.auth4;

/**
 * Configuration for authentication flow
 *
 * This class is not thread-safe.
 */
public class AuthPolicy
{
    /** Shared instance */
    public static final AuthPolicy DEFAULT = new AuthPolicy();

    /**
     * FingerprintAuthenticator.computeCaptureFlags reads this through isStrongProtection. While it
     * is true, the 256 flag is never set there.
     */
    public boolean strongProtection;

    public boolean requireUserPresence;

    public boolean fallbackAllowed;


    /**
     * Every call returns the same DEFAULT object, so a setter called by one caller is seen by all
     * callers.
     */
    public static AuthPolicy getInstance()
    {
        return DEFAULT;
    }


    public boolean isStrongProtection()
    {
        return strongProtection;
    }


    public boolean isRequireUserPresence()
    {
        return requireUserPresence;
    }


    public boolean isFallbackAllowed()
    {
        return fallbackAllowed;
    }


    public void setStrongProtection(boolean strongProtection)
    {
        this.strongProtection = strongProtection;
    }


    public void setRequireUserPresence(boolean requireUserPresence)
    {
        this.requireUserPresence = requireUserPresence;
    }


    public void setFallbackAllowed(boolean fallbackAllowed)
    {
        this.fallbackAllowed = fallbackAllowed;
    }
}
