/*
 * Wraps a non-null byte array as a Glide resource whose size is the array length; recycle does
 * nothing, so the array stays with whoever supplied it.
 */
package com.brilalix.sail.bytebuffer;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

public class ByteArrayResource implements Resource<byte[]> {
    public final byte[] bytes;

    public ByteArrayResource(byte[] bytes) {
        this.bytes = Preconditions.checkNotNull(bytes);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return bytes;
    }

    @Override
    public int getSize() {
        return bytes.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }

}
