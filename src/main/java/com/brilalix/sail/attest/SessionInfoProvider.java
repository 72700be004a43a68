/*
 * Adds the environment status from EnvironmentChecker to the operation's extension bundle when a
 * boolean setting in the shared ExtensionManager is true, and returns null otherwise. The setting
 * is read on each call, falling back to a decoded default string when unset.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.brilalix.sail.id.OperationState;

import strings.StringDecoder;

public class SessionInfoProvider implements ExtensionProvider {
    public ExtensionManager config;

    public SessionInfoProvider() {
        this.config = ConfigHolder.getStore();
    }

    @Override // com.brilalix.sail.attest.ExtensionProvider
    public Bundle provide(OperationState operationState) {
        // Boolean.parseBoolean ignores case and treats any value other than "true", including
        // null, as false.
        if (!Boolean.parseBoolean(this.config.getValue(StringDecoder.decode(20605), StringDecoder.decode(20606)))) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(20607), com.qualevik.fido.client.sdk.state.EnvironmentChecker.getEnvironmentStatus());
        return bundle;
    }
}
