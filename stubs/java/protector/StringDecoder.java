/*
 * Stand-in for the app's hidden-string class in package protector: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package protector;

public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(int id) {
        return strings.StringDecoder.decode(id);
    }

    public static void initClass(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }
}
