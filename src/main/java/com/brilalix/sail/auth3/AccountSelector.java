package com.brilalix.sail.auth3;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.vd.TlvEntry;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import codec.StringDecoder;

/**
 * AccountSelector ensures that each authenticator operation is scoped to the same account.
 */
public class AccountSelector implements AccountManager {

    /**
     * Null until an account set is known; otherwise holds AccountInfo entries set by
     * storeAccounts, selectAccount or saveAccountMap.
     */
    public List selectedAccounts;
    /**
     * False until storeAccounts finishes; checkReady makes fetchAccounts and saveAccountMap throw
     * while it is false.
     */
    public boolean ready = false;

    /**
     * Orders groups by account count so that sorting puts the smallest group first; compareTo
     * accepts only another AccountGroup.
     */
    public class AccountGroup implements Comparable {
        public final List accounts;

        public AccountGroup(List accounts) {
            this.accounts = accounts;
        }

        public int compareBySize(AccountGroup ag) {
            // Example: a group of 2 accounts against one of 5 gives a negative result, so the
            // 2-account group sorts first.
            return Integer.valueOf(accounts.size()).compareTo(Integer.valueOf(ag.getAccounts().size()));
        }

        public List getAccounts() {
            return accounts;
        }

        @Override
        public int compareTo(Object o) {
            return compareBySize((AccountGroup) o);
        }
    }

    /**
     * Converts Items into AccountInfo for the fetchAccounts methods.
     */
    @Override
    public AccountInfo[] toAccountInfoArray(List acc) {
        // One AccountInfo per Item, in list order, carrying only the Item's category as user name.
        AccountInfo[] accounts = new AccountInfo[acc.size()];
        int index = 0;
        for (Item i : (List<Item>) acc) {
            AccountInfo a = new AccountInfo();
            a.setUserName(i.getCategory());
            accounts[index++] = a;
        }

        return accounts;
    }

    /**
     * Filters a list of Items using an array of KeyIds.
     */
    @Override
    public List filterAccounts(List items, String[] keyIds) {
        // An Item is added once for each key ID whose encoded form equals its key, so repeated key
        // IDs give repeated Items.
        List retained = new ArrayList(keyIds.length);
        for (Item i : (List<Item>) items) {
            for (String k : keyIds) {
                if (i.getKey().equals(UafMessageUtils.uafEncodeKeyId(k))) {
                    retained.add(i);
                }
            }
        }

        return retained;
    }

    /**
     * Stores the account selected by the user as the single account to use for future operations.
     *
     * @param accountMap
     * @throws UafProcessingException if the account mapping is invalid.
     */
    @Override
    public void saveAccountMap(Map accountMap) {
        // Throws RuntimeException unless storeAccounts has completed.
        checkReady();

        // Null when no registration has a stored Item; the selection is then left unchanged.
        AccountInfo selected = resolveAccount((Map<String, AuthSignResult>) accountMap);
        if (selected != null) {
            // When candidates exist, the resolved account must be one of them, or
            // INVALID_USER_ACCOUNT_CHOSEN is thrown.
            if (selectedAccounts != null) {
                boolean match = false;
                for (AccountInfo a : (List<AccountInfo>) selectedAccounts) {
                    if (selected.getUserName().equals(a.getUserName())) {
                        match = true;
                        break;
                    }
                }

                if (!match) {
                    Logger2.logDebug(StringDecoder.b(10608));
                    throw new UafProcessingException(Error.INVALID_USER_ACCOUNT_CHOSEN);
                }
            }
            // Narrows the selection to this one account, so later fetchAccounts and saveAccountMap
            // calls must agree with it.
            selectedAccounts = new ArrayList(1);
            selectedAccounts.add(selected);
        }
    }

    /**
     * Sets the account selected by the user prior to the FetchAccount call.
     */
    @Override
    public List selectAccount(List accounts, AccountInfo selected) {
        // Replaces the selection without checking ready or the current candidates.
        List acc = new ArrayList(1);
        acc.add(selected);
        selectedAccounts = acc;

        return intersectByUserName(accounts, acc);
    }

