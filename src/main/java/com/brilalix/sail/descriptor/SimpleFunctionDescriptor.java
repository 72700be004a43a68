/*
 * Adds nothing to FunctionDescriptor, and the setter interfaces extend it.
 */
package com.brilalix.sail.descriptor;

public interface SimpleFunctionDescriptor extends FunctionDescriptor {
}
