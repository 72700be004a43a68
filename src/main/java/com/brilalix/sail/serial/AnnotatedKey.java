/*
 * A field key made of a name and a map from annotation type to annotation. It is built either by
 * of, with an empty map, or through Builder. Builder collects annotations in a HashMap, and build
 * hands out an unmodifiable copy.
 */
package com.brilalix.sail.serial;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import decoder.StringDecoder;

public final class AnnotatedKey {
    public final String name;
    public final Map annotations;

    private AnnotatedKey(String name, Map annotations) {
        this.name = name;
        this.annotations = annotations;
    }

    public String getName() {
        return this.name;
    }

    public Annotation getAnnotation(Class cls) {
        // Returns null when no annotation of that type was added.
        return (Annotation) this.annotations.get(cls);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnnotatedKey)) {
            return false;
        }
        AnnotatedKey annotatedKey = (AnnotatedKey) obj;
        // Maps compare by their entries, so of("x") equals builder("x").build() when no annotation
        // was added. The hashCode of 31 times the name hash plus the map hash stays consistent
        // with this.
        return this.name.equals(annotatedKey.name) && this.annotations.equals(annotatedKey.annotations);
    }

    @Override
    public int hashCode() {
        return (this.name.hashCode() * 31) + this.annotations.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder.decode(7580) + this.name + StringDecoder.decode(7581) + this.annotations.values() + StringDecoder.decode(7582);
    }

    public static AnnotatedKey of(String name) {
        return new AnnotatedKey(name, Collections.EMPTY_MAP);
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public static final class Builder {
        public final String name;
        public Map annotations = null;

        public Builder(String name) {
            this.name = name;
        }

        public AnnotatedKey build() {
            // The copy means annotations added to the builder after build() do not change keys
            // already built.
            return new AnnotatedKey(this.name, this.annotations == null ? Collections.EMPTY_MAP : Collections.unmodifiableMap(new HashMap(this.annotations)));
        }

        public Builder addAnnotation(Annotation annotation) {
            if (this.annotations == null) {
                this.annotations = new HashMap();
            }
            // The entry is keyed by annotationType(), so a second annotation of the same type
            // replaces the first.
            this.annotations.put(annotation.annotationType(), annotation);
            return this;
        }
    }
}
