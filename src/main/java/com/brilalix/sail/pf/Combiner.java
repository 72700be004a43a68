package com.brilalix.sail.pf;

// B = data , C = result

public interface Combiner<B, C> {
    /**
     * Builds the next input from the previous input and its result. Returning null ends
     * IterativeRunner's loop.
     */
    public abstract B combine(B x, C r);
}
