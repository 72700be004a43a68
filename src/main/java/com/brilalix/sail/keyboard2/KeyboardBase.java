/*
 * Empty abstract class with no members or behavior.
 */
package com.brilalix.sail.keyboard2;

public abstract class KeyboardBase{

}
