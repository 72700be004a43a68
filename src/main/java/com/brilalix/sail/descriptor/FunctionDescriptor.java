/*
 * Kotlin callable with annotations, plus flags for the external, infix, inline, operator and
 * suspend modifiers.
 */
package com.brilalix.sail.descriptor;

import kotlin.reflect.KAnnotatedElement;
import kotlin.reflect.KCallable;

public interface FunctionDescriptor extends KCallable, KAnnotatedElement {

    boolean isExternal();
    boolean isInfix();
    boolean isInline();
    boolean isOperator();
    @Override
    boolean isSuspend();
}
