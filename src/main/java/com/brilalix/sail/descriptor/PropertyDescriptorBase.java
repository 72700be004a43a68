/*
 * Kotlin callable with const and lateinit flags; the nested accessor type is a function
 * descriptor.
 */
package com.brilalix.sail.descriptor;

import kotlin.reflect.KCallable;

public interface PropertyDescriptorBase extends KCallable {

    boolean isConst();
    boolean isLateinit();

    public interface PropertyAccessorDescriptor extends FunctionDescriptor {
    }
}
