package com.brilalix.sail.uncompress;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Unpacks a gzip-compressed tar archive (ustar headers; regular files and folders) into a folder.
 */
public class TarGzUncompressTask extends ZipUncompressTask {

    public TarGzUncompressTask(String source, String target, UncompressCallback callback) {
        super(source, target, callback);
    }

    @Override
    protected void unpack() throws IOException {
        File root = new File(target);
        try (DataInputStream in = new DataInputStream(new GZIPInputStream(new FileInputStream(source)))) {
            byte[] header = new byte[512];
            while (true) {
                try {
                    in.readFully(header);
                } catch (EOFException e) {
                    return;
                }
                String name = text(header, 0, 100);
                if (name.isEmpty()) return;
                String prefix = text(header, 345, 155);
                if (!prefix.isEmpty()) name = prefix + "/" + name;
                long size = Long.parseLong(text(header, 124, 12).isEmpty() ? "0" : text(header, 124, 12), 8);
                char type = (char) header[156];
                InputStream body = new FilterInputStream(in) {
                    long left = size;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        if (left <= 0) return -1;
                        int n = super.read(b, off, (int) Math.min(len, left));
                        if (n > 0) left -= n;
                        return n;
                    }

                    @Override
                    public void close() {
                    }
                };
                boolean file = type == '0' || type == 0;
                if (file || type == '5') {
                    write(root, name, !file, body);
                }
                long padded = (size + 511) / 512 * 512;
                in.readFully(new byte[(int) (file ? padded - size : padded)]);
            }
        }
    }

    private static String text(byte[] b, int off, int len) {
        int end = off;
        while (end < off + len && b[end] != 0) end++;
        return new String(b, off, end - off, StandardCharsets.US_ASCII).trim();
    }
}
