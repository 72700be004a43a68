/*
 * Stores byte payloads as plain files under filesDir/userId/bizId, one file per key, using the key
 * directly as the file name. The directory is created by the first write, and clear and delete
 * treat a missing target as success. Read and write copy data in 10 KiB chunks.
 */
package com.brilalix.sail.storage;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

class SailFileStorage {
    private final int BUFFER_SIZE = 1024 * 10;
    private final File rootDir;

    public SailFileStorage(Context context, String userId, String bizId) {
        File file = new File(context.getFilesDir(), userId);
        rootDir = new File(file, bizId);
    }

    public boolean clear() {
        if (rootDir.exists()) {
            return deleteFolder(rootDir);
        } else {
            return true;
        }
    }

    public boolean deleteFolder(String folderPath) {
        return deleteFolder(new File(folderPath));
    }

    /**
     * Children are deleted depth-first and their results are ignored. The return value is whether
     * the folder itself was deleted, which fails if any child remained. A null or missing folder
     * returns true.
     */
    public boolean deleteFolder(File folder) {
        if (folder != null && folder.exists()) {
            if (folder.isDirectory()) {
                File[] subFiles = folder.listFiles();
                if (subFiles != null) {
                    for (File childFile : subFiles) {
                        deleteFolder(childFile);
                    }
                }
            }
            return folder.delete();
        }
        return true;
    }

    /**
     * A missing file counts as deleted, so callers can remove keys that never had a file.
     */
    public boolean delete(String key) {
        File file = new File(rootDir, key);
        if (file.exists()) {
            return file.delete();
        } else {
            return true;
        }
    }

    /**
     * Returns null both when the file is missing and on any read error, so callers cannot tell the
     * two apart.
     */
    public byte[] read(String key) {
        File file = new File(rootDir, key);
        if (!file.exists()) {
            return null;
        } else {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            try (FileInputStream input = new FileInputStream(file)) {
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }
                input.close();
                return output.toByteArray();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Creates the directory chain on demand and overwrites any existing file for the key. Any
     * exception during the copy returns false.
     */
    public boolean write(String key, byte[] data) {
        if (!rootDir.exists()) {
            if (!rootDir.mkdirs()) {
                return false;
            }
        }
        File file = new File(rootDir, key);
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileOutputStream output = new FileOutputStream(file)) {
            int length;
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
