/*
 * Pairs a text label with an on/off flag; both fields are public and mutable.
 */
package com.brilalix.sail.model3;

public class ToggleOption {
    public String label;
    public boolean enabled;
}
