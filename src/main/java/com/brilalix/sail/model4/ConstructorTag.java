/*
 * An empty abstract type; ResultInfo accepts one as a constructor argument that it ignores.
 */
package com.brilalix.sail.model4;

public abstract class ConstructorTag {
}
