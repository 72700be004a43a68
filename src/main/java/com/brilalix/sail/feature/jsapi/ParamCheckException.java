package com.brilalix.sail.feature.jsapi;

/**
 * Thrown when a JS API call's parameters fail their check.
 */
public class ParamCheckException extends Exception {
    public ParamCheckException(String message) {
        super(message);
    }
}
