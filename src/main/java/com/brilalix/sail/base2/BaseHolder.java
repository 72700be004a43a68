/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.brilalix.sail.base2;

public abstract class BaseHolder {
}
