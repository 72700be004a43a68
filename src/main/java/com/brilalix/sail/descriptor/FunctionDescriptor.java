package com.brilalix.sail.descriptor;

import com.brilalix.sail.callable.Annotatable;

public interface FunctionDescriptor extends Declaration, Annotatable {

    boolean isExternal();
    boolean isInfix();
    boolean isInline();
    boolean isOperator();
    @Override
    boolean isSuspend();
}
