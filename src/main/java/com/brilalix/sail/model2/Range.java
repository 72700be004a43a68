package com.brilalix.sail.model2;

/**
 * No check ties min to max; both start at 0.
 */
public class Range {
  public int min;
  public int max;
}
