/*
 * Abstract base type with no members and no behaviour of its own.
 */
package com.brilalix.sail.dragdrop;

public abstract class DropHandlerBase {}
