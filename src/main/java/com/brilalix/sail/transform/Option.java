package com.brilalix.sail.transform;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import strings.StringDecoder;

/**
 * A typed key for Options. Its identity is the key string alone; value is the default that
 * Options.getOption returns when the option is unset.
 */
public final class Option {

    /**
     * Shared no-op updater: options built with it add nothing to a digest.
     */
    public static final Updater EMPTY_UPDATER =
            new Updater() {
                @Override
                public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
                    // Do nothing.
                }
            };

    public final Updater updater;

    public final String key;

    public final Object value;

    /**
     * Volatile so another thread sees the filled array. Two threads may both encode the key, which
     * only produces equal bytes.
     */
    public volatile byte[] keyBytes;

    public static Option create(String key, Object value, Updater updater) {
        return new Option(key, value, updater);
    }

    public static Option keyOnly(String key) {
        return new Option(key, null, emptyUpdater());
    }

    public static Option keyAndValue(String key, Object value) {
        return new Option(key, value, emptyUpdater());
    }

    public static Updater emptyUpdater() {
        return EMPTY_UPDATER;
    }

    //参数key为String类型
    public Option(String key, Object value, Updater updater) {
        //确保key不为空
        this.key = Preconditions.checkNotEmpty(key);
        // value may be null; keyOnly always passes null.
        this.value = value;
        //确保updater不为空
        this.updater = (Updater) Preconditions.checkNotNull(updater);
    }

    public Object getValue() {
        return value;
    }

    //返回key的二进制格式
    public final byte[] getKeyBytes() {
        // Encoded with Key.CHARSET on first use and reused afterwards.
        if (keyBytes == null) {
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    public void updateDigest(Object value, MessageDigest messageDigest) {
        // The value comes from the caller, e.g. the one stored in Options, not this Option's
        // default.
        updater.update(getKeyBytes(), value, messageDigest);
    }

    //判断两个Option是否相等
    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option other = (Option) o;
            //这里只是判断了key值是否相等
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the key only, matching equals, so Options with the same key but different values
        // count as one map entry.
        return key.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(17418) + key + '\'' + '}';
    }

    /**
     * An interface for optionally updating an Option's internal digest.
     */
    public interface Updater {
        /**
         * Updates the given digest with the given keyBytes and possibly using the given value.
         *
         * @param keyBytes      The key being used in a format. You should not modify this byte array.
         * @param value         The value, if any, that was passed with the key. Will be null if no value was
         *                      passed with the key.
         * @param messageDigest The digest to update.
         */
        void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
    }
}
