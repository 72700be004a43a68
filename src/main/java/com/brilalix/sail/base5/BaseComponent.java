/*
 * An empty abstract base type that declares no members of its own.
 */
package com.brilalix.sail.base5;

public abstract class BaseComponent {
}
