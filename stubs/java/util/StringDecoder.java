/*
 * Stand-in for the app's hidden-string class in package util: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package util;

public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(int id) {
        return strings.StringDecoder.decode(id);
    }
}
