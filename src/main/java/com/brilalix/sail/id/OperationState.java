/*
 * Shared state for a multi-step UAF operation. It holds the protocol messages with a current
 * message index, and a list of authenticator groups with a next index. The copy constructor
 * carries over messages, index, server data, final challenge, tag, attempt counter and bundle, but
 * leaves both operation lists null.
 */
package com.brilalix.sail.id;

import android.os.Bundle;

import com.brilalix.sail.auth3.AttemptCounter;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

import java.util.List;

public abstract class OperationState {
    public Bundle bundle;
    public boolean done;
    public UafProtocolMessageBase[] messages;
    public int messageIndex;
    public int nextIndex;
    public List operations;
    public List pendingOperations;
    public boolean pending;
    public AttemptCounter attemptCounter;
    public int retryCount;
    public String serverData;
    public String tag;
    public String finalChallenge;

    public void mergeFrom(OperationState state) {
        this.operations.addAll(state.operations);
        // Example: merging two groups into a list of three sets nextIndex to 5, the new size. Both
        // this state's lists must be non-null, or this throws.
        this.nextIndex = this.operations.size();
        this.pendingOperations.addAll(state.pendingOperations);
    }

    public AuthenticatorGroup getCurrentOperation() {
        return (AuthenticatorGroup) this.operations.get(this.nextIndex);
    }

    public UafProtocolMessageBase getCurrentMessage() {
        return this.messages[this.messageIndex];
    }

    public OperationState() {
    }

    public OperationState(OperationState state) {
        this.messages = state.messages;
        this.messageIndex = state.messageIndex;
        this.serverData = state.serverData;
        this.finalChallenge = state.finalChallenge;
        this.tag = state.tag;
        this.attemptCounter = state.attemptCounter;
        this.bundle = state.bundle;
    }
}
