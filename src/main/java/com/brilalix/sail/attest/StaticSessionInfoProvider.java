/*
 * Returns a new bundle holding one fixed key and value on every call, whatever the operation
 * state.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.brilalix.sail.id.OperationState;

import strings.StringDecoder;

public class StaticSessionInfoProvider implements ExtensionProvider {
    @Override // com.brilalix.sail.attest.ExtensionProvider
    public Bundle provide(OperationState operationState) {
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(21105), StringDecoder.decode(21106));
        return bundle;
    }
}
