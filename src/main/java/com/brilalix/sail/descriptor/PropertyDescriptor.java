package com.brilalix.sail.descriptor;

import kotlin.jvm.functions.Function1;

public interface PropertyDescriptor extends DelegatedPropertyDescriptor, PropertyDescriptorBase {

    /**
     * Narrows the setter to a type that is also a Function1.
     */
    PropertySetterDescriptor getSetter();

    public interface PropertySetterDescriptor extends SimpleFunctionDescriptor, Function1 {
    }
}
