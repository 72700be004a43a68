package com.brilalix.sail.transaction;

import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Takes the first transaction the request carries; null when it carries none.
 */
public class DefaultTransactionBuilder implements TransactionBuilder {
    @Override
    public Transaction build(AuthenticationRequest request) {
        Transaction[] transactions = request.getTransaction();
        if (transactions == null || transactions.length == 0) {
            return null;
        }
        return transactions[0];
    }
}
