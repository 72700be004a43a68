package com.brilalix.sail.transform;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import strings.StringDecoder;

/**
 * An interface allowing arbitrary data to be used to generate a unique key for an object.
 */
//可作为HashMap的key值
public interface Key {

    /**
     * The encoding to use when converting instances of this interface to bytes.
     */
    Charset CHARSET = Charset.forName(StringDecoder.decode(17304));

    /**
     * A method to update a given Messagedigest with unique data representing this object.
     */
    void updateDigest(MessageDigest messageDigest);


    /**
     * Redeclared so implementations compare by value; two objects that are equal should also add
     * the same bytes in updateDigest.
     */
    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
