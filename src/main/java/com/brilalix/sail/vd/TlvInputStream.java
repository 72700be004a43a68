/*
 * Wraps a byte array as a DataInputStream and adds two whole-array reads that turn the checked
 * IOException into unchecked errors.
 */
package com.brilalix.sail.vd;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * TLV输入流。
 */
public class TlvInputStream extends DataInputStream {
    /**
     * 构造TLV流对象。
     * @param data 输入流数据。
     */
    public TlvInputStream(byte[] data) {
        super(new ByteArrayInputStream(data));
    }

    /**
     * 读取剩余数据。
     * @return 剩余数据。
     */
    public byte[] readRemaining() {
        try {
            // On a byte-array source, available() is the exact count of unread bytes, so this
            // drains the stream; at the end it returns an empty array.
            byte[] data = new byte[available()];
            readFully(data);
            return data;
        } catch (IOException e) {
            throw new AssertionError();
        }
    }

    /**
     * 读取指定数量的字节。
     * @param length 要读取的字节数。
     * @return 读取的字节。
     */
    public byte[] readBytes(int length) {
        try {
            // readFully throws EOFException if fewer than length bytes remain, and that is
            // rethrown as IllegalStateException; a negative length fails when the array is
            // created.
            byte[] data = new byte[length];
            readFully(data);
            return data;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
