package com.brilalix.sail.picker;

/**
 * Turns any value into display text; the input type is not checked.
 */
public interface Formatter {

  String format(Object input);

}
