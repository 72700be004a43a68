/*
 * Assembles a multipart body from other Parts and is itself a Part, so multiparts can be nested.
 * The Builder collects parts, defaults to the MIXED subtype and a random UUID boundary, and
 * refuses to build with no parts. The single header combines the subtype string with the boundary.
 * writeBodyTo emits each part after a boundary line and finishes with a closing boundary.
 */
package com.brilalix.sail.feature.container.intercept.html.mimecraft;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import njawb.aj;

public final class Multipart implements Part {
    private final List parts;
    private final Map headers;
    private final String boundary;

    /**
     * Every boundary but the first is preceded by the bytes 13,10. Each boundary is the bytes
     * 45,45 plus the boundary text, followed by 13,10, or by another 45,45 for the last one. With
     * two parts the output is the opening boundary, part one, 13,10 and the boundary, part two,
     * then 13,10 and the closing boundary.
     */
    private static void writeBoundary(OutputStream out, byte[] boundary, boolean isFirst, boolean isLast) throws IOException {
        if (!isFirst) {
            out.write(13);
            out.write(10);
        }

        out.write(45);
        out.write(45);
        out.write(boundary);
        if (isLast) {
            out.write(45);
            out.write(45);
        } else {
            out.write(13);
            out.write(10);
        }

    }

    private Multipart(Multipart.Type type, List parts, String boundary) {
        MimeUtils.checkNotNull(type, aj.b(8117));
        // The builder's list is kept here rather than copied, so parts added to that builder after
        // build are also written.
        this.parts = parts;
        String value = aj.b(8118) + type.contentType + aj.b(8119) + boundary;
        this.headers = Collections.singletonMap(aj.b(8120), value);
        this.boundary = boundary;
    }

    private static void writePart(OutputStream out, Part part) throws IOException {
        Map headers = part.getHeaders();
        if (headers != null) {
            Iterator iterator = headers.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry header = (Map.Entry)iterator.next();
                // Each header is written as the key, the bytes 58 and 32, the value and then
                // 13,10, with both strings encoded under the same charset name.
                out.write(((String)header.getKey()).getBytes(aj.b(8121)));
                out.write(58);
                out.write(32);
                out.write(((String)header.getValue()).getBytes(aj.b(8121)));
                out.write(13);
                out.write(10);
            }
        }

        // This extra 13,10 ends the header block and is written even when the part has no headers.
        out.write(13);
        out.write(10);
        part.writeBodyTo(out);
    }

    @Override
    public Map getHeaders() {
        return this.headers;
    }

    @Override
    public void writeBodyTo(OutputStream out) throws IOException {
        byte[] boundary = this.boundary.getBytes(aj.b(8122));
        boolean first = true;
        Iterator iterator = this.parts.iterator();

        while(iterator.hasNext()) {
            Part part = (Part)iterator.next();
            writeBoundary(out, boundary, first, false);
            writePart(out, part);
            first = false;
        }

        writeBoundary(out, boundary, false, true);
    }


    public static class Builder {
        private final List<Part> parts;
        private Multipart.Type type;
        private final String boundary;

        public Builder() {
            this(UUID.randomUUID().toString());
        }

        public Builder(String boundary) {
            this.parts = new ArrayList();
            this.type = Multipart.Type.MIXED;
            this.boundary = boundary;
        }

        public Multipart.Builder addPart(Part part) {
            MimeUtils.checkNotNull(part, aj.b(13024));
            this.parts.add(part);
            return this;
        }

        public Multipart build() {
            // Rejecting an empty list means writeBodyTo always writes at least one opening
            // boundary before the closing one.
            if (this.parts.isEmpty()) {
                throw new IllegalStateException(aj.b(13025));
            } else {
                return new Multipart(this.type, this.parts, this.boundary);
            }
        }

        public Multipart.Builder type(Multipart.Type type) {
            MimeUtils.checkNotNull(type, aj.b(13026));
            this.type = type;
            return this;
        }
    }

    public enum Type {
        MIXED("mixed"),
        ALTERNATIVE("alternative"),
        DIGEST("digest"),
        PARALLEL("parallel"),
        FORM("form-data");

        final String contentType;

        Type(String contentType) {
            this.contentType = contentType;
        }
    }
}
