/*
 * Holds one process-wide, mutable, insertion-ordered key set, returned by getKeys.
 */
package com.brilalix.sail.prefs;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SharedKeys {

    public static final Set keys = new LinkedHashSet();

    public static final Set getKeys() {
        return keys;
    }

}
