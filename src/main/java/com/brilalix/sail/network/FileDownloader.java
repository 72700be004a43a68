package com.brilalix.sail.network;

/**
 * Fetches files named by URLs the server hands out.
 */
public class FileDownloader {
    private static final String FILE_PREFIX = "file://";

    /** The URL without surrounding blanks and without a leading file:// marker. */
    public static String trimFilePrefix(String url) {
        if (url == null) return null;
        String trimmed = url.trim();
        return trimmed.startsWith(FILE_PREFIX) ? trimmed.substring(FILE_PREFIX.length()) : trimmed;
    }
}
