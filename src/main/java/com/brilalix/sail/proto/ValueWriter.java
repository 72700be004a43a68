/*
 * Writes exactly one String or boolean per field: reset sets the field key and inline flag and
 * clears the written flag. Each write calls checkNotWritten and then forwards the value, field and
 * flag to the encoder.
 */
package com.brilalix.sail.proto;

import com.brilalix.sail.serial.AnnotatedKey;
import com.brilalix.sail.serial.ValueStreamWriter;
import com.google.firebase.encoders.EncodingException;

import java.io.IOException;

import guard.StringDecoder;

/**
 * Writes a single String or boolean value for the current field.
 */
public class ValueWriter implements ValueStreamWriter {

    public final com.google.firebase.encoders.proto.b encoder;

    public boolean written = false;
    public boolean inline = false;

    public AnnotatedKey currentField;

    public ValueWriter(com.google.firebase.encoders.proto.b encoder) {
        this.encoder = encoder;
    }

    public final void checkNotWritten() {
        // A second write without a reset in between throws EncodingException.
        if (written) {
            throw new EncodingException(StringDecoder.decode(20538));
        }

        written = true;
    }

    @Override
    public ValueStreamWriter writeString(String value) throws IOException {
        checkNotWritten();
        encoder.g(
                currentField,
                value,
                inline);
        return this;
    }

    @Override
    public ValueStreamWriter writeBoolean(boolean value) throws IOException {
        checkNotWritten();
        encoder.l(
                currentField,
                value,
                inline);
        return this;
    }

    /**
     * Must be called before each field's write; until the first reset, currentField is null.
     */
    public void reset(AnnotatedKey key, boolean inline) {
        this.written = false;
        this.currentField = key;
        this.inline = inline;
    }
}
