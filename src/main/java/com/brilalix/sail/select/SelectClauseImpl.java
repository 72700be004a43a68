/*
 * Immutable holder for a clause's target object and its three callbacks. Each getter returns the
 * field the constructor set, with no checks, so null arguments come back as null.
 */
package com.brilalix.sail.select;

import com.brilalix.sail.functions.ExtensionSetter;

public final class SelectClauseImpl implements SelectClause {
    public final Object obj;
    public final ExtensionSetter regFunc;
    public final ExtensionSetter onSelected;
    public final ExtensionSetter onCancellation;

    /**
     * Argument order is object, registration, selection, cancellation; TimeoutClauseImpl takes a
     * different order and has no selection argument.
     */
    public SelectClauseImpl(Object obj, ExtensionSetter regFunc, ExtensionSetter onSelected, ExtensionSetter onCancellation) {
        this.obj = obj;
        this.regFunc = regFunc;
        this.onSelected = onSelected;
        this.onCancellation = onCancellation;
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
