package com.brilalix.sail.storage;

import android.util.Base64;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.common.cache.disk.BaseFileCache;
import com.brilalix.sail.common.cache.disk.DiskException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A file cache in a named folder under the app's files dir; a key's file name is the key in
 * URL-safe Base64, so any key can be stored.
 */
public class DiskCache extends BaseFileCache {
    private final String name;
    private File dir;
    private final List<String> keys = new ArrayList<>();

    public DiskCache(String name) {
        this.name = name;
    }

    private File fileOf(String key) {
        return new File(dir, Base64.encodeToString(key.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
    }

    @Override
    public void init() {
        dir = new File(AppContext.getContext().getFilesDir(), name);
        dir.mkdirs();
    }

    @Override
    public synchronized void load() throws DiskException {
        keys.clear();
        File[] files = dir.listFiles();
        if (files == null) throw new DiskException(name, null);
        for (File f : files) {
            keys.add(new String(Base64.decode(f.getName(), Base64.URL_SAFE), StandardCharsets.UTF_8));
        }
    }

    @Override
    public byte[] read(String key) throws DiskException {
        File file = fileOf(key);
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) off += n;
            return data;
        } catch (IOException e) {
            throw new DiskException(key, e);
        }
    }

    @Override
    public void write(String key, byte[] data) throws DiskException {
        if (data == null) {
            delete(key);
            return;
        }
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(data);
        } catch (IOException e) {
            throw new DiskException(key, e);
        }
    }

    @Override
    public void delete(String key) throws DiskException {
        File file = fileOf(key);
        if (file.exists() && !file.delete()) throw new DiskException(key, null);
    }
}
