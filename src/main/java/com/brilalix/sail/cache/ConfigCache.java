package com.brilalix.sail.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.brilalix.sail.common.cache.disk.DiskException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's cache: objects in memory, written through to files under the app's files dir so
 * they outlive the process; bitmaps in a memory LRU cache.
 */
public class ConfigCache {
    private static final ConfigCache INSTANCE = new ConfigCache();
    private final Map<String, Object> memory = new ConcurrentHashMap<>();
    private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private File dir;
    private boolean memoryOnly;

    public static ConfigCache getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean memoryOnly) {
        this.memoryOnly = memoryOnly;
        this.dir = new File(context.getFilesDir(), "sail_cache");
        dir.mkdirs();
    }

    private File fileOf(String key) {
        return new File(dir, Integer.toHexString(key.hashCode()) + "_" + key.length());
    }

    public Object get(String key) throws DiskException {
        Object value = memory.get(key);
        if (value != null || memoryOnly || dir == null) return value;
        File file = fileOf(key);
        if (!file.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            value = in.readObject();
            memory.put(key, value);
            return value;
        } catch (Exception e) {
            throw new DiskException(key, e);
        }
    }

    public void put(String key, Object value) throws DiskException {
        memory.put(key, value);
        if (memoryOnly || dir == null || !(value instanceof Serializable)) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            throw new DiskException(key, e);
        }
    }

    public void remove(String key) throws DiskException {
        memory.remove(key);
        if (dir != null) {
            File file = fileOf(key);
            if (file.exists() && !file.delete()) throw new DiskException(key, null);
        }
    }

    public void putBitmap(String key, Bitmap bitmap) throws DiskException {
        bitmaps.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) throws DiskException {
        return bitmaps.get(key);
    }
}
