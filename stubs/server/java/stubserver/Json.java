/*
 * Stand-in back end (test scope): a minimal JSON writer and a reader for flat JSON objects,
 * so the stand-in server needs nothing beyond the JDK.
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private Json() {}

    static String write(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) out.append(',');
                first = false;
                write(String.valueOf(e.getKey()), out);
                out.append(':');
                write(e.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) out.append(',');
                first = false;
                write(item, out);
            }
            out.append(']');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
    }

    /** Reads the top-level members of a JSON object; nested values are kept as their JSON text. */
    static Map<String, String> readFlat(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        int[] pos = {skip(text, 0)};
        if (pos[0] >= text.length() || text.charAt(pos[0]) != '{') return map;
        pos[0]++;
        while (true) {
            pos[0] = skip(text, pos[0]);
            if (pos[0] >= text.length() || text.charAt(pos[0]) == '}') return map;
            String key = readString(text, pos);
            pos[0] = skip(text, pos[0]) + 1; // ':'
            pos[0] = skip(text, pos[0]);
            String value;
            if (text.charAt(pos[0]) == '"') {
                value = readString(text, pos);
            } else {
                int start = pos[0], depth = 0;
                boolean inString = false;
                for (; pos[0] < text.length(); pos[0]++) {
                    char c = text.charAt(pos[0]);
                    if (inString) {
                        if (c == '\\') pos[0]++;
                        else if (c == '"') inString = false;
                    } else if (c == '"') inString = true;
                    else if (c == '{' || c == '[') depth++;
                    else if (c == '}' || c == ']') {
                        if (depth == 0) break;
                        depth--;
                    } else if (c == ',' && depth == 0) break;
                }
                value = text.substring(start, pos[0]).trim();
                if (value.equals("null")) value = null;
            }
            map.put(key, value);
            pos[0] = skip(text, pos[0]);
            if (pos[0] < text.length() && text.charAt(pos[0]) == ',') pos[0]++;
        }
    }

    private static int skip(String text, int i) {
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        return i;
    }

    private static String readString(String text, int[] pos) {
        StringBuilder sb = new StringBuilder();
        int i = pos[0] + 1;
        for (; i < text.length() && text.charAt(i) != '"'; i++) {
            char c = text.charAt(i);
            if (c == '\\') {
                char n = text.charAt(++i);
                switch (n) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(text.substring(i + 1, i + 5), 16)); i += 4; break;
                    default: sb.append(n);
                }
            } else sb.append(c);
        }
        pos[0] = i + 1;
        return sb.toString();
    }
}
