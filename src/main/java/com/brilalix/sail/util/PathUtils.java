/*
 * Joins a decoded prefix, the absolute path of the installed-info file that VersionFileLocator
 * gives for uriId and hash, a separator, and subPath.
 */
package com.brilalix.sail.util;

import java.io.File;

import com.brilalix.sail.offline.VersionFileLocator;

import guard.StringDecoder;

public abstract class PathUtils {
    public static String buildPath(String uriId, String hash, String subPath) {
        String dir = VersionFileLocator.getInstance().getInstalledInfoFile(uriId, hash).getAbsolutePath();
        return StringDecoder.decode(7436) + dir + File.separator + subPath;
    }
}
