package com.brilalix.sail.pool;

import strings.StringDecoder;

/**
 * Tracks whether a pooled item has been released.
 */
public abstract class CloseGuard {

    /**
     * Sets the released flag.
     *
     * @param released True if pooled object was released, false otherwise.
     */
    public abstract void setReleased( boolean released );

    /**
     * Throws if the guarded item has been released.
     */
    public abstract void checkNotReleased();

    public CloseGuard() {
    }

    /**
     * Creates a new instance of the guard.
     *
     * @return The guard.
     */
    public static CloseGuard create() {
        // Each call returns a separate guard. It starts not released because the boolean field
        // defaults to false.
        return new CloseGuardImpl();
    }

    public static class CloseGuardImpl extends CloseGuard {

        /**
         * volatile, so a release marked on one thread is seen by checkNotReleased on another
         * thread without locking.
         */
        public volatile boolean released;

        @Override
        public void setReleased( final boolean released ) {
            this.released = released;
        }

        @Override
        public void checkNotReleased() {
            if ( released ) {
                throw new IllegalStateException( StringDecoder.decode(21513) );
            }
        }
    }

}
