/*
 * Empty marker interface that declares no methods for implementers to provide.
 */
package com.brilalix.sail.tip;

public interface TipHost {
}
