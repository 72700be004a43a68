/*
 * Timeout-clause holder like SelectClauseImpl, except that selection always uses the shared no-op
 * callback, so only registration and cancellation can be set.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.functions.ExtensionSetter;
import com.brilalix.sail.internal.ConstructorMarker;

public final class TimeoutClauseImpl implements TimeoutClause {
    public final Object obj;
    public final ExtensionSetter regFunc;
    public final ExtensionSetter onCancellation;
    public final ExtensionSetter onSelected;

    /**
     * Takes object, registration and cancellation; onCancellation may be null, which is what the
     * mask constructor passes.
     */
    public TimeoutClauseImpl(Object obj, ExtensionSetter regFunc, ExtensionSetter onCancellation) {
        this.obj = obj;
        this.regFunc = regFunc;
        this.onCancellation = onCancellation;
        this.onSelected = SelectKt.getNoOp();
    }

    // Default-argument constructor: bit 4 of the mask leaves onCancellation unset
    public TimeoutClauseImpl(Object obj, ExtensionSetter regFunc, ExtensionSetter onCancellation, int mask, ConstructorMarker marker) {
        // With mask 5, 5 & 4 is 4, so null replaces onCancellation; with mask 0 the given value is
        // kept. The marker argument is not read.
        this(obj, regFunc, (mask & 4) != 0 ? null : onCancellation);
    }

    @Override
    public ExtensionSetter getRegFunc() {
        return this.regFunc;
    }

    @Override
    public Object getObject() {
        return this.obj;
    }

    @Override
    public ExtensionSetter getOnCancellation() {
        return this.onCancellation;
    }

    @Override
    public ExtensionSetter getOnSelected() {
        return this.onSelected;
    }
}
