/*
 * A ClassResolver in which all four lookups return null, whatever factor, type or class name is
 * passed, so a caller using it gets null from every lookup.
 */
package com.qualevik.sdk.authenticator;

public class DefaultClassResolver implements ClassResolver {

    @Override
    public Class getFactorClass(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }

    @Override
    public Class getTypeClass(Authenticator.Type type) {
        return null;
    }

    @Override
    public Class getFactorClassByName(Authenticator.Factor factor, Authenticator.Type type, String className) {
        return null;
    }

    @Override
    public Class getFallbackClass(Authenticator.Factor factor, Authenticator.Type type) {
        return null;
    }
}
