/*
 * Registers a regular clause with a two-argument handler, or a timeout clause with a callback.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.functions.Callback;
import com.brilalix.sail.functions.Function2;

public interface SelectBuilder {
    void invokeClause(SelectClause selectClause, Function2 function2);

    void invokeTimeoutClause(TimeoutClause timeoutClause, Callback callback);
}
