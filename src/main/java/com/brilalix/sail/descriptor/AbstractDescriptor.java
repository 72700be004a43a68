/*
 * Empty abstract base with no members, so subclasses inherit nothing.
 */
package com.brilalix.sail.descriptor;

public abstract class AbstractDescriptor {
}
