/*
 * Descriptor with a name, a separate source name and an identity check.
 */
package com.brilalix.sail.descriptor;

public interface NamedDescriptor extends DescriptorBase, Annotated {
    String getName();

    String getSourceName();

    boolean isSameAs(Object obj);
}
