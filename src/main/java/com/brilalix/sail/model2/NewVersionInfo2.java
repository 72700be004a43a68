package com.brilalix.sail.model2;

/**
 * Answer of the new-version check: the update type, the fields of an optional update
 * (number, holder, expiry) and of a forced one (phone, name), and extra, the download address.
 */
public class NewVersionInfo2 {
  public String type;
  public String number;
  public String holder;
  public String expiry;
  public String phone;
  public String name;
  public String extra;
}
