/*
 * An empty abstract type with no members or behavior.
 */
package com.brilalix.sail.blurcore;

public abstract class BlurEngine {
}
