package com.brilalix.sail.descriptor;

public interface PropertyDescriptorBase extends Declaration {

    boolean isConst();
    boolean isLateinit();

    /**
     * Common base of the three delegated getter interfaces in this package.
     */
    public interface PropertyAccessorDescriptor extends FunctionDescriptor {
    }
}
