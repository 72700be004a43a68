/*
 * Pairs a priority with an array of authenticators and renders both as text for logging. The array
 * is stored by reference, so later changes to it show up through the group.
 */
package com.brilalix.sail.authselect;

import com.qualevik.fido.client.sdk.model.Authenticator;

import strings.StringDecoder;

public class AuthenticatorGroup {

    public int priority;

    public Authenticator[] authenticators;

    public AuthenticatorGroup(int priority, Authenticator[] authenticators) {
        this.priority = priority;
        this.authenticators = authenticators;
    }

    public int getPriority() {
        return priority;
    }

    public Authenticator[] getAuthenticators() {
        return authenticators;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(1798)).append(priority).append(StringDecoder.decode(1799));
        // Each AAID is followed by the separator, the last one included. An empty array leaves
        // only the opening text, the priority and the closing text.
        for (Authenticator authenticator : authenticators) {
            builder.append(authenticator.getAaid()).append(StringDecoder.decode(1800));
        }
        builder.append(StringDecoder.decode(1801));
        return builder.toString();
    }
}
