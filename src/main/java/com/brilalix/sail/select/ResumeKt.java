/*
 * Resumes a cancellable continuation with either a value or a failure, picking the path by whether
 * its context carries a Dispatcher. resumeValue and resumeException only forward to the
 * undispatched variants, so both entry points behave the same.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.coroutines.CancellableContinuation;
import com.brilalix.sail.coroutines.Dispatcher;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.CoroutineContext;

public abstract class ResumeKt {
    public static final void resumeValue(CancellableContinuation cancellableContinuation, Object obj) {
        resumeUndispatchedValue(cancellableContinuation, obj);
    }

    public static final void resumeException(CancellableContinuation cancellableContinuation, Throwable th) {
        resumeUndispatchedException(cancellableContinuation, th);
    }

    public static final void resumeUndispatchedValue(CancellableContinuation cancellableContinuation, Object obj) {
        CoroutineContext context = cancellableContinuation.getContext();
        Dispatcher dispatcher = (Dispatcher) context.get(Dispatcher.Key);
        // When the context holds a Dispatcher, resumption goes through resumeUndispatched with
        // that dispatcher instead of resumeWith.
        if (dispatcher != null) {
            cancellableContinuation.resumeUndispatched(dispatcher, obj);
            return;
        }
        // Without a dispatcher, the value is wrapped as a successful kotlin Result and resumed
        // directly.
        cancellableContinuation.resumeWith(Result.constructor_impl(obj));
    }

    public static final void resumeUndispatchedException(CancellableContinuation cancellableContinuation, Throwable th) {
        CoroutineContext context = cancellableContinuation.getContext();
        Dispatcher dispatcher = (Dispatcher) context.get(Dispatcher.Key);
        if (dispatcher != null) {
            cancellableContinuation.resumeUndispatchedWithException(dispatcher, th);
            return;
        }
        Result.Companion companion = Result.Companion;
        // createFailure wraps the throwable so that resumeWith sees a failed Result rather than a
        // value.
        cancellableContinuation.resumeWith(Result.constructor_impl(ResultKt.createFailure(th)));
    }
}
