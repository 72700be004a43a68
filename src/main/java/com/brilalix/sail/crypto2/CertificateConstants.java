/*
 * Static checks that both return true unconditionally. Loading the class also builds an
 * X500Principal from a decoded name, which throws if that name is badly formed.
 */
package com.brilalix.sail.crypto2;

import javax.security.auth.x500.X500Principal;

import static strings.StringDecoder.decode;

public abstract class CertificateConstants {

    static {

        final String DEFAULT_DN = decode(3675);
        new X500Principal(DEFAULT_DN);
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isAvailable() {
        return true;
    }
}
