package com.brilalix.sail.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Files of cached language packages, one per cache key under the app's files directory.
 */
public final class CacheStore {
    private CacheStore() {
    }

    public static String filePath(Context context, String cacheKey) {
        File dir = new File(context.getFilesDir(), "sail_lang_cache");
        return new File(dir, cacheKey.replaceAll("[^A-Za-z0-9._-]", "_") + ".json").getPath();
    }

    /** True when the file is older than the given days; a missing file is not expired. */
    public static boolean isExpired(String path, int validityDays) {
        File file = new File(path);
        return file.exists() && validityDays > 0
                && System.currentTimeMillis() - file.lastModified() > validityDays * 86_400_000L;
    }

    public static void delete(String path) {
        new File(path).delete();
    }

    /** The file's text, or null when there is none. */
    public static String read(String path) throws IOException {
        File file = new File(path);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
    }

    public static void write(String path, String content) throws IOException {
        File file = new File(path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }
}