    /**
     * Filters Items to select the valid accounts for the current operation.
     * <p>
     * This method first filters based on authenticator AAID and KeyID, then determines if any prior
     * operation has already identified a user account to use, and if so, retains only Items
     * belonging to that user.
     *
     * @param os        holder of the authenticator
     * @param p         policy whose match criteria may list KeyIDs
     * @param accountId account ID used to look up the Items
     * @return Distinct list of items satisfying the criteria
     */
    @Override
    public List fetchAccounts(SdkAuthenticatorHolder os, Policy p, String accountId) {
        checkReady();

        List items = getAuthenticatorsFor(os.getAuthenticator().getAaid(), accountId);
        String[] keyIds = getAaidsForPolicy(os.getAuthenticator().getAaid(), p);

        // accounts with an authenticator registered for the given authenticator and account ID
        if (keyIds != null) {
            // Policy key IDs take precedence: when present, the selected accounts are not applied.
            items = filterByKeyIdArray(items, keyIds);
        } else if (selectedAccounts != null) {
            items = intersectByUserName(items, selectedAccounts);
        }

        // One Item per user name; the result order is not defined because it comes from a HashMap.
        List result =  uniqueByUserName(items);
        // An empty result fails the operation with AUTHENTICATOR_ACCESS_DENIED.
        if (result.size() == 0) {
            Logger2.logError(StringDecoder.b(10609) + os.getAuthenticator().getAaid() + StringDecoder.b(10610) + accountId + StringDecoder.b(10611));
            throw new UafProcessingException(Error.AUTHENTICATOR_ACCESS_DENIED);
        }

        return result;
    }

    /**
     * Find List of KeyIDs from the policy for the given authenticator
     *
     * @return the KeyIDs, or null if there are none
     */
    @Override
    public String[] getAaidsForPolicy(String aaid, Policy p) {
        List<String> keyIds = new ArrayList();
        // p.accepted and each inner array must be non-null. Key IDs come only from criteria that
        // list this aaid and have keyIDs. Example: [k1] and [k1,k2] give [k1,k1,k2].
        for (MatchCriteria[] c : p.accepted) {
            for (MatchCriteria m : c) {
                if (m.aaid != null) {
                    for (String a : m.aaid) {
                        if (a.equals(aaid) && m.keyIDs != null) {
                            for (String s : m.keyIDs) {
                                keyIds.add(s);
                            }
                        }
                    }
                }
            }
        }

        // Null rather than an empty array, so fetchAccounts can tell "no key constraint" apart.
        if (keyIds.size() == 0) {
            return null;
        }

        return keyIds.toArray(new String[keyIds.size()]);
    }

    /**
     * Discovers the user accounts common to all embedded and ADoS authenticators of the current operation.
     */
    @Override
    public void storeAccounts(List groups, String accountId) {
        // Stays false if this method throws, which keeps fetchAccounts and saveAccountMap blocked.
        ready = false;

        List distinct = new ArrayList();
        List agList = new ArrayList();
        for (AuthenticatorGroup ag : (List<AuthenticatorGroup>) groups) {
            // Only ADoS and Embedded operations contribute; each string from ag.getAaids() is looked up
            // as an aaid and yields one group.
            if (ag.getProvider().getType() == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS ||
                    ag.getProvider().getType() == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded) {
                for (String a : ag.getAaids()) {
                    List result =  uniqueByUserName(getAuthenticatorsFor(a, accountId));
                    agList.add(new AccountGroup(result));
                }
            }
        }

        // With no groups, the selection is left as it was and ready is still set.
        if (agList.size() > 0) {
            // sort dropping the group with fewest account matches to the front
            Collections.sort(agList);
            // Walking the smallest group is enough, since no account outside it can be common to
            // all groups.
            for (Item val : (List<Item>) ((AccountGroup) agList.get(0)).getAccounts()) {
                if (agList.size() == 1) { // single group: every account is taken
                    addAccount(val, distinct);
                } else {
                    boolean match = false;
                    // Example: groups {A}, {A,B}, {A,C} keep A. With {B} instead of {A}, B is
                    // missing from {A,C} and nothing is kept.
                    for (int i = 1; i < agList.size(); i++) {
                        // is each category also in all other lists? then include it
                        for (Iterator<Item> j = ((AccountGroup) agList.get(i)).getAccounts().iterator(); j.hasNext();) {
                            Item v = j.next();
                            if (val.getCategory().equals(v.getCategory())) {
                                match = true;
                                break;
                            }
                            // Reset after every non-matching Item, so match is true only when the
                            // loop ended on a break.
                            match = false;
                        }

                        if (!match) {
                            break;
                        }
                    }

                    if (match) {
                        addAccount(val, distinct);
                    }
                }
            }

            // No account is common to every group, so ready stays false.
            if (distinct.size() == 0) {
                // no user account in common between all applicable authenticators
                Logger2.logDebug(StringDecoder.b(10612));
                throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
            }

            selectedAccounts = distinct;
        }
        ready = true;
    }

