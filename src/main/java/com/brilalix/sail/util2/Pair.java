/*
 * Immutable two-value tuple with null-safe value equality, an XOR hash, and a text form built from
 * decoded pieces.
 */
package com.brilalix.sail.util2;

import strings.StringDecoder;

public class Pair {
    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public static Pair of(Object first, Object second) {
        return new Pair(first, second);
    }

    /**
     * Null and non-Pair objects are unequal. Components are compared with ObjectUtils.equal, so
     * two null components match.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        return ObjectUtils.equal(pair.first, this.first) && ObjectUtils.equal(pair.second, this.second);
    }

    /**
     * Null components count as 0 and the two hashes are XORed. Hashes 5 and 3 give 6, Pair(a, b)
     * and Pair(b, a) hash alike, and Pair(x, x) hashes to 0.
     */
    @Override
    public int hashCode() {
        Object first = this.first;
        int secondHash = 0;
        int hashCode = first == null ? 0 : first.hashCode();
        Object second = this.second;
        if (second != null) {
            secondHash = second.hashCode();
        }
        return hashCode ^ secondHash;
    }

    @Override
    public String toString() {
        String prefix = StringDecoder.decode(6528);
        Object first = this.first;
        String separator = StringDecoder.decode(6529);
        Object second = this.second;
        String suffix = StringDecoder.decode(6530);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        // A null component is appended as the text null.
        sb.append(first);
        sb.append(separator);
        sb.append(second);
        sb.append(suffix);
        return sb.toString();
    }
}
