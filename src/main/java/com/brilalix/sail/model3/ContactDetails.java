/*
 * Holds a name, phone and email as public, mutable, unchecked Strings.
 */
package com.brilalix.sail.model3;

public class ContactDetails {
    public String name;
    public String phone;
    public String email;
}
