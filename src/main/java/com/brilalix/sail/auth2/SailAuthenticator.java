/*
 * Narrows the parent authenticator interface further, adding no members.
 */
package com.brilalix.sail.auth2;

public interface SailAuthenticator extends DaonAuthenticator {
}
