/*
 * Immutable name/value pair held as UTF-8 byte strings, with a size figure and value-based
 * equality. The String constructors encode to UTF-8 and pass on to the ByteString constructor,
 * which alone sets the fields and byteCount. The six static names are built once from decoded
 * strings at class load.
 */
package com.brilalix.sail.header;

import okhttp3.internal.Util;

import decoder.StringDecoder;

import okio.ByteString;

public final class Header {
    public static final ByteString HEADER_NAME_D = ByteString.encodeUtf8(StringDecoder.decode(17282));
    public static final ByteString HEADER_NAME_E = ByteString.encodeUtf8(StringDecoder.decode(17283));
    public static final ByteString HEADER_NAME_F = ByteString.encodeUtf8(StringDecoder.decode(17284));
    public static final ByteString HEADER_NAME_G = ByteString.encodeUtf8(StringDecoder.decode(17285));
    public static final ByteString HEADER_NAME_H = ByteString.encodeUtf8(StringDecoder.decode(17286));
    public static final ByteString HEADER_NAME_I = ByteString.encodeUtf8(StringDecoder.decode(17287));

    public final int byteCount;
    public final ByteString name;
    public final ByteString value;

    public Header(String name, String value) {
        this(ByteString.encodeUtf8(name), ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, String value) {
        this(name, ByteString.encodeUtf8(value));
    }

    public Header(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        // Size is both byte lengths plus a fixed 32; for example, name "ab" and value "xyz" give
        // 32+2+3=37.
        this.byteCount = 32 + name.size() + value.size();
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Header) {
            Header that = (Header) other;
            // Compares raw bytes, so names that differ only in letter case are unequal.
            return this.name.equals(that.name) && this.value.equals(that.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = 31 * hash + this.name.hashCode();
        // Combines the same two fields that equals checks, which keeps hashes consistent with
        // equality.
        return hash = 31 * hash + this.value.hashCode();
    }

    @Override
    public String toString() {
        return Util.format(StringDecoder.decode(17288), this.name.utf8(), this.value.utf8());
    }
}
