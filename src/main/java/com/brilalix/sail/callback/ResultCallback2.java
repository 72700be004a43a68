package com.brilalix.sail.callback;

/**
 * Receives a result as either a string or a boolean.
 */
public interface ResultCallback2 {
    void onStringResult(String value);
    void onBooleanResult(boolean value);
}
