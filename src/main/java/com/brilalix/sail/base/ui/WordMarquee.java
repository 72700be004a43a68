package com.brilalix.sail.base.ui;

/**
 * Declares no members; the listener classes that follow take it as their outer instance.
 */
public abstract class WordMarquee {
}
