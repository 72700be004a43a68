package com.brilalix.sail.uncompress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip archive into a folder; an entry that would land outside the folder fails the
 * task.
 */
public class ZipUncompressTask {
    protected final String source;
    protected final String target;
    protected final UncompressCallback callback;

    public ZipUncompressTask(String source, String target, UncompressCallback callback) {
        this.source = source;
        this.target = target;
        this.callback = callback;
    }

    public void execute() {
        try {
            unpack();
        } catch (IOException e) {
            if (callback != null) callback.onError(e.getMessage());
            return;
        }
        if (callback != null) callback.onComplete(target);
    }

    protected void unpack() throws IOException {
        File root = new File(target);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(source))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                write(root, entry.getName(), entry.isDirectory(), in);
            }
        }
    }

    static void write(File root, String name, boolean directory, InputStream in) throws IOException {
        File out = new File(root, name);
        String path = out.getCanonicalPath();
        String rootPath = root.getCanonicalPath();
        if (!path.equals(rootPath) && !path.startsWith(rootPath + File.separator)) {
            throw new IOException(name);
        }
        if (directory) {
            out.mkdirs();
            return;
        }
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) os.write(buf, 0, n);
        }
    }
}
