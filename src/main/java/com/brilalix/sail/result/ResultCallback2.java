package com.brilalix.sail.result;

/**
 * The callback gets a provider instead of the result value itself.
 */
public interface ResultCallback2 {
    void onResult(ValueProvider provider);
}
