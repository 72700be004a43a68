/*
 * Maps a factor and authenticator type, optionally with a class name, to a Class object, with
 * separate lookups for a fallback class and for a class per type.
 */
package com.qualevik.sdk.authenticator;

public interface ClassResolver {
    Class getFactorClass(Authenticator.Factor factor, Authenticator.Type type);
    Class getFactorClassByName(Authenticator.Factor factor, Authenticator.Type type, String className);
    Class getFallbackClass(Authenticator.Factor factor, Authenticator.Type type);
    Class getTypeClass(Authenticator.Type type);
}
