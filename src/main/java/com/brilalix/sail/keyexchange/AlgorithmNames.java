/*
 * Maps one accepted input name to the elliptic-curve, key-algorithm or digest name that the key
 * exchange uses. Each method compares by exact, case-sensitive equality and throws
 * NoSuchAlgorithmException, with the rejected name appended, for any other input.
 */
package com.brilalix.sail.keyexchange;

import java.security.NoSuchAlgorithmException;

import decoder.StringDecoder;

public abstract class AlgorithmNames {
    
    public static String toCurveName(String name) throws NoSuchAlgorithmException {
        // A null name throws NullPointerException here, before any comparison can succeed.
        if (name.equals(StringDecoder.decode(6663))) {
            return StringDecoder.decode(6664);
        }
        throw new NoSuchAlgorithmException(StringDecoder.decode(6665) + name);
    }


    public static String toKeyAlgorithm(String name) throws NoSuchAlgorithmException {
        if (name.equals(StringDecoder.decode(6666))) {
            return StringDecoder.decode(6667);
        }
        throw new NoSuchAlgorithmException(StringDecoder.decode(6668) + name);
    }

    
    public static String toDigestAlgorithm(String name) throws NoSuchAlgorithmException {
        if (name.equals(StringDecoder.decode(6669))) {
            return StringDecoder.decode(6670);
        }  
        throw new NoSuchAlgorithmException(StringDecoder.decode(6671) + name);
    }
    
}
