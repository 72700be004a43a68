/*
 * Adapts a LongSparseArray into a Kotlin LongIterator over its keys, read in index order, which
 * LongSparseArray keeps ascending.
 */
package com.brilalix.sail.util2;

import android.util.LongSparseArray;

import kotlin.collections.LongIterator;

public abstract class SparseArrays {
    public static final LongIterator keyIterator(final LongSparseArray longSparseArray) {
        return new LongIterator() {
            public int index;

            @Override
            public boolean hasNext() {
                // The size is read on every call, so the iterator follows the array's current
                // length.
                return this.index < longSparseArray.size();
            }

            @Override
            public long nextLong() {
                int i = this.index;
                this.index = i + 1;
                return longSparseArray.keyAt(i);
            }
        };
    }
}
