/*
 * Abstract base that has only a public no-argument constructor and no members.
 */
package com.brilalix.sail.placeholder2;

public abstract class PlaceholderBase {

    public PlaceholderBase() {}

}
