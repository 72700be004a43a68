package com.qualevik.fido.client.sdk.model;

/**
 * UAF policy: accepted authenticator sets and disallowed authenticators.
 */
public class Policy {
    public MatchCriteria[][] accepted;
    public MatchCriteria[] disallowed;

    public Policy() {
    }

    public MatchCriteria[][] getAccepted() {
        return accepted;
    }

    public void setAccepted(MatchCriteria[][] accepted) {
        this.accepted = accepted;
    }

    public MatchCriteria[] getDisallowed() {
        return disallowed;
    }

    public void setDisallowed(MatchCriteria[] disallowed) {
        this.disallowed = disallowed;
    }

}
