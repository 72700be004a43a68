/*
 * Empty abstract base for tip types; it declares no members and no behavior.
 */
package com.brilalix.sail.common;

public abstract class TipBase {
}
