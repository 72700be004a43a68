package com.brilalix.sail.feature.container;

/**
 * Empty abstract type; SailWebViewPool$1 takes one in its constructor.
 */
public abstract class SailWebViewBase {
}
