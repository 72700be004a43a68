package com.brilalix.sail.export.provider;

/**
 * Turns on token interception of page requests and names the class that fetches tokens.
 */
public interface NetAuthConfigureProvider {
    boolean openAuth();

    Class<?> authExecutor();
}
