package com.brilalix.sail.descriptor;

import com.brilalix.sail.functions.Accessor;

public interface DelegatedPropertyDescriptor extends PropertyDescriptorBase, Accessor {

    /**
     * Takes no arguments, unlike the local and extension variants, which take one and two.
     */
    Object getDelegate();

    DelegatedPropertyGetter getGetter();

    interface DelegatedPropertyGetter extends PropertyAccessorDescriptor, Accessor {
    }
}
