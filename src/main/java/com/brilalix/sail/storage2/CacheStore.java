package com.brilalix.sail.storage2;

import android.text.TextUtils;

import com.brilalix.sail.base.storage.MemoryCache;
import com.brilalix.sail.common.cache.disk.BaseFileCache;
import com.brilalix.sail.storage.DiskCache;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import decoder.StringDecoder;

/**
 *  title: 键值对缓存存储（内存 + 磁盘）
 *
 */
public class CacheStore {

    private final String prefix = StringDecoder.decode(21382);
    private final String suffix = StringDecoder.decode(21383);

    /**
     * Memory entries are keyed by buildKey(domain, key), while disk entries use the bare key
     * inside the per-domain file cache.
     */
    private final MemoryCache store = new MemoryCache();
    private final ConcurrentHashMap fileCaches = new ConcurrentHashMap();

    /**
     * An empty or missing memory entry falls through to disk. The disk result, even null, is then
     * stored in memory, so a disk miss is read again on the next call.
     */
    public String getString(String domain, String key) {
        String value = (String)store.getValue(buildKey(domain, key));
        try {
            if (TextUtils.isEmpty(value)) {
                BaseFileCache cache = getFileCache(domain);
                byte[] cacheData = cache.read(key);
                if (cacheData != null) {
                    value = new String(cacheData, StandardCharsets.UTF_8);
                }
                this.store.putValue(buildKey(domain, key), value);
            }
        } catch (Exception var) {
            var.printStackTrace();
        }
        return value;
    }

    /**
     * Memory is written first, then disk. A disk failure is only printed and leaves the memory
     * entry updated.
     */
    public void putString(String domain, String key, String value) {
        this.store.putValue(buildKey(domain, key), value);
        try {
            BaseFileCache cache = getFileCache(domain);
            if (value == null) {
                cache.write(key, null);
            } else {
                cache.write(key, value.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception var) {
            var.printStackTrace();
        }
    }

    /**
     * Matching entries are listed and stay in memory, so listing again gives the same keys.
     */
    private void addMatchingKey(String domain, List keys, String k) {
        String prefix = domain + StringDecoder.decode(21387);
        if (k.startsWith(prefix)) {
            keys.add(k.replaceFirst(prefix, StringDecoder.decode(21389)));
        }

    }

    /**
     * Loads the domain's disk cache, then collects matching keys from memory only. Keys are
     * returned without the domain prefix, and any failure yields the keys gathered so far.
     */
    public List listKeys(String domain) {
        ArrayList keys = new ArrayList();
        try {
            BaseFileCache cache = getFileCache(domain);
            cache.load();
            store.getAllValues().keySet().forEach(k -> addMatchingKey(domain, keys, (String) k));
        } catch (Exception var) {
            var.printStackTrace();
        }
        return keys;
    }

    /**
     * A null or empty domain maps to one default cache. Each DiskCache is created and initialised
     * on first use, then reused.
     */
    private BaseFileCache getFileCache(String domain) {
        if (TextUtils.isEmpty(domain)) {
            domain = StringDecoder.decode(21384);
        }

        BaseFileCache cache = (BaseFileCache)fileCaches.get(domain);
        if (cache == null) {
            cache = new DiskCache(StringDecoder.decode(21385) + domain);
            ((BaseFileCache)cache).init();
            BaseFileCache existing = (BaseFileCache)fileCaches.putIfAbsent(domain, (BaseFileCache)cache);
            if (existing != null) {
                cache = existing;
            }
        }

        return (BaseFileCache)cache;
    }

    /**
     * A null domain gets a default, but an empty one is used as is, unlike in getFileCache.
     */
    private String buildKey(String domain, String key) {
        String value = domain == null ? StringDecoder.decode(21386) : domain;
        return value + StringDecoder.decode(21387) + key;
    }

    /**
     * Removes from memory, then disk. A disk failure is only printed.
     */
    public void removeString(String domain, String key) {
        this.store.removeKey(buildKey(domain, key));
        try {
            BaseFileCache cache = getFileCache(domain);
            cache.delete(key);
        } catch (Exception var) {
            var.printStackTrace();
        }

    }
}
