/*
 * Splices a key/value entry into JSON text by string position, without parsing it. Decoded markers
 * decide whether the entry goes inside an object or into an array.
 */
package com.brilalix.sail.util6;

import strings.StringDecoder;

public abstract class JsonInjector {

    public static String insertValue(String json, String key, String value) {
        int index = json.indexOf(StringDecoder.decode(11367));
        if (index == -1) {
            // 插入到 '{' 之后
            int i = json.indexOf(StringDecoder.decode(11368));
            // The search starts 6 characters past the marker. If the marker is absent, i is -1, so
            // the search starts at index 5.
            int j = json.indexOf(123, i+6);
            return insertAt(json, key, value, j+1, true);
        } else {
            // 插入到 '[' 之后
            index = index + 4;
            int i = json.indexOf(91, index);
            return insertAt(json, key, value, i+1, false);
        }
    }

    /**
     * The result is the JSON up to position, then the entry, then the rest of the JSON. Inside an
     * object the entry gets a decoded prefix and suffix; in an array it is followed by a comma.
     */
    public static String insertAt(String json, String key, String value, int position, boolean insideObject) {
        StringBuilder sb = new StringBuilder();
        sb.append(json.substring(0, position));

        if (insideObject) {
            sb.append(StringDecoder.decode(11369));
        }

        sb.append(buildEntry(key, value));

        if (insideObject) {
            sb.append(StringDecoder.decode(11370));
        } else {
            sb.append(',');
        }

        sb.append(json.substring(position));

        return sb.toString();
    }

    /**
     * The key and the value are concatenated as given, so any quoting or escaping must already be
     * in them.
     */
    public static String buildEntry(String key, String value) {
        return StringDecoder.decode(11371)
                + key
                + StringDecoder.decode(11372)
                + value
                + StringDecoder.decode(11373);
    }

}
