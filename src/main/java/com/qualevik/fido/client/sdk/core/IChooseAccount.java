package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AccountInfo;

/**
 * Lets the user pick one of several accounts.
 */
public interface IChooseAccount {
    void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback);
}