    public final List getAuthenticatorsFor(String aaid, String accountId) {
        // Arrays.asList returns a fixed-size list; callers that pass it through must not add or
        // remove items.
        return Arrays.asList(FidoSdkContext.getInstance().getKeyConfig().queryByPair(aaid, accountId));
    }

    /**
     * Keeps Items from any whose category equals a user name in some, in the order of any, each at
     * most once.
     */
    public final List intersectByUserName(List any, List some) {
        List result = new ArrayList();
        for (Item a : (List<Item>) any) {
            for (AccountInfo s : (List<AccountInfo>) some) {
                if (a.getCategory().equals(s.getUserName())) {
                    result.add(a);
                    break;
                }
            }
        }
        return result;
    }

    public final void checkReady() {
        if (!ready) {
            throw new RuntimeException(StringDecoder.b(10613));
        }
    }

    /**
     * Helper function to translate an item to the Daon's AccountInfo.
     */
    public final void addAccount(Item key, List distinct) {
        AccountInfo ai = new AccountInfo();
        ai.setUserName(key.getCategory());
        distinct.add(ai);
    }

    public final AccountInfo resolveAccount(Map<String, AuthSignResult> accountMap) {
        List<DeregisterAuthenticator> devices = new ArrayList();
        // Expects at least one entry. Each value's extras must hold a TAG_KEYID entry.
        for (Map.Entry<String, AuthSignResult> entry : accountMap.entrySet()) {
            DeregisterAuthenticator device = new DeregisterAuthenticator();
            device.aaid = entry.getKey();
            device.keyID =  UafMessageUtils.uafEncodeKeyId(((TlvEntry) entry.getValue().getExtras()
                    .get(Integer.valueOf(com.qualevik.fido.client.sdk.failure.UafTag.TAG_KEYID.id))).value);
            devices.add(device);
        }

        String last = null;
        String current = null;
        for (DeregisterAuthenticator d : devices) {
            Item i = FidoSdkContext.getInstance().getKeyConfig().findOne(d.aaid, d.keyID);
            // Registrations with no stored Item share one placeholder, so mixing them with known
            // ones fails the same-account check.
            current = (i != null) ? i.getCategory() : StringDecoder.b(10614);
            if (last == null) {
                last = current;
            } else if (!last.equals(current)) {
                // all registrations must belong to the same account
                Logger2.logDebug(StringDecoder.b(10615));
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }
        }

        // no stored item was found for the registrations
        if (last.equals(StringDecoder.b(10614))) {
            return null;
        }

        AccountInfo ai = new AccountInfo();
        ai.setUserName(last);
        return ai;
    }

    /**
     * Keeps the first Item seen for each category; an empty list is returned as the same instance.
     */
    public final List uniqueByUserName(List items) {
        if (items.size() == 0) {
            return items;
        }
        Map distinct = new HashMap();
        for (Item i : (List<Item>) items) {
            if (!distinct.containsKey(i.getCategory())) {
                distinct.put(i.getCategory(), i);
            }
        }

        return new ArrayList(distinct.values());
    }

    public final List filterByKeyIdArray(List items, String[] keyIds) {
        // Keys are compared as given, without the encoding used in filterAccounts; null key IDs
        // return the input unchanged.
        if (items.size() == 0 || keyIds == null) {
            return items;
        }
        List filtered = new ArrayList();
        for (Item i : (List<Item>) items) {
            for (String v : keyIds) {
                if (i.getKey().equals(v)) {
                    filtered.add(i);
                }
            }
        }
        return filtered;
    }

}
