/*
 * Maps a type name to a new protocol instance; an unknown name yields null, a null name throws.
 */
package com.brilalix.sail.srp;

import strings.StringDecoder;

public abstract class AuthProtocolFactory {
    public static AuthProtocol forName(String typ) {
        if (typ.equals(StringDecoder.decode(3147))) {
            return new Srp6AuthProtocol();
        }
        if (typ.equals(StringDecoder.decode(3148))) {
            return new PlainAuthProtocol();
        }
        return null;
    }
}
