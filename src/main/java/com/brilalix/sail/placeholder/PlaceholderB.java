/*
 * Abstract class with an empty body; it declares nothing.
 */
package com.brilalix.sail.placeholder;

public abstract class PlaceholderB {}
