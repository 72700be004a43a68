package com.brilalix.sail.media;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;

import decoder.StringDecoder;

/**
 *  title: 增量追加写入 JSON 内容
 *
 */
public class JsonFileWriter {
    /**
     * Creates missing parent directories and the file, throwing if either cannot be created.
     */
    private void ensureFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                throw new IOException(StringDecoder.decode(598) + parent);
            }
        }

        if (!file.exists()) {
            if (!file.createNewFile()) {
                throw new IOException(StringDecoder.decode(599) + file.getPath());
            }
        }
    }

    /**
     * For an absent or empty file, content is written whole, so it must be a complete JSON array.
     * Otherwise its entries are merged into the existing array.
     */
    public synchronized void appendJsonEntry(File file, String content) throws IOException {
        if (!file.exists() || file.length() == 0) {
            ensureFile(file);
            overwriteFile(file, content);
        } else {
            appendToJsonArray(file, content);
        }
    }

    private void appendToJsonArray(File file, String content) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, StringDecoder.decode(600))) {
            long length = raf.length();
            if (length > 0) {
                raf.seek(length - 1);
                byte lastByte = raf.readByte();
                // The closing bracket becomes a comma so new entries continue the array. If the
                // last byte is not ']', nothing is overwritten and the entries are appended
                // directly.
                if (lastByte == ']') {
                    raf.seek(length - 1);
                    raf.write(',');
                }
            } else {
                // Not reached from appendJsonEntry, which handles empty files itself.
                raf.write('[');
            }

            // The writer shares the file descriptor, so it writes at the current position, right
            // after the last byte.
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(raf.getFD()))) {
                // Drops the first and last character of content. Content shorter than two
                // characters throws here.
                String insertContent = content.substring(1, content.length() - 1) + StringDecoder.decode(601);
                writer.write(insertContent);
                writer.flush();
            }
        }
    }

    private void overwriteFile(File file, String content) throws IOException {
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {
            writer.write(content);
        }
    }
}
