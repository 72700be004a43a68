/*
 * Adds no members; an annotation descriptor is just something Annotated.
 */
package com.brilalix.sail.descriptor;

public interface AnnotationDescriptor extends Annotated {
}
