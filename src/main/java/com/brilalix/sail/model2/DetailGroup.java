package com.brilalix.sail.model2;

/**
 * Holds up to three DetailItem entries; each starts null.
 */
public class DetailGroup {
  public DetailItem primary;
  public DetailItem secondary;
  public DetailItem tertiary;
}
