/*
 * Adapts a Kotlin one-argument function into a LiveData Observer that passes each changed value to
 * the function. Equality and hash code come from the wrapped function, so two adapters around the
 * same function count as the same observer.
 */
package com.brilalix.ecs.life.splash.view;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import com.brilalix.sail.jvm.Preconditions;

import decoder.StringDecoder;

public final class FunctionObserver implements Observer, FunctionAdapter {
    public final Function1 callback;

    public FunctionObserver(Function1 callback) {
        // Refusing null here means hashCode and getFunctionDelegate never dereference a null
        // callback.
        Preconditions.requireNonNull(callback, StringDecoder.decode(19592));
        this.callback = callback;
    }

    @Override
    public final boolean equals(Object other) {
        // Matches any object that is both an Observer and a FunctionAdapter, not only this class,
        // by comparing delegates.
        if ((other instanceof Observer) && (other instanceof FunctionAdapter)) {
            return Preconditions.areEqual(getFunctionDelegate(), ((FunctionAdapter) other).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final Function<?> getFunctionDelegate() {
        return callback;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }

    @Override
    public final void onChanged(Object obj) {
        callback.invoke(obj);
    }
}
