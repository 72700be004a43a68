/*
 * Abstract base class that holds nothing beyond its public no-argument constructor.
 */
package com.brilalix.sail.reserved;

public abstract class ReservedBase {

    public ReservedBase() {}

}
