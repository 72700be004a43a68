/*
 * Stand-in for the app's hidden-string class in package loader: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package loader;

public final class StringDecoder {
    private StringDecoder() {}

    public static void fill(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void initFields(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void initialize(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void register(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }
}
