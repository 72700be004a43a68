package com.brilalix.sail.model2;

/**
 * Plain holder of display strings; amount is text, not a number.
 */
public class Summary {
  public String title;
  public String subtitle;
  public String amount;
  public String currency;
}
