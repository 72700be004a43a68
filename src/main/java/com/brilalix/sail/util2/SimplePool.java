/*
 * Bounded last-in, first-out pool. Released objects are stacked into a fixed array, and acquire
 * pops the one released most recently. Slots below size are filled; slots at or above it are null.
 */
package com.brilalix.sail.util2;

import com.brilalix.sail.jvm.Preconditions;

import strings.StringDecoder;

public class SimplePool implements Pool {
    public final Object[] elements;
    public int size;

    /**
     * A capacity of zero or less is rejected.
     */
    public SimplePool(int maxPoolSize) {
        if (maxPoolSize > 0) {
            this.elements = new Object[maxPoolSize];
            return;
        }
        throw new IllegalArgumentException(StringDecoder.decode(6505));
    }

    @Override
    public boolean release(Object obj) {
        Preconditions.requireNonNull(obj, StringDecoder.decode(6506));
        if (!contains(obj)) {
            int i = this.size;
            Object[] objArr = this.elements;
            if (i >= objArr.length) {
                return false;
            }
            objArr[i] = obj;
            this.size = i + 1;
            return true;
        }
        throw new IllegalStateException(StringDecoder.decode(6507));
    }

    @Override
    public Object acquire() {
        int i = this.size;
        if (i <= 0) {
            return null;
        }
        int last = i - 1;
        Object[] objArr = this.elements;
        Object obj = objArr[last];
        Preconditions.checkNotNull(obj, StringDecoder.decode(6508));
        // The slot is cleared so the pool holds no reference to an object it has handed out.
        objArr[last] = null;
        this.size--;
        return obj;
    }

    /**
     * Scans the filled slots one by one, comparing by identity, so each release takes time
     * proportional to size.
     */
    public final boolean contains(Object obj) {
        int i = this.size;
        int index = 0;
        while (true) {
            if (index >= i) {
                return false;
            }
            if (this.elements[index] == obj) {
                break;
            }
            index++;
        }
        return true;
    }
}
