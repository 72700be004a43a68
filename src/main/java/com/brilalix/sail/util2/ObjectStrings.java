/*
 * Appends a short identity tag for an object: its class name, '{', and its identity hash in hex,
 * or a decoded placeholder for null.
 */
package com.brilalix.sail.util2;

import strings.StringDecoder;

public abstract class ObjectStrings {
    public static void appendTo(Object obj, StringBuilder sb) {
        if (obj == null) {
            sb.append(StringDecoder.decode(3841));
            return;
        }
        String simpleName = obj.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the part of the binary name after the
        // last '.' is used; for example, com.a.Foo$1 becomes Foo$1.
        if (simpleName.length() <= 0) {
            simpleName = obj.getClass().getName();
            int lastIndexOf = simpleName.lastIndexOf(46);
            if (lastIndexOf > 0) {
                simpleName = simpleName.substring(lastIndexOf + 1);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(obj)));
    }
}
