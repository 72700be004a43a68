package com.brilalix.sail.descriptor;

import kotlin.jvm.functions.Function1;

public interface LocalDelegatedPropertyDescriptor extends PropertyDescriptorBase, Function1 {

    /**
     * Takes one argument; the getter type also implements Function1.
     */
    Object getDelegate(Object obj);

    LocalDelegatedPropertyGetter getGetter();

    interface LocalDelegatedPropertyGetter extends PropertyAccessorDescriptor, Function1 {
    }
}
