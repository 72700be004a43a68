/*
 * A single step that runs over a collection of authentication results.
 */
package com.brilalix.sail.auth3;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

public interface AuthStepHandler {
    void processAuthenticators(Collection collection) throws IOException, NoSuchAlgorithmException;
}
