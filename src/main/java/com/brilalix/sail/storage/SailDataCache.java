/*
 * Process-wide LRU cache for any values, sized in KiB. Its capacity is one eighth of the maximum
 * heap, and sizeOf estimates each value by type, sampling the first few elements of collections
 * and maps and recursing into them. getInstance creates the single instance lazily, using
 * double-checked locking on a volatile field.
 */
package com.brilalix.sail.storage;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.util.Collection;
import java.util.Map;

class SailDataCache {
    private static volatile SailDataCache instance = null;
    /**
     * With a 256 MiB heap, 268435456 / 1024 is 262144 KiB, and one eighth of that gives a 32768
     * KiB budget.
     */
    private final LruCache<String, Object> cache = new LruCache<String, Object>((int) (Runtime.getRuntime().maxMemory() / 1024L) / 8) {
        @Override
        public int sizeOf(String key, Object value) {
            return estimateSize(value);
        }

        private int estimateSize(Object value) {
            // Null, empty collections and empty maps count as 0; a Bitmap below 1024 allocated
            // bytes also rounds down to 0.
            if (value == null) {
                return 0;
            } else if (value instanceof Bitmap) {
                // Sizes are in KiB with integer division; strings and byte arrays count as at
                // least 1.
                return ((Bitmap) value).getAllocationByteCount() / 1024;
            } else if (value instanceof String) {
                return Math.max(1, ((String) value).getBytes().length / 1024);
            } else if (value instanceof byte[]) {
                return Math.max(1, ((byte[]) value).length / 1024);
            } else if (value instanceof Collection) {
                return estimateCollectionSize((Collection<?>) value);
            } else if (value instanceof Map) {
                return estimateMapSize((Map<?, ?>) value);
            } else {
                return estimateObjectSize(value);
            }
        }

        // getDeclaredFields counts only the runtime class's own fields. With 3 fields, (16 + 24) /
        // 1024 is 0, which is raised to 1, so any object with fewer than 126 fields costs 1.
        private int estimateObjectSize(Object obj) {
            // 基本对象大小（约16字节）
            int baseSize = 16;
            // 字段数量影响
            int fieldCount = obj.getClass().getDeclaredFields().length;
            // 每个字段平均占用8字节（保守估计）
            return Math.max(1, (baseSize + fieldCount * 8) / 1024);
        }

        private int estimateCollectionSize(Collection<?> collection) {
            if (collection.isEmpty()) return 0;

            // 采样前几个元素估算平均大小
            int sampleSize = Math.min(collection.size(), 5);
            int totalSampleSize = 0;
            int count = 0;

            for (Object obj : collection) {
                if (count >= sampleSize) break;
                totalSampleSize += estimateSize(obj);
                count++;
            }

            // Ten strings of 2 KiB each sample at 2 KiB apiece, so the average is 2 and the
            // collection costs 20.
            int averageSize = count > 0 ? totalSampleSize / count : 0;
            // Estimated size of collection in KiB, at least 1 to cover its base overhead
            return Math.max(1, averageSize * collection.size());
        }

        // 估算Map大小
        private int estimateMapSize(Map<?, ?> map) {
            if (map.isEmpty()) return 0;

            int sampleSize = Math.min(map.size(), 3);
            int totalSampleSize = 0;
            int count = 0;

            // Only the first three entries are sampled, and each adds both its key and its value
            // estimate.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (count >= sampleSize) break;
                totalSampleSize += estimateSize(entry.getKey()) + estimateSize(entry.getValue());
                count++;
            }

            int averageEntrySize = count > 0 ? totalSampleSize / count : 0;
            // Estimated size of map in KiB, at least 1 to cover its base overhead
            return Math.max(1, averageEntrySize * map.size());
        }
    };

    private SailDataCache() {
    }

    /**
     * The volatile read lets the first, unsynchronized check see a fully built instance; the
     * second check inside the lock stops two racing threads from each creating one.
     */
    public static SailDataCache getInstance() {
        if (instance == null) {
            synchronized (SailDataCache.class) {
                if (instance == null) {
                    instance = new SailDataCache();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the one shared cache, so every caller sees and evicts the same entries.
     */
    public LruCache getCache() {
        return this.cache;
    }
}
