/*
 * Adds no members to ValueBinder; its single bind method is the whole contract.
 */
package com.brilalix.sail.serial;

public interface ReadBinder extends ValueBinder {
}
