package com.brilalix.sail.transaction;

import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Picks the transaction of an authentication request that is shown to the user.
 */
public interface TransactionBuilder {
    Transaction build(AuthenticationRequest request);
}
