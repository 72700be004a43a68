/*
 * Kotlin Random backed by the calling thread's ThreadLocalRandom, so threads share no generator
 * state. Each method fetches ThreadLocalRandom.current() anew rather than storing it. getImpl
 * exposes that same per-thread instance, which the base class uses for the operations not
 * overridden here.
 */
package com.brilalix.sail.random;

import com.brilalix.sail.jvm.Preconditions;
import kotlin.random.AbstractPlatformRandom;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import decoder.StringDecoder;

public final class ThreadLocalRandomSource extends AbstractPlatformRandom {

    public ThreadLocalRandomSource() {
    }

    @Override // kotlin.random.AbstractPlatformRandom
    public double nextDouble(double until) {
        double nextDouble = ThreadLocalRandom.current().nextDouble(until);
        return nextDouble;
    }

    @Override // kotlin.random.AbstractPlatformRandom
    public int nextInt(int from, int until) {
        // The range runs from inclusive to until exclusive; for example, (3, 7) yields 3 to 6, and
        // from >= until throws IllegalArgumentException.
        int nextInt = ThreadLocalRandom.current().nextInt(from, until);
        return nextInt;
    }

    @Override // kotlin.random.AbstractPlatformRandom
    public long nextLong(long until) {
        // until must be positive, giving values in [0, until).
        long nextLong = ThreadLocalRandom.current().nextLong(until);
        return nextLong;
    }

    @Override // kotlin.random.AbstractPlatformRandom
    public long nextLong(long from, long until) {
        long nextLong = ThreadLocalRandom.current().nextLong(from, until);
        return nextLong;
    }

    @Override // kotlin.random.AbstractPlatformRandom
    public Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Preconditions.checkNotNull(current, StringDecoder.decode(17839));
        return current;
    }
}
