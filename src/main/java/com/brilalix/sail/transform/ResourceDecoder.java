package com.brilalix.sail.transform;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

/**
 * decode is meant for sources that handles accepted; width and height are only hints, so the
 * result may differ in size.
 */
public interface ResourceDecoder {

    /**
     * Returns true if this decoder can decode the given source.
     *
     * @param source  The data to decode.
     * @param options A set of option {@link com.brilalix.sail.transform.Options}.
     * @return True if the source can be decoded, false otherwise.
     */
    //返回此解码器能否解码给定的source
    @SuppressWarnings("RedundantThrows")
    boolean handles(Object source, Options options) throws IOException;

    /**
     * Applies decoding logic to the given source to produce a resource.
     *
     * @param source The data to decode.
     * @param width  The width in pixels that the decoder may use as a hint.
     * @param height The height in pixels that the decoder may use as a hint.
     * @param options A set of option {@link com.brilalix.sail.transform.Options}.
     * @return The decoded {@link Resource}.
     */
    //应用解码逻辑进行解码
    Resource decode(Object source, int width, int height, Options options) throws IOException;
}
