/*
 * Collects parsed TLV entries in a HashMap keyed by tag, so adding an entry whose tag is already
 * present replaces the earlier one; addAll merges another map under the same rule.
 */
package com.brilalix.sail.vd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import strings.StringDecoder;

/**
 * TLV映射。
 */
public class TlvMap {
    /** TLV条目集合。 */
    public Map entries = new HashMap();

    /**
     * 获取TLV条目集合。
     * @return TLV条目集合。
     */
    public Map getEntries() {
        // Returns the live map itself, so changes made by callers show up here.
        return entries;
    }

    /**
     * 添加TLV条目。
     * @param entry TLV条目。
     */
    public void add(TlvEntry entry) {
        entries.put(entry.tag, entry);
    }

    /**
     * 添加TLV映射。
     * @param tlvs TLV映射。
     */
    public void addAll(TlvMap tlvs) {
        entries.putAll(tlvs.getEntries());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        // HashMap iteration order, not insertion order, decides the order of the output.
        Set entrySet = entries.entrySet();
        Iterator iterator = entrySet.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            sb.append(StringDecoder.decode(5087));
            sb.append(((TlvEntry)entry.getValue()).toString());
        }

        // Drops the first character of the joined text and wraps the rest in a decoded prefix and
        // suffix; an empty map gives its own decoded string instead.
        if (sb.length() > 0) {
            return StringDecoder.decode(5088)
                    + sb.substring(1)
                    + StringDecoder.decode(5089);
        } else {
            return StringDecoder.decode(5090);
        }
    }
}
