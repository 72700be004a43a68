/*
 * Declares the account operations used with a policy: fetching stored accounts for an
 * authenticator and user, narrowing them by choices or by one picked account, converting them to
 * AccountInfo, and saving them.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.Policy;

import java.util.List;
import java.util.Map;

public interface AccountManager {
    List fetchAccounts(SdkAuthenticatorHolder sdkAuthenticatorHolder, Policy policy, String userName);

    List filterAccounts(List list, String[] choices);

    AccountInfo[] toAccountInfoArray(List list);

    String[] getAaidsForPolicy(String name, Policy policy);

    void saveAccountMap(Map map);

    List selectAccount(List list, AccountInfo accountInfo);

    void storeAccounts(List list, String name);
}
