package com.brilalix.sail.storage;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import java.util.Collection;
import java.util.Map;

class SailDataCache {
    private static volatile SailDataCache instance = null;
    /**
     * Capacity is in KiB, one eighth of the maximum heap. Example: a 256 MiB heap gives 262144 / 8
     * = 32768.
     */
    private final LruCache<String, Object> cache = new LruCache<String, Object>((int) (Runtime.getRuntime().maxMemory() / 1024L) / 8) {
        @Override
        public int sizeOf(String key, Object value) {
            return estimateSize(value);
        }

        private int estimateSize(Object value) {
            if (value == null) {
                return 0;
            } else if (value instanceof Bitmap) {
                // All sizes are in KiB with integer division, so anything under 1024 bytes counts
                // as 0.
                return ((Bitmap) value).getAllocationByteCount() / 1024;
            } else if (value instanceof String) {
                return ((String) value).getBytes().length / 1024;
            } else if (value instanceof byte[]) {
                return ((byte[]) value).length / 1024;
            } else if (value instanceof Collection) {
                return estimateCollectionSize((Collection<?>) value);
            } else if (value instanceof Map) {
                return estimateMapSize((Map<?, ?>) value);
            } else {
                return estimateObjectSize(value);
            }
        }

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

            int averageSize = count > 0 ? totalSampleSize / count : 0;
            // Add base overhead of collection (16 bytes) and estimated size of collection
            return (16 + averageSize * collection.size()) / 1024;
        }

        // 估算Map大小
        private int estimateMapSize(Map<?, ?> map) {
            if (map.isEmpty()) return 0;

            // Samples at most three entries and counts both the key and the value of each.
            int sampleSize = Math.min(map.size(), 3);
            int totalSampleSize = 0;
            int count = 0;

            for (Map.Entry<?, ?> entry : map.entrySet()) {
                if (count >= sampleSize) break;
                totalSampleSize += estimateSize(entry.getKey()) + estimateSize(entry.getValue());
                count++;
            }

            int averageEntrySize = count > 0 ? totalSampleSize / count : 0;
            // Add base overhead of map (32 bytes) and estimated size of map
            return (32 + averageEntrySize * map.size()) / 1024;
        }
    };

    private SailDataCache() {
    }

    /**
     * Double-checked locking. The volatile field ensures other threads see a fully constructed
     * instance.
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
     * Returns the one shared cache, not a copy, so every caller works on the same LRU contents.
     */
    public LruCache getCache() {
        return this.cache;
    }
}
