/*
 * Stand-in for the app's hidden-string class in package stringpool: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package stringpool;

public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(int id) {
        return strings.StringDecoder.decode(id);
    }
}
