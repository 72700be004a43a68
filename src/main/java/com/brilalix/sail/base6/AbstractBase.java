/*
 * Empty abstract class with no members; subclasses inherit only Object's behavior.
 */
package com.brilalix.sail.base6;


public abstract class AbstractBase {
}
