/*
 * Caches strings in a fixed array of buckets so repeated names can share one instance. The bucket
 * is picked with hash & (tableSize - 1), and each bucket holds one string. On a collision the
 * stored string stays unless addSymbolOrCache is asked to cache the new one.
 */
package com.brilalix.sail.json;

import com.alibaba.fastjson.JSON;

import decoder.StringDecoder;

public class SymbolTable {

  public static String substring(String s, int start, int len) {
    char[] c = new char[len];
    s.getChars(start, start + len, c, 0);
    return new String(c);
  }

  public final int indexMask;
  public final String[] buckets;

  public SymbolTable(int tableSize) {
    // With a table size of 512 the mask is 511, so the low nine bits of the hash choose the
    // bucket.
    indexMask = tableSize - 1;

    buckets = new String[tableSize];

    addSymbol(StringDecoder.decode(16767), 0, 4, 1185263);
    addSymbol(JSON.DEFAULT_TYPE_KEY, 0, JSON.DEFAULT_TYPE_KEY.length(), JSON.DEFAULT_TYPE_KEY.hashCode());
  }

  public String addSymbol(String buffer, int offset, int len, int hash) {
    return addSymbolOrCache(buffer, offset, len, hash, false);
  }

  public String addSymbolOrCache(String buffer, int offset, int len, int hash, boolean cache) {
    int index = hash & indexMask;
    String match = buckets[index];
    if (match != null) {
      // A hit needs an equal hash, an equal length and the same characters at offset, and then the
      // cached instance itself is returned.
      if ((hash == match.hashCode()) && len == match.length() && buffer.startsWith(match, offset)) {
        return match;
      }
      String symbol = substring(buffer, offset, len);
      if (cache) {
        buckets[index] = symbol;
      }
      return symbol;
    }

    // New strings are interned before being stored, so a bucket entry is the same instance as any
    // interned copy of that text.
    if (len != buffer.length()) {
      buffer = substring(buffer, offset, len).intern();
    } else {
      buffer = buffer.intern();
    }

    buckets[index] = buffer;
    return buffer;
  }

  public String addSymbolChars(char[] buffer, int offset, int len, int hash) {
    int index = hash & indexMask;
    String match = buckets[index];
    if (match != null) {
      if ((hash == match.hashCode()) && len == match.length()) {
        boolean eq = true;
        for (int i = 0; i < len; i++) {
          if (buffer[offset + i] != match.charAt(i)) {
            eq = false;
            break;
          }
        }
        if (eq) {
          return match;
        }
      }
      return new String(buffer, offset, len);
    }

    String str = new String(buffer, offset, len).intern();
    buckets[index] = str;
    return str;
  }
}
