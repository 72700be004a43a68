/*
 * Empty abstract base type with no members or state.
 */
package com.brilalix.sail.base3;

public abstract class ProviderBase {
}
