package com.brilalix.sail.model2;

/**
 * Plain mutable holder; all fields are public and start null.
 */
public class DetailItem {
  public String label;
  public String value;
  public String unit;
  public String note;
  public String hint;
}
