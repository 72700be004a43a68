/*
 * Property descriptor usable as a Function2; getDelegate takes two objects and the getter is also
 * a Function2.
 */
package com.brilalix.sail.descriptor;

import kotlin.jvm.functions.Function2;

public interface ExtensionDelegatedPropertyDescriptor extends PropertyDescriptorBase, Function2 {

    Object getDelegate(Object obj, Object obj2);

    ExtensionDelegatedPropertyGetter getGetter();

    interface ExtensionDelegatedPropertyGetter extends PropertyAccessorDescriptor, Function2 {
    }
}
