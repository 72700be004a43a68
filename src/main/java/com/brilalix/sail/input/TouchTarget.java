/*
 * Declares an input source that can turn interception off, exposes a view configuration, and
 * awaits pointer input through a block and a continuation.
 */
package com.brilalix.sail.input;

import com.brilalix.sail.source.InputSource;
import com.brilalix.sail.platform.ViewConfiguration2;
import com.brilalix.sail.functions.Function2;
import com.brilalix.sail.coroutines.Continuation;

public interface TouchTarget extends InputSource {
    void setInterceptDisabled(boolean value);

    ViewConfiguration2 getViewConfiguration();

    Object awaitPointer(Function2 block, Continuation continuation);
}
