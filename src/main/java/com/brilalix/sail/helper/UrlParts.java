/*
 * Parses a URL with java.net.URL into its host and a path used for permission checks. The path
 * drops its first character when it starts with a decoded prefix, and a non-empty reference is
 * appended after a decoded separator, cut before the first match of a decoded marker when one is
 * present. Empty input or a malformed URL yields null, and the malformed case is logged at debug
 * level.
 */
package com.brilalix.sail.helper;

import android.text.TextUtils;

import com.brilalix.sail.util.Logger2;

import java.net.MalformedURLException;
import java.net.URL;

import strings.StringDecoder;

public class UrlParts {
    public String host;
    public String path;

    public static UrlParts parse(String url) {
        if (TextUtils.isEmpty(url)) return null;

        try {
            UrlParts result = new UrlParts();
            URL parsedURL = new URL(url);
            result.host = parsedURL.getHost();
            String path = parsedURL.getPath();
            if (path.startsWith(StringDecoder.decode(15240))) path = path.substring(1);
            String ref = parsedURL.getRef();
            if (!TextUtils.isEmpty(ref)) {
                if (ref.contains(StringDecoder.decode(15241)))
                    path += StringDecoder.decode(15242) + ref.split(StringDecoder.decode(15243))[0];
                else
                    path += StringDecoder.decode(15242) + ref;
            }
            result.path = path;
            return result;
        } catch (MalformedURLException ex) {
            String error = String.format(StringDecoder.decode(15244), url, ex.getMessage());
            Logger2.logDebug(StringDecoder.decode(15245), error);
            return null;
        }
    }
}
