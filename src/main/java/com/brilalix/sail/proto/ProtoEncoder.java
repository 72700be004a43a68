/*
 * Encodes objects through per-class encoder tables that the Builder collects. registerEncoder puts
 * a class into objectEncoders and removes it from valueEncoders, so each class sits in only one
 * table. build copies both maps, so registrations made afterwards don't change an encoder that has
 * already been built. Types without an encoder fall to fallbackEncoder, which by default throws.
 */
package com.brilalix.sail.proto;

import com.brilalix.sail.config.EncoderConfig;
import com.brilalix.sail.config.EncoderConfigurator;
import com.brilalix.sail.serial.TypedBinder;
import com.google.firebase.encoders.EncodingException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import guard.StringDecoder;

public class ProtoEncoder {
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final TypedBinder fallbackEncoder;

    public ProtoEncoder(
            Map encoders, Map valueEncoders, TypedBinder fallbackEncoder) {
        this.objectEncoders = encoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void encode(Object o, OutputStream outputStream) throws IOException {
        // A new instance is created for every call, so no writer state carries over from one
        // encoding to the next.
        new com.google.firebase.encoders.proto.b(outputStream, this.objectEncoders, this.valueEncoders, this.fallbackEncoder)
                .q(o);
    }

    /** Encodes the provided object as a byte array. */
    public byte[] encodeToBytes(Object o) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            encode(o, stream);
        } catch (IOException ignored) {
        }

        // Only IOException is caught here; any other exception still reaches the caller, and on
        // success the full written bytes are returned.
        return stream.toByteArray();
    }

    public static final class Builder implements EncoderConfig {
        // Fails for any type that has no registered encoder.
        public static final TypedBinder DEFAULT_ENCODER =
                (o, writer) -> {
                    // The message is the decoded prefix followed by the canonical name of the
                    // object's class.
                    throw new EncodingException(StringDecoder.decode(19042) + o.getClass().getCanonicalName());
                };

        public final Map objectEncoders = new HashMap();
        public final Map valueEncoders = new HashMap();
        public TypedBinder fallbackEncoder = DEFAULT_ENCODER;

        @Override
        public Builder registerEncoder(Class clazz, TypedBinder encoder) {
            this.objectEncoders.put(clazz, encoder);
            this.valueEncoders.remove(clazz);
            return this;
        }

        public ProtoEncoder build() {
            return new ProtoEncoder(
                    new HashMap(this.objectEncoders),
                    new HashMap(this.valueEncoders),
                    this.fallbackEncoder);
        }

        public Builder configure(EncoderConfigurator configurator) {
            // Passes this builder to the configurator and returns it so that calls can be chained.
            configurator.configure(this);
            return this;
        }
    }

}
