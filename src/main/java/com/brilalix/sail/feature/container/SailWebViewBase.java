package com.brilalix.sail.feature.container;

/**
 * Empty abstract type; PooledWebViewTask takes one in its constructor.
 */
public abstract class SailWebViewBase {
}
