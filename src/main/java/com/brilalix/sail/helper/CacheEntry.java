/*
 * Splits a local file URL that lies under the offline root directory into an app id, a version and
 * a page path, so a cached page can be checked by app and version. parse returns null when the URL
 * is empty, does not contain the root prefix, or lacks either of the first two parts.
 */
package com.brilalix.sail.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.brilalix.sail.offline.VersionFileLocator;

import java.io.File;

import strings.StringDecoder;

/**
 * 离线页面URL解析
 */
public class CacheEntry {
    public String appId;
    public String version;
    public String path;

    public static CacheEntry parse(String url) {
        if (TextUtils.isEmpty(url)) return null;
        String prefix = VersionFileLocator.getInstance().getRootDir()
                .getAbsolutePath() + File.separator;
        String[] parts = url.split(prefix);
        if (parts.length < 2) return null;
        // The limit of 3 keeps every later separator inside the third part, so the rest of the
        // page path is never split further; a single part means no version and gives null.
        parts = parts[1].split(StringDecoder.decode(15259), 3);
        if (parts.length < 2) return null;

        CacheEntry result = new CacheEntry();
        result.appId = parts[0];
        result.version = parts[1];
        // With only app id and version present, the path starts from a decoded default before the
        // decoded replacement is applied.
        String fullUrl = parts.length == 3 ? parts[2] : StringDecoder.decode(15260);
        fullUrl = fullUrl.replaceFirst(StringDecoder.decode(15261), StringDecoder.decode(15260));
        Uri uri = Uri.parse(fullUrl);
        String path = uri.getPath();
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            // 只保留 fragment 的第一段
            String[] params = fragment.split(StringDecoder.decode(15262), 2);
            path += StringDecoder.decode(15263) + params[0];
        }
        result.path = path;

        return result;
    }
}
