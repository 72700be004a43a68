/*
 * Maps an authenticator key to a text label for its authentication factor. resolve looks the key
 * up in the registry singleton and throws IllegalArgumentException with the key in its message
 * when nothing is found or the key isn't embedded-or-ADOS. Otherwise it asks UIHelper for the
 * factor and turns it into a label through factorLabel.
 */
package com.brilalix.sail.attest;

import com.brilalix.sail.id.AuthenticatorHolder;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.sdk.authenticator.Authenticator;

import strings.StringDecoder;

/**
 * A {@link KeyResolver} that resolves the label of the authentication factor used by the
 * authenticator identified by the given key.
 */
public class AuthenticatorFactorResolver implements KeyResolver {
  @Override public String resolve(String key) {
    AuthenticatorHolder holder = AuthenticatorRegistry.getInstance().getAuthenticatorInfo(key);
    if (holder == null) {
      throw new IllegalArgumentException(
          StringDecoder.decode(20099) + key + StringDecoder.decode(20101));
    }
    // The two failures share a message prefix and differ only in their suffix, so callers can tell
    // an unknown key from a rejected one.
    if (!AuthenticatorRegistry.getInstance().isEmbeddedOrAdos(key)) {
      throw new IllegalArgumentException(
          StringDecoder.decode(20099) + key + StringDecoder.decode(20100));
    }
    return factorLabel(UIHelper.getFactor(holder.getAuthenticator()));
  }

  /**
   * Each of the nine listed factors maps to its own label. Any other value returns null, and a
   * null factor throws NullPointerException, because Java's switch rejects a null enum.
   */
  public String factorLabel(Authenticator.Factor factor) {
    switch (factor) {
      case OTP:
        return StringDecoder.decode(20091);
      case EYE:
        return StringDecoder.decode(20096);
      case FINGERPRINT:
        return StringDecoder.decode(20095);
      case PATTERN:
        return StringDecoder.decode(20093);
      case FACE:
        return StringDecoder.decode(20097);
      case HAND:
        return StringDecoder.decode(20090);
      case SILENT:
        return StringDecoder.decode(20092);
      case PASSCODE:
        return StringDecoder.decode(20098);
      case VOICE:
        return StringDecoder.decode(20094);
    }
    return null;
  }
}
