/*
 * Holds a name, url and code as public mutable strings filled from a Builder whose setters each
 * return the builder for chaining. build() passes the builder and a null tag to the two-argument
 * constructor, which delegates to the one-argument constructor that copies the three fields.
 * toString places each field between decoded labels and a closing quote.
 */
package com.brilalix.sail.model4;

import strings.StringDecoder;

public class ResultInfo {
    public String name;
    public String url;
    public String code;

    /**
     * The tag is never read, so the null passed by build() is accepted.
     */
    public ResultInfo(Builder builder, ConstructorTag tag) {
        this(builder);
    }

    public ResultInfo(Builder builder) {
        name = builder.name;
        url = builder.url;
        code = builder.code;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        // A null field prints as the text null between the quotes, through string concatenation.
        return StringDecoder.decode(7362) + name + "'" +
                StringDecoder.decode(7363) + url + "'" +
                StringDecoder.decode(7364) + code + "'}";
    }

    public static final class Builder {
        public String name;
        public String url;
        public String code;

        public Builder() {
        }

        /**
         * These static accessors read a builder's fields without building a ResultInfo.
         */
        public static String getCode(Builder builder) {
            return builder.code;
        }

        public static String getName(Builder builder) {
            return builder.name;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public Builder setName(String val) {
            name = val;
            return this;
        }

        public Builder setUrl(String val) {
            url = val;
            return this;
        }

        public Builder setCode(String val) {
            code = val;
            return this;
        }

        public ResultInfo build() {
            return new ResultInfo(this, null);
        }
    }
}
