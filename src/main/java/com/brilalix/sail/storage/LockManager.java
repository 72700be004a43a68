/*
 * Hands out a lock object per key and counts the outstanding lock calls, so a key's entry lives
 * only while some caller holds it. There is also one optional whole-store lock whose monitor each
 * lock call enters before returning.
 */
package com.brilalix.sail.storage;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import decoder.StringDecoder;

class LockManager {
    private final Map<String, LockInfo> keyLocks = new ConcurrentHashMap<>();
    private final AtomicBoolean isLockWhole = new AtomicBoolean(false);
    private volatile Object wholeLock;

    public static class LockInfo {
        final Object lock = new Object();
        /**
         * The count is changed only inside ConcurrentHashMap compute calls, which run atomically
         * per key.
         */
        int count = 0;
    }

    private Object getKeyLock(String key) {
        // Two lock("a") calls give count 2; one unLock("a") leaves 1, and a second removes the
        // entry, so a later lock gets a new LockInfo and a new lock object.
        LockInfo info = this.keyLocks.compute(key, (mapKey, lockInfo) -> {
            if (lockInfo == null) {
                LockInfo newInfo = new LockInfo();
                newInfo.count = 1;
                return newInfo;
            }
            lockInfo.count++;
            return lockInfo;
        });
        String pattern = StringDecoder.decode(976);
        String tag = StringDecoder.decode(977);
        String message = String.format(pattern, key, Integer.valueOf(info.count));
        Log.d(tag, message);
        return info.lock;
    }

    public Object lock(String key) {
        Object keyLock = getKeyLock(key);
        Object whole = this.wholeLock;
        // While a whole-store lock exists, entering its monitor blocks until any thread holding it
        // releases it, and then the call moves on at once.
        if (this.isLockWhole.get() && whole != null) {
            synchronized (whole) {
                Log.d(StringDecoder.decode(978), StringDecoder.decode(979));
            }
        }
        return keyLock;
    }

    /**
     * Creates the object once and returns that same object until it is cleared.
     */
    public synchronized Object lockWhole() {
        if (this.wholeLock == null) {
            this.wholeLock = new Object();
            this.isLockWhole.set(true);
        }
        return this.wholeLock;
    }

    public void unLock(String key) {
        // A key with no entry is left alone, so an unLock with no matching lock leaves the map
        // unchanged.
        this.keyLocks.computeIfPresent(key, (mapKey, lockInfo) -> {
            int count = --lockInfo.count;
            String pattern = StringDecoder.decode(974);
            String message = String.format(pattern, key, Integer.valueOf(count));
            Log.d(StringDecoder.decode(975), message);
            if (lockInfo.count == 0) {
                return null;
            }
            return lockInfo;
        });
        this.wholeLock = null;
    }

    public void unLockWhole() {
        this.isLockWhole.set(false);
        this.wholeLock = null;
    }
}
