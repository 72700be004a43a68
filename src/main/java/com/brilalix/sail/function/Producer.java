package com.brilalix.sail.function;

/**
 * Produces a value on demand; used to hand the WebViewClient's own behaviour to the scope chain.
 */
public interface Producer<T> {
    T invoke();
}
