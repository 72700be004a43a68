/*
 * Parses a datastore PreferenceMap from an input stream through one shared Companion instance. A
 * malformed protobuf is reported as CorruptionException, not as InvalidProtocolBufferException.
 */
package com.brilalix.sail.datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.preferences.PreferencesProto.PreferenceMap;
import androidx.datastore.preferences.protobuf.InvalidProtocolBufferException;

import com.brilalix.sail.runtime.ConstructorMarker;
import com.brilalix.sail.jvm.Preconditions;

import java.io.InputStream;

import strings.StringDecoder;

public abstract class ProtoParser {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }

        public Companion() {
        }

        /**
         * Parses the stream with PreferenceMap.parseFrom and returns the message after a non-null
         * check on it.
         */
        public final PreferenceMap parseFrom(InputStream inputStream) {
            try {
                Preconditions.checkNotNullParameter(inputStream, StringDecoder.decode(12582));
                try {
                    PreferenceMap message = PreferenceMap.parseFrom(inputStream);
                    Preconditions.checkNotNullExpressionValue(message, StringDecoder.decode(12583));
                    return message;
                } catch (InvalidProtocolBufferException e) {
                    // The parse error is kept as the cause, so whoever handles the
                    // CorruptionException can still see the original protobuf failure.
                    throw new CorruptionException(StringDecoder.decode(12584), e);
                }
            } catch (Throwable throwable) {
                // Any throwable, including the CorruptionException above and a failed null check,
                // is rethrown unchanged. sneakyThrow's return type only lets this line read as a
                // throw statement.
                throw sneakyThrow(throwable);
            }
        }

        // Rethrows checked exceptions without declaring them.
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
