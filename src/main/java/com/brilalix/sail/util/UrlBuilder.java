package com.brilalix.sail.util;

/**
 * Resolves a module's package URL against the version metadata URL.
 */
public final class UrlBuilder {
    private UrlBuilder() {
    }

    /** An absolute path is kept; a relative one is taken from the base URL's folder. */
    public static String build(String baseUrl, String path) {
        if (path == null || path.isEmpty()) return baseUrl;
        if (path.contains("://") || baseUrl == null) return path;
        String base = baseUrl.substring(0, baseUrl.lastIndexOf('/') + 1);
        return base + (path.startsWith("/") ? path.substring(1) : path);
    }
}
