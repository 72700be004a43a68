package com.brilalix.sail.security2;

/**
 * Turns stored bytes back into plain bytes.
 */
public interface ByteTransform {
    byte[] transform(byte[] data);
}
