/*
 * Contract for a source of signing and verification stores. isAvailable reports whether an
 * implementation can be used, and the two factory methods build a SecureKeyStore signer and a
 * KeyValueStore verifier from a context and an options bundle.
 */
package com.brilalix.sail.crypto2;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.security2.KeyValueStore;
import com.brilalix.sail.security2.SecureKeyStore;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;

import java.security.NoSuchAlgorithmException;

/**
 * Abstraction class for accessing different implementations of cryptographic functions.
 *
 */
public interface CryptoProvider {

    boolean isAvailable();

    SecureKeyStore createSigner(Context context, Bundle options) throws CryptoImplementationNotAvailableException, NoSuchAlgorithmException;

    KeyValueStore createVerifier(Context context, Bundle options) throws CryptoImplementationNotAvailableException;
}
