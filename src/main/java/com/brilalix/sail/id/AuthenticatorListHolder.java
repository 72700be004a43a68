/*
 * Keeps the raw List given at construction and returns that same reference from getItems.
 */
package com.brilalix.sail.id;

import java.util.List;

public class AuthenticatorListHolder {
    public List items;

    public AuthenticatorListHolder(List items2) {
        this.items = items2;
    }

    public List getItems() {
        return this.items;
    }
}
