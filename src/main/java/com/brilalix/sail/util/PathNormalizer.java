package com.brilalix.sail.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Resolves "." and ".." segments of a path, so a path that climbs out of its root can be told.
 */
public class PathNormalizer {
    public static String normalizePath(String path) {
        Deque<String> parts = new ArrayDeque<>();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) {
                if (!parts.isEmpty() && !parts.peekLast().equals("..")) parts.pollLast();
                else if (!path.startsWith("/")) parts.addLast(part);
            } else {
                parts.addLast(part);
            }
        }
        StringBuilder sb = new StringBuilder();
        for (String part : parts) sb.append('/').append(part);
        return path.startsWith("/") || sb.length() == 0 ? (sb.length() == 0 ? "/" : sb.toString()) : sb.substring(1);
    }
}
