/*
 * Property descriptor that is also a Function0, with a delegate and a Function0 getter.
 */
package com.brilalix.sail.descriptor;

import kotlin.jvm.functions.Function0;

public interface DelegatedPropertyDescriptor extends PropertyDescriptorBase, Function0 {

    Object getDelegate();

    DelegatedPropertyGetter getGetter();

    interface DelegatedPropertyGetter extends PropertyAccessorDescriptor, Function0 {
    }
}
