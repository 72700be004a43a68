/*
 * Stand-in for the app's hidden-string class in package decoder: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package decoder;

public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(int id) {
        return strings.StringDecoder.decode(id);
    }

    public static String getString(int id) {
        return strings.StringDecoder.decode(id);
    }

    public static void init(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void initClass(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void initConstants(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void initFields(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void initStrings(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void loadConstants(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void loadFields(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }

    public static void register(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }
}
