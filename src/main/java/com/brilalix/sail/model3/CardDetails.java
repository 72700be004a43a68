/*
 * Holds payment card fields as public, mutable Strings with no validation.
 */
package com.brilalix.sail.model3;

public class CardDetails {
    public String number;
    public String holder;
    public String expiry;
    public String code;
}
