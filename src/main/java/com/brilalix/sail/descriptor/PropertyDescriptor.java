package com.brilalix.sail.descriptor;

import com.brilalix.sail.functions.Callback;

public interface PropertyDescriptor extends DelegatedPropertyDescriptor, PropertyDescriptorBase {

    /**
     * Narrows the setter to a type that is also a Callback.
     */
    PropertySetterDescriptor getSetter();

    public interface PropertySetterDescriptor extends SimpleFunctionDescriptor, Callback {
    }
}
