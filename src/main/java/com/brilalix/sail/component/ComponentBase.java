package com.brilalix.sail.component;

/**
 * Empty abstract base type with no members or state.
 */
public abstract class ComponentBase {
}
