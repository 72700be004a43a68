/*
 * Contract for one policy criterion: configure prepares any state from a bundle, then matches
 * decides whether one authenticator satisfies that criterion.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public interface AuthenticatorMatcher {

    boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config);

    void configure(Bundle config);

}
