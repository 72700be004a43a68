package com.brilalix.sail.net;

import android.net.Uri;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import strings.StringDecoder;

/** Utility for parsing URLs. */
public abstract class UrlParser {

  /**
   * Plain holder. The no-argument constructor leaves every field null.
   */
  public static class ParsedUrl {
    public String url;
    public String host;
    public String path;
    public String fragment;
    public Map params;

    /**
     * Argument order puts fragment before path, unlike the field order.
     */
    public ParsedUrl(String url, String host, String fragment, String path, Map params) {
      this.url = url;
      this.host = host;
      this.fragment = fragment;
      this.path = path;
      this.params = params;
    }

    public ParsedUrl() {}

    public String getHost() {
      return host;
    }

    public Map getParams() {
      return params;
    }

    public String getPath() {
      return path;
    }

    public String getFragment() {
      return fragment;
    }
  }

  public static URL toUrl(String s) {
    // Returns null instead of throwing for null, empty or marker-less input and for strings URL
    // rejects.
    if (s == null || s.length() == 0 || !s.contains(StringDecoder.decode(19278))) return null;
    try {
      return new URL(s);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public static Map parseQuery(Uri uri) {
    if (uri == null) return null;
    Map map = new HashMap<>();
    for (String key : uri.getQueryParameterNames()) {
      map.put(key, uri.getQueryParameter(key));
    }
    return map;
  }

  public static boolean startsWithPrefix(String url) {
    return url.startsWith(StringDecoder.decode(19273));
  }

  /**
   * Unparseable input yields an empty ParsedUrl, never null.
   */
  public static ParsedUrl parse(String url) {
    URL uri = toUrl(url);
    if (uri == null) {
      return new ParsedUrl();
    } else {
      String host = getHost(uri);
      String path = getPath(uri);
      String fragment = getFragment(uri);
      Map params = extractQuery(uri);
      // Both steps read the original fragment and act only when the real query gave no parameters.
      String strippedFragment = stripFragmentQuery(fragment, params);
      params = parseFragmentParams(fragment, params);
      return new ParsedUrl(url, host, strippedFragment, path, params);
    }
  }

  public static Map extractQuery(URL uri) {
    if (uri == null) return null;
    return parseQuery(Uri.parse(uri.toString()));
  }

  public static String getPath(URL uri) {
    return uri == null ? null : uri.getPath();
  }

  /**
   * Cuts the fragment at the first marker only when params is null or empty; otherwise returns it
   * unchanged.
   */
  public static String stripFragmentQuery(String fragment, Map params) {
    if (params == null || params.size() <= 0) {
      if (fragment != null && fragment.contains(StringDecoder.decode(19272))) {
        return fragment.substring(0, fragment.indexOf(StringDecoder.decode(19272)));
      }
    }
    return fragment;
  }

  public static String getFragment(URL uri) {
    return uri == null ? null : uri.getRef();
  }

  public static String getHost(URL uri) {
    return uri == null ? null : uri.getHost();
  }

  /**
   * Only when the query gave no params, builds a new map from the text after the fragment marker.
   * The + 1 skips one character past the marker. Later duplicate keys overwrite earlier ones.
   */
  public static Map parseFragmentParams(String fragment, Map params) {
    if (params == null || params.size() <= 0) {
      if (fragment != null && fragment.contains(StringDecoder.decode(19274))) {
        params = new HashMap<>();
        String query = fragment.substring(fragment.indexOf(StringDecoder.decode(19274)) + 1);
        for (String param : query.split(StringDecoder.decode(19275))) {
          String[] p = param.split(StringDecoder.decode(19276));
          // Only p[1] is kept, so text after a second separator is dropped.
          if (p.length > 1) {
            params.put(p[0], p[1]);
          } else if (!Objects.equals(p[0], StringDecoder.decode(19277))) {
            params.put(p[0], StringDecoder.decode(19277));
          }
        }
      }
    }
    return params;
  }
}
