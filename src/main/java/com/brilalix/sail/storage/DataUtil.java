/*
 * Encodes primitive values into tagged byte arrays and decodes raw payloads back, with Java
 * serialization for other objects and typed fallbacks for missing values. Each xToBytes(flags,
 * mark, value) writes a flags byte, then the type mark OR'd with the caller's mark, then the
 * big-endian value. When all MARK_ENCRYPT bits are set in flags, the AESGCMUtils output replaces
 * the value, and a failed encryption makes the whole call return null. The bytesToX readers expect
 * the payload alone, without the two header bytes and without encryption.
 */
package com.brilalix.sail.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

import decoder.StringDecoder;

public class DataUtil {
    public static final int addMarkSize = 0;

    static {
        StringDecoder.initClass(DataUtil.class, 433);
    }

    public static byte[] doubleToBytes(byte flags, byte mark, double value) {
        byte encryptMark = Constance.MARK_ENCRYPT;
        // The test needs every bit of MARK_ENCRYPT to be set in flags, not just one of them.
        if ((flags & encryptMark) == encryptMark) {
            byte[] encrypted = AESGCMUtils.encrypt(doubleToBytes(value));
            if (encrypted == null) {
                return null;
            }
            // The two extra bytes make room for the flags and type header ahead of the encrypted
            // payload.
            ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 2);
            byte typeMark = Constance.MARK_TYPE_DOUBLE;
            buffer.put(flags);
            buffer.put((byte) (typeMark | mark));
            buffer.put(encrypted);
            return buffer.array();
        }
        // The 10 bytes are the 2 header bytes plus 8 for the double.
        ByteBuffer buffer = ByteBuffer.allocate(10);
        byte typeMark = Constance.MARK_TYPE_DOUBLE;
        buffer.put(flags);
        buffer.put((byte) (typeMark | mark));
        buffer.putDouble(value);
        return buffer.array();
    }

    public static byte[] floatToBytes(byte flags, byte mark, float value) {
        byte encryptMark = Constance.MARK_ENCRYPT;
        if ((encryptMark & flags) == encryptMark) {
            byte[] encrypted = AESGCMUtils.encrypt(floatToBytes(value));
            if (encrypted == null) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 2);
            byte typeMark = Constance.MARK_TYPE_FLOAT;
            buffer.put(flags);
            buffer.put((byte) (typeMark | mark));
            buffer.put(encrypted);
            return buffer.array();
        }
        ByteBuffer buffer = ByteBuffer.allocate(6);
        byte typeMark = Constance.MARK_TYPE_FLOAT;
        buffer.put(flags);
        buffer.put((byte) (typeMark | mark));
        buffer.putFloat(value);
        return buffer.array();
    }

    public static byte[] intToBytes(byte flags, byte mark, int value) {
        byte encryptMark = Constance.MARK_ENCRYPT;
        if ((flags & encryptMark) == encryptMark) {
            byte[] encrypted = AESGCMUtils.encrypt(intToBytes(value));
            if (encrypted == null) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 2);
            byte typeMark = Constance.MARK_TYPE_INTEGER;
            buffer.put(flags);
            buffer.put((byte) (typeMark | mark));
            buffer.put(encrypted);
            return buffer.array();
        }
        // For value 1 the result is flags, typeMark | mark, then 00 00 00 01, because ByteBuffer
        // writes big-endian by default.
        ByteBuffer buffer = ByteBuffer.allocate(6);
        byte typeMark = Constance.MARK_TYPE_INTEGER;
        buffer.put(flags);
        buffer.put((byte) (typeMark | mark));
        buffer.putInt(value);
        return buffer.array();
    }

    public static byte[] longToBytes(byte flags, byte mark, long value) {
        byte encryptMark = Constance.MARK_ENCRYPT;
        if ((flags & encryptMark) == encryptMark) {
            byte[] encrypted = AESGCMUtils.encrypt(longToBytes(value));
            if (encrypted == null) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 2);
            byte typeMark = Constance.MARK_TYPE_LONG;
            buffer.put(flags);
            buffer.put((byte) (typeMark | mark));
            buffer.put(encrypted);
            return buffer.array();
        }
        ByteBuffer buffer = ByteBuffer.allocate(10);
        byte typeMark = Constance.MARK_TYPE_LONG;
        buffer.put(flags);
        buffer.put((byte) (typeMark | mark));
        buffer.putLong(value);
        return buffer.array();
    }

    /**
     * Raw 8-byte big-endian form used as the encryption input; unlike the other raw encoders, it
     * is private.
     */
    private static byte[] doubleToBytes(double value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putDouble(value);
        return buffer.array();
    }

    public static byte[] floatToBytes(float value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putFloat(value);
        return buffer.array();
    }

    public static byte[] intToBytes(int value) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(value);
        return buffer.array();
    }

    public static byte[] longToBytes(long value) {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(value);
        return buffer.array();
    }

    public static byte[] booleanToBytes(byte flags, byte mark, boolean value) {
        byte encryptMark = Constance.MARK_ENCRYPT;
        if ((flags & encryptMark) == encryptMark) {
            byte typeMark = Constance.MARK_TYPE_BOOLEAN;
            // The boolean is encrypted as a single byte, 1 for true and 0 for false, which matches
            // the last byte of the plain form.
            byte[] encrypted = AESGCMUtils.encrypt(new byte[]{value ? (byte) 1 : (byte) 0});
            if (encrypted == null) {
                return null;
            }
            ByteBuffer buffer = ByteBuffer.allocate(encrypted.length + 2);
            buffer.put(flags);
            buffer.put((byte) (typeMark | mark));
            buffer.put(encrypted);
            return buffer.array();
        }
        // The 3 bytes are the header and one value byte.
        ByteBuffer buffer = ByteBuffer.allocate(3);
        byte typeMark = Constance.MARK_TYPE_BOOLEAN;
        buffer.put(flags);
        buffer.put((byte) (mark | typeMark));
        buffer.put(value ? (byte) 1 : (byte) 0);
        return buffer.array();
    }

    public static double bytesToDouble(byte[] bytes) {
        // Reads the first 8 bytes as big-endian; fewer bytes throw BufferUnderflowException. A
        // 10-byte header-prefixed array would be misread, because the header takes the first two
        // bytes.
        return ByteBuffer.wrap(bytes).getDouble();
    }

    public static float bytesToFloat(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getFloat();
    }

    public static int bytesToInt(byte[] bytes) {
        // The same rule holds for 4 bytes; for example, 00 00 00 2A gives 42.
        return ByteBuffer.wrap(bytes).getInt();
    }

    public static long bytesToLong(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getLong();
    }

    public static Object bytesToObject(byte[] bytes) throws Exception {
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        // Reads one object written by Java serialization; malformed data or an unknown class
        // raises an exception to the caller.
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        Object readObject = objectInputStream.readObject();
        objectInputStream.close();
        return readObject;
    }

    /**
     * Returns defaults[0] parsed to the requested boxed type, or zero or false when no default is
     * given. cls must be the boxed class, so int.class falls through to the other-type branches.
     */
    public static <T> T getDefaultValue(Class<T> cls, Object... defaults) {
        if (defaults != null && defaults.length != 0) {
            if (cls == Boolean.class) {
                // Parsing goes through toString: "12" with Integer.class gives 12, "yes" with
                // Boolean.class gives false, and "abc" with Long.class throws
                // NumberFormatException. For these five boxed types, a null first default throws
                // NullPointerException.
                return (T) Boolean.valueOf(defaults[0].toString());
            }
            if (cls == Float.class) {
                return (T) Float.valueOf(defaults[0].toString());
            }
            if (cls == Double.class) {
                return (T) Double.valueOf(defaults[0].toString());
            }
            if (cls == Long.class) {
                return (T) Long.valueOf(defaults[0].toString());
            }
            if (cls != Integer.class) {
                // Any other type gets the default back unconverted; a mismatched type shows up
                // only as a ClassCastException where the caller uses the result.
                return (T) defaults[0];
            }
            return (T) Integer.valueOf(defaults[0].toString());
        } else if (cls == Boolean.class) {
            return (T) Boolean.FALSE;
        } else {
            if (cls == Float.class) {
                return (T) Float.valueOf(0.0F);
            }
            if (cls == Double.class) {
                return (T) Double.valueOf(0.0);
            }
            if (cls == Long.class) {
                return (T) Long.valueOf(0L);
            }
            if (cls != Integer.class) {
                // With no defaults, any type other than the five boxed ones yields null.
                return null;
            }
            return (T) Integer.valueOf(0);
        }
    }

    public static byte[] objectToBytes(Object obj) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(obj);
        // Closing flushes the stream's buffered data, so toByteArray must come after it to hold
        // the full object; obj must be Serializable, or writeObject throws.
        objectOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
