/*
 * Stand-in for the app's hidden-string class in package codec: it decodes nothing and hands
 * every call to strings.StringDecoder (opaque tokens; fields filled from the linked resources).
 */
package codec;

public final class StringDecoder {
    private StringDecoder() {}

    public static String b(int id) {
        return strings.StringDecoder.decode(id);
    }
}
