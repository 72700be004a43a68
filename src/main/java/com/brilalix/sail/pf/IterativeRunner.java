/*
 * Runs engine on data up to iteration times, feeding judge's merge of input and result back in as
 * the next input. A null merge stops early, and counts below one run once.
 */
package com.brilalix.sail.pf;

import java.io.IOException;

public abstract class IterativeRunner {
    /**
     * iteration = 1 means iterate once.
     */
    public static <T> T run(int iteration, T data, ThrowingFunction<T, T> engine,
                            Combiner<T, T> judge) throws IOException {
        if (iteration < 1) {
            return engine.apply(data);
        }
        while (true) {
            T result = engine.apply(data);
            if ((data = judge.combine(data, result)) == null || --iteration < 1) {
                return result;
            }
        }
    }
}
