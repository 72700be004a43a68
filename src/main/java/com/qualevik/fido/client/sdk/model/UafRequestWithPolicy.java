package com.qualevik.fido.client.sdk.model;

/**
 * UAF request carrying a server challenge and a policy.
 */
public class UafRequestWithPolicy extends UafProtocolMessageBase {
    public String challenge;
    public Policy policy;

    public UafRequestWithPolicy() {
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

}
