package com.brilalix.sail.descriptor;

import com.brilalix.sail.functions.ExtensionSetter;

public interface MemberPropertyDescriptor extends ExtensionDelegatedPropertyDescriptor, PropertyDescriptorBase {

    /**
     * Narrows the setter to a type that also implements ExtensionSetter.
     */
    MemberPropertySetterDescriptor getSetter();

    interface MemberPropertySetterDescriptor extends SimpleFunctionDescriptor, ExtensionSetter {
    }
}
