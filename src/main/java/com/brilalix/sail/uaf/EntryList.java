/*
 * Ordered, growable list of AuthenticatorEntry values that can be iterated over and printed.
 */
package com.brilalix.sail.uaf;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import strings.StringDecoder;

/**
 * Simple wrapper class for the {@link EntryChecker} API.
 */
public class EntryList implements Iterable<AuthenticatorEntry> {

    public final List<AuthenticatorEntry> entries = new ArrayList<AuthenticatorEntry>();

    public void add(AuthenticatorEntry entry) {
        entries.add(entry);
    }

    public Iterator<AuthenticatorEntry> iterator() {
        return entries.iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        // An empty list prints as "[]". Otherwise each entry is placed between a decoded prefix
        // and ']', and a decoded suffix follows the last entry.
        if (entries.size() == 0) {
            sb.append(']');
        } else {
            for (AuthenticatorEntry entry : entries) {
                sb.append(StringDecoder.decode(4271)); sb.append(entry.toString()); sb.append(']');
            }
            sb.append(StringDecoder.decode(4272));
        }

        return sb.toString();
    }
}
