package com.brilalix.sail.descriptor;

import kotlin.jvm.functions.Function3;

public interface MemberPropertyDescriptor extends ExtensionDelegatedPropertyDescriptor, PropertyDescriptorBase {

    /**
     * Narrows the setter to a type that also implements Function3.
     */
    MemberPropertySetterDescriptor getSetter();

    interface MemberPropertySetterDescriptor extends SimpleFunctionDescriptor, Function3 {
    }
}
