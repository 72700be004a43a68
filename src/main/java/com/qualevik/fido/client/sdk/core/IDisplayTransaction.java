package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Transaction;

/**
 * Shows transaction content for confirmation.
 */
public interface IDisplayTransaction {
    void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback);
}
