package com.brilalix.sail.vd;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Little-endian integers of UAF TLV data.
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static byte[] toShortBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    public static byte[] toIntBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    public static byte[] toBytes(int value) {
        return toShortBytes(value);
    }

    public static byte[] encodeUint16(int value) {
        return toShortBytes(value);
    }

    public static byte[] encodeUint32(int value) {
        return toIntBytes(value);
    }

    // Reads one unsigned 16-bit value
    public static int readInt(DataInputStream in) throws IOException {
        int low = in.readUnsignedByte();
        return low | (in.readUnsignedByte() << 8);
    }
}
