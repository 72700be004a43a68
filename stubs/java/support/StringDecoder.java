/*
 * Stand-in for the app's hidden-string class in package support: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package support;

public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(int id) {
        return strings.StringDecoder.decode(id);
    }

    public static void init(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }
}
