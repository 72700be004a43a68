/*
 * Empty interface with no methods, which NamedDescriptor builds on.
 */
package com.brilalix.sail.descriptor;

public interface DescriptorBase {
}
