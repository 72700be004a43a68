package com.brilalix.sail.descriptor;

import com.brilalix.sail.functions.Callback;

public interface LocalDelegatedPropertyDescriptor extends PropertyDescriptorBase, Callback {

    /**
     * Takes one argument; the getter type also implements Callback.
     */
    Object getDelegate(Object obj);

    LocalDelegatedPropertyGetter getGetter();

    interface LocalDelegatedPropertyGetter extends PropertyAccessorDescriptor, Callback {
    }
}
