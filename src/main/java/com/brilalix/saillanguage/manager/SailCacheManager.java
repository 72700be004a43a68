/*
 * Two-level cache of JSON objects keyed by string: an in-memory LRU map in front of files located
 * through CacheStore. load checks memory first, then the file, dropping files older than the
 * configured validity days and copying readable ones into memory. save writes memory first, then
 * the file. I/O and parse errors are logged and swallowed, so a failed load returns null.
 */
package com.brilalix.saillanguage.manager;

import android.content.Context;

import com.brilalix.sail.module.AppConfig;
import com.brilalix.sail.cache.CacheStore;
import com.brilalix.sail.debuglog.DebugLog;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import protector.StringDecoder;

import org.json.JSONObject;

public class SailCacheManager {
    public final Context context;
    public final AppConfig policy;
    public final Map memoryCache;

    public SailCacheManager(Context context, AppConfig policy) {
        this.context = context;
        this.policy = policy;
        // access-ordered map that keeps at most 10 entries
        this.memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>(10, 0.75F, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, JSONObject> eldest) {
                // After an insert makes the size 11, returning true evicts the least recently
                // accessed entry; because the map is access-ordered, get counts as an access.
                return this.size() > 10;
            }
        });
    }

    public JSONObject load(String cacheKey) {
        JSONObject mem = (JSONObject)this.memoryCache.get(cacheKey);
        if (mem != null) {
            DebugLog.getInstance().debug(StringDecoder.decode(8132) + cacheKey);
            return mem;
        } else {
            String filePath = CacheStore.filePath(this.context, cacheKey);

            try {
                // CacheStore judges age against the configured validity days; an expired file is
                // deleted and the load reports a miss.
                if (CacheStore.isExpired(filePath, this.policy.getCacheValidityDays())) {
                    DebugLog.getInstance().debug(StringDecoder.decode(8133) + cacheKey);
                    CacheStore.delete(filePath);
                    return null;
                } else {
                    String content = CacheStore.read(filePath);
                    // A null read falls through to the final return null; text that is not valid
                    // JSON throws in the constructor and is logged by the catch.
                    if (content != null) {
                        JSONObject cache = new JSONObject(content);
                        this.memoryCache.put(cacheKey, cache);
                        DebugLog.getInstance().debug(StringDecoder.decode(8134) + cacheKey);
                        return cache;
                    }
                }
            } catch (Exception e) {
                DebugLog.getInstance().error(StringDecoder.decode(8135) + cacheKey + StringDecoder.decode(8136) + e.getMessage());
            }

            return null;
        }
    }

    public void save(String cacheKey, JSONObject data) {
        if (cacheKey != null && data != null) {
            // Memory is updated before the file write, so the value can still be loaded from
            // memory after a failed write, until it is evicted.
            this.memoryCache.put(cacheKey, data);
            DebugLog.getInstance().debug(StringDecoder.decode(8137) + cacheKey);
            String filePath = CacheStore.filePath(this.context, cacheKey);

            try {
                CacheStore.write(filePath, data.toString());
                DebugLog.getInstance().debug(StringDecoder.decode(8138) + cacheKey);
            } catch (Exception e) {
                DebugLog.getInstance().error(StringDecoder.decode(8139) + cacheKey + StringDecoder.decode(8140) + e.getMessage());
            }

        } else {
            DebugLog.getInstance().error(StringDecoder.decode(8141));
        }
    }
}
