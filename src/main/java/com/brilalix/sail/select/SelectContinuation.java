/*
 * Resumption side of a select: tryResume reports whether a clause and result were accepted,
 * alongside completion, handle disposal and context access.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.coroutines.DisposableHandle;

import kotlin.coroutines.CoroutineContext;

public interface SelectContinuation {
    boolean tryResume(Object clause, Object result);

    void disposeOnCompletion(DisposableHandle disposableHandle);

    void completeResume(Object result);

    CoroutineContext getContext();
}
