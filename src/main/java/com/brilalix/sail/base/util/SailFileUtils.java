/*
 * Byte-copying helpers that share one 8 KiB buffer loop. copy and writeFile stream an InputStream
 * into an output and close both once the input ends. copyDir and mergeDir walk a source directory
 * recursively, recreate its tree under a target and copy each regular file. mergeDir deletes an
 * existing target file before writing it, while copyDir opens the target for writing directly. The
 * static block initialises StringDecoder for this class before any member runs.
 */
package com.brilalix.sail.base.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import runtime.StringDecoder;

public class SailFileUtils {
    /**
     * 1024 * 8 = 8192 bytes per read.
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 8;
    public static final String TEMP_FILE_SUFFIX = null;

    static {
        StringDecoder.init(SailFileUtils.class, 397);
    }

    /**
     * Both streams are closed only after read returns -1; if a read or write throws, the exception
     * propagates and neither stream is closed here.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bArr = new byte[DEFAULT_BUFFER_SIZE];
        while (true) {
            int read = inputStream.read(bArr);
            if (read == -1) {
                outputStream.close();
                inputStream.close();
                return;
            }
            outputStream.write(bArr, 0, read);
        }
    }

    public static void copyDir(File file, File file2) throws IOException {
        // A null or missing source is a silent no-op; the target directory is created even when
        // the source has no entries.
        if (file == null || !file.exists()) {
            return;
        }
        file2.mkdirs();
        for (File file3 : file.listFiles()) {
            if (file3.isFile()) {
                FileInputStream fileInputStream = new FileInputStream(file3);
                FileOutputStream fileOutputStream = new FileOutputStream(new File(file2, file3.getName()));
                byte[] bArr = new byte[DEFAULT_BUFFER_SIZE];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.close();
                fileInputStream.close();
            } else {
                // Subdirectories recurse with a target child of the same name, so the relative
                // layout is preserved.
                copyDir(file3, new File(file2, file3.getName()));
            }
        }
    }

    public static void mergeDir(File file, File file2) throws IOException {
        if (file == null || !file.exists()) {
            return;
        }
        file2.mkdirs();
        for (File file3 : file.listFiles()) {
            if (file3.isFile()) {
                FileInputStream fileInputStream = new FileInputStream(file3);
                File file4 = new File(file2, file3.getName());
                // An existing file of the same name is replaced, so files found only in the target
                // survive while overlapping ones take the source's content.
                if (file4.exists()) {
                    file4.delete();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file4);
                byte[] bArr = new byte[DEFAULT_BUFFER_SIZE];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.close();
                fileInputStream.close();
            } else {
                mergeDir(file3, new File(file2, file3.getName()));
            }
        }
    }

    public static void writeFile(String str, InputStream inputStream) throws IOException {
        // str is a file path; closing the buffered stream at end of input also flushes its last
        // buffered bytes.
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(str));
        byte[] bArr = new byte[DEFAULT_BUFFER_SIZE];
        while (true) {
            int read = inputStream.read(bArr);
            if (-1 == read) {
                inputStream.close();
                bufferedOutputStream.close();
                return;
            }
            bufferedOutputStream.write(bArr, 0, read);
        }
    }
}
