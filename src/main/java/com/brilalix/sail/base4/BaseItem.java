/*
 * Empty abstract base type with no members; subclasses inherit only the type itself.
 */
package com.brilalix.sail.base4;

public abstract class BaseItem {
}
