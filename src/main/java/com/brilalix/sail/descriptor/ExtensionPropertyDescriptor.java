/*
 * Extends the one-argument property descriptor with a setter that is a simple function descriptor
 * and a Function2.
 */
package com.brilalix.sail.descriptor;

import kotlin.jvm.functions.Function2;

public interface ExtensionPropertyDescriptor extends LocalDelegatedPropertyDescriptor, PropertyDescriptorBase {

    ExtensionPropertySetterDescriptor getSetter();

    interface ExtensionPropertySetterDescriptor extends SimpleFunctionDescriptor, Function2 {
    }
}
