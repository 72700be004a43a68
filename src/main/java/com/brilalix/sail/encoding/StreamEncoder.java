package com.brilalix.sail.encoding;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Interface to allow for different encoding schemes - streaming version
 */
public interface StreamEncoder
{
    /**
     * Encode the given data, saving it to the output stream
     *
     * @param data the byte[] to be encoded
     * @param off  the offset within the byte[] of the data to be encoded
     * @param len  the length of the data within the byte[] to be encoded
     * @param out  the {@link OutputStream} to save the encoded data.
     * @throws IOException if an I/O error occurs
     */
    int encode(byte[] data, int off, int len, OutputStream out) throws IOException;
}
