package com.brilalix.sail.attest;

/**
 * Searches a key under its own name only.
 */
public class DefaultKeyResolver implements KeyResolver {
    @Override
    public String resolve(String key) {
        return key;
    }
}
