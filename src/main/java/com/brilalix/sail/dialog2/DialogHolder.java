/*
 * Empty abstract base type that declares no fields or methods.
 */
package com.brilalix.sail.dialog2;

public abstract class DialogHolder {
}
