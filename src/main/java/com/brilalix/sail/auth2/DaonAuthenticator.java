/*
 * Declares a subtype of Authenticator that adds no methods of its own.
 */
package com.brilalix.sail.auth2;

import com.qualevik.sdk.authenticator.Authenticator;

public interface DaonAuthenticator extends Authenticator {
}
