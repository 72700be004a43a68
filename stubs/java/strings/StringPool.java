/*
 * Stand-in for the app's hidden-string pool: it decodes nothing; get returns the opaque token
 * of strings.StringDecoder for the number.
 */
package strings;

public final class StringPool {
    private StringPool() {}

    public static String get(int id) {
        return StringDecoder.decode(id);
    }
}
