/*
 * Stand-in for the app's hidden-string class aj: it decodes nothing and hands every call to
 * strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package njawb;

public final class aj {
    private aj() {}

    public static String b(int id) {
        return strings.StringDecoder.decode(id);
    }

    public static void a(Class<?> cls, int id) {
        strings.StringDecoder.init(cls, id);
    }
}
