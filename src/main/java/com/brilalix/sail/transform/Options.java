package com.brilalix.sail.transform;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import com.bumptech.glide.util.CachedHashCodeArrayMap;

import java.security.MessageDigest;

import strings.StringDecoder;

/**
 * Maps Option to value and acts as a Key; its digest is built from each set entry in map order.
 */
public final class Options implements Key {

    public final ArrayMap options = new CachedHashCodeArrayMap();

    public static void updateEntry(
            Option option, Object value, MessageDigest messageDigest) {
        option.updateDigest(value, messageDigest);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Only explicitly set entries are digested; options left at their defaults add nothing.
        for (int i = 0; i < options.size(); i++) {
            Option key = (Option) options.keyAt(i);
            Object value = options.valueAt(i);
            updateEntry(key, value, messageDigest);
        }
    }

    public Object getOption(Option option) {
        // Falls back to the Option's own value when unset; an entry explicitly set to null returns
        // null, not the default.
        return options.containsKey(option)
                ? options.get(option) : option.getValue();
    }

    //将参数外的Options的键值对put到options这个ArrayMap里
    public void putAll(Options other) {
        options.putAll((SimpleArrayMap) other.options);
    }


    /**
     * Removes the Option with the given key if it exists.
     */
    //删除Options里的option项
    public Options remove(Option option) {
        options.remove(option);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options other = (Options) o;
            return options.equals(other.options);
        }
        return false;
    }

    /**
     * Adds or updates an {@link Option} with the given value with this class. Replaces any previous
     * value.
     */
    public Options set(Option option, Object value) {
        // Option equality is by key string, so another Option instance with the same key replaces
        // this entry.
        options.put(option, value);
        return this;
    }

    @Override
    public int hashCode() {
        return options.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(16658) + options + '}';
    }
}
