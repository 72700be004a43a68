package com.brilalix.sail.pool;

import android.util.Log;

import com.brilalix.sail.util2.Pool;
import com.brilalix.sail.util2.SynchronizedPool;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * A helper class for common pooling needs.
 */
public abstract class Pools {
    /**
     * An interface for pool item creation.
     */
    public interface Factory {

        /**
         * Creates a new instance.
         *
         * @return The new instance.
         */
        Object create();
    }

    /**
     * An interface for clearing state of pooled items.
     */
    public interface Resetter {

        /**
         * Resets pooled object's internal/external state.
         *
         * @param object The instance to reset.
         */
        void reset( Object object );
    }

    /**
     * Wraps any given {@link Pool} and activates its pooled items on acquire and clears on release.
     *
     * @param pool The pool implementation to wrap.
     * @param factory The factory needed to create pool items.
     * @param cleaner The resetter that clears items on release.
     * @return A new pool that is backed by the given pool instance.
     */
    public static Pool wrap( Pool pool, Factory factory, Resetter cleaner ) {
        // The returned pool stores items in the given pool. The factory runs only when that pool
        // has nothing to hand out.
        return new ObjectPool( pool, factory, cleaner );
    }

    /**
     * Wraps any given {@link Pool} and activates its pooled items on acquire.
     *
     * @param pool The pool implementation to wrap.
     * @param factory The factory needed to create pool items.
     * @return A new pool that is backed by the given pool instance.
     */
    public static Pool wrapFactory( Pool pool, Factory factory ) {
        // Items go back without being cleared, so any state left on them is seen by the next
        // caller that acquires them.
        return wrap( pool, factory, noopResetter() );
    }

    /**
     * Wraps a {@link SynchronizedPool} pool (of the given size) to activate the pooled items on acquire.
     *
     * @param size The max size of the pool.
     * @param factory The factory that will create pool instances.
     * @return A new instance of a {@link Pool}.
     */
    public static Pool wrapSized( int size, Factory factory ) {
        // The size is the capacity handed to SynchronizedPool. Item creation still goes through
        // the factory.
        return wrapFactory( new SynchronizedPool( size ), factory );
    }

    /**
     * Creates a new {@link SynchronizedPool} (max size 20) that by default holds {@link List}
     * instances on acquire and automatically cleans instances on release.
     */
    public static Pool newDefaultPool() {
        return newListPool( 20 );
    }

    /**
     * Creates a new {@link SynchronizedPool} of given size that is backed by a {@link List} that holds
     * any type and cleans instances on release.
     */
    public static Pool newListPool( int size ) {
        // Every list handed out is empty. New lists start empty, and released ones are cleared
        // before they return to the backing pool.
        return wrap( new SynchronizedPool( size ), new Factory() {
            @Override
            public Object create() {
                return new ArrayList();
            }
        }, new Resetter() {
            @Override
            public void reset( Object object ) {
                // An element that is not a List throws ClassCastException here, before it reaches
                // the backing pool.
                clearList( (List) object );
            }

            public void clearList( List list ) {
                list.clear();
            }
        } );
    }

    /**
     * A pool-backed acquire/release lifecycle for an arbitrary pool implementation
     * that returns {@link Pooled} instances, also handles closing guarding to assert that
     * a pooled instance is not released twice.
     */
    public static final class ObjectPool implements Pool {

        public final Pool pool;
        public final Factory factory;
        public final Resetter resetter;

        public ObjectPool( Pool pool, Factory factory, Resetter resetter ) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        @SuppressWarnings ( "unchecked" )
        public boolean release( Object element ) {
            // The guard is marked released before the item is reset and stored. A reference kept
            // after release then fails checkNotReleased.
            if ( element instanceof Pooled ) {
                ( (Pooled) element ).getGuard()
                .setReleased( true );
            }
            resetter.reset( element );
            // Returns the backing pool's answer. The reset above has already run even if the pool
            // declines the item.
            return pool.release( element );
        }

        @Override
        @SuppressWarnings ( "unchecked" )
        public Object acquire() {
            // Null means the backing pool is empty, so a new item is created instead of waiting.
            Object item = pool.acquire();
            if ( item == null ) {
                item = factory.create();
                String tag = StringDecoder.decode(14620);
                // The check means the message string is only built when verbose logging is on for
                // the tag.
                if ( Log.isLoggable( tag, Log.VERBOSE ) ) {
                    Log.v( tag, StringDecoder.decode(14621) + String.valueOf( item.getClass() ) );
                }
            }
            // Recycled and newly created items are both marked as acquired. This clears the
            // released flag left from the previous cycle.
            if ( item instanceof Pooled ) {
                ( (Pooled) item ).getGuard()
                .setReleased( false );
            }
            return item;
        }
    }

    /**
     * A pooled object that has a guard that can detect if the object is no longer
     * acquired.
     */
    public interface Pooled {

        /**
         * Returns the object's guard.
         *
         * @return The object's guard.
         */
        CloseGuard getGuard();
    }

    /**
     * Functions as a no-op if there is no need to apply a resetter.
     */
    public static final Resetter NOOP = new Resetter() {
        @Override
        public void reset( Object object ) {
            // Nothing to do.
        }
    };

    /**
     * Always returns the shared NOOP instance, so no object is allocated per call.
     */
    public static Resetter noopResetter() {
        return NOOP;
    }

}
