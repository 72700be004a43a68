/*
 * Stand-in for the app's hidden-string class (the real one is not part of this tree).
 * It decodes nothing: a text call returns an opaque token made from the number alone
 * (letters and digits only; one number, one token). A field-filling call on a nested class
 * of an R class sets each static field from the resources that the build linked (the
 * generated class build.gen.R), by the field's own name; on any other class it gives each
 * unset static String field (also a final one left null) a token of the same kind.
 */
package strings;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class StringDecoder {
    private static final String LINKED_R = "build.gen.R$";

    private StringDecoder() {}

    public static String decode(int id) {
        return "s" + Integer.toUnsignedString(id, 36);
    }

    public static void init(Class<?> cls, int id) {
        Class<?> outer = cls.getEnclosingClass();
        // SailResourceIds is the tree's R class of com.brilalix.sail under another name.
        if (outer != null && (outer.getSimpleName().equals("R") || outer.getSimpleName().equals("SailResourceIds"))) {
            fillFromResources(cls);
        } else {
            fillStrings(cls, id);
        }
    }

    public static void initFields(Class<?> cls, int id) { init(cls, id); }

    public static void initClass(Class<?> cls, int id) { init(cls, id); }

    public static void initStrings(Class<?> cls, int id) { init(cls, id); }

    public static void loadStrings(Class<?> cls, int id) { init(cls, id); }

    public static void loadClassStrings(Class<?> cls, int id) { init(cls, id); }

    public static void register(Class<?> cls, int id) { init(cls, id); }

    public static void registerClass(Class<?> cls, int id) { init(cls, id); }

    private static void fillFromResources(Class<?> cls) {
        Class<?> linked;
        try {
            linked = Class.forName(LINKED_R + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            return;
        }
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
            try {
                Field source = linked.getField(field.getName());
                if (source.getType() != field.getType()) continue;
                field.setAccessible(true);
                field.set(null, source.get(null));
            } catch (NoSuchFieldException e) {
                // no linked resource of that name: the field stays unset
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void fillStrings(Class<?> cls, int id) {
        int index = 0;
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.getType() != String.class) continue;
            index++;
            try {
                field.setAccessible(true);
                if (field.get(null) == null) {
                    field.set(null, "f" + Integer.toUnsignedString(id, 36) + "x" + Integer.toString(index, 36));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        fillFinalStrings(cls, id);
    }

    /**
     * Constants declared "static final String X = null" (kept from being inlined so that reads go
     * through the class) are set the same way; reflection cannot write a final field, so this
     * goes through Unsafe.
     */
    @SuppressWarnings("deprecation")
    private static void fillFinalStrings(Class<?> cls, int id) {
        int index = 0;
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) || !Modifier.isFinal(mod) || field.getType() != String.class) continue;
            index++;
            try {
                field.setAccessible(true);
                if (field.get(null) != null) continue;
                Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
                theUnsafe.setAccessible(true);
                sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
                unsafe.putObjectVolatile(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field),
                        "g" + Integer.toUnsignedString(id, 36) + "x" + Integer.toString(index, 36));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
