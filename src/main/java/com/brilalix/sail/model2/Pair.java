package com.brilalix.sail.model2;

/**
 * Two mutable strings with no relation enforced; both start null.
 */
public class Pair {
  public String first;
  public String second;
}
