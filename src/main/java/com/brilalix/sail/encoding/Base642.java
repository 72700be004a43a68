package com.brilalix.sail.encoding;

import java.io.ByteArrayOutputStream;

import decoder.StringDecoder;

import org.bouncycastle.util.encoders.EncoderException;

/**
 * Convert byte arrays to Base64 encoding.
 */
public abstract class Base642
{
    /**
     * Single encoder instance shared by every encodeRange call.
     */
    public static final StreamEncoder encoder = new Base64StreamEncoder();

    /**
     * Encode the byte data to base 64.
     *
     * @param data the byte array of data to encode.
     * @return the encoded bytes
     */
    public static byte[] encode(byte[] data)
    {
        // A null array throws NullPointerException here, before any encoding starts.
        return encodeRange(data, 0, data.length);
    }

    /**
     * Encode a range of the byte data to base 64.
     *
     * @param data the byte array of data to encode.
     * @param off  the offset in data where the data to be encoded starts.
     * @param len  the number of bytes from data to be encoded.
     * @return the encoded bytes
     */
    public static byte[] encodeRange(byte[] data, int off, int len)
    {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        try
        {
            encoder.encode(data, off, len, bOut);
        }
        catch (Exception e)
        {
            // Any failure, checked or unchecked, is rethrown as EncoderException with the cause
            // attached, so callers never see IOException.
            throw new EncoderException(StringDecoder.decode(10751) + e.getMessage(), e);
        }

        return bOut.toByteArray();
    }

}
