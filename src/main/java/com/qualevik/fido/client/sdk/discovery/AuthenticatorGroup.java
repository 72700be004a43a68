/*
 * Groups authenticators by the name of the provider that owns each one, orders the groups by
 * provider type and, for transaction operations, marks one aaid that can display transaction text.
 * groupAuthenticators resolves each aaid through the shared uaf3 AuthenticatorRegistry singleton,
 * which is a different type from the same-package AuthenticatorRegistry held in provider.
 * selectTransactionAaids fills selectedAaid, and toString shows it when the grouping is logged.
 */
package com.qualevik.fido.client.sdk.discovery;

import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import protect.StringDecoder;

public class AuthenticatorGroup {

    /**
     * Only TransactionOperation changes the result, by triggering the aaid selection.
     */
    public enum OperationType {
        NonTransactionOperation,
        TransactionOperation
    }

    public AuthenticatorRegistry provider;
    /**
     * Aaids in the order they were added; getAaids and the selection scan both depend on this
     * order.
     */
    public List aaids = new ArrayList();
    /**
     * Stays null unless selectTransactionAaids finds an aaid that can display transaction text.
     */
    public String selectedAaid;

    /**
     * A null array gives an empty list. Every aaid must be known to the registry, because its
     * session is used without a check.
     */
    public static List groupAuthenticators(Authenticator[] authenticators, OperationType operationType) {
        Map groups = new HashMap();

        // Organise into groups
        if (authenticators != null) {
            for (Authenticator authenticator : authenticators) {
                AuthenticatorSession session = com.brilalix.sail.uaf3.AuthenticatorRegistry.getInstance().findByAaid(authenticator.getAaid());
                // Groups are keyed by provider name, so providers that share a name end up in one
                // group.
                AuthenticatorGroup group = (AuthenticatorGroup) groups.get(session.getRegistration().getName());
                if (group == null) {
                    group = new AuthenticatorGroup();
                    group.provider = session.getRegistration();
                    groups.put(session.getRegistration().getName(), group);
                }
                group.aaids.add(authenticator.getAaid());
            }
        }

        // Sort the groups
        List groupList = new ArrayList();
        groupList.addAll(groups.values());
        // Sorts ascending by ProviderType value: ClientWithIntentInterface (1) first and Embedded
        // (4) last. Groups with equal types keep the HashMap's unspecified order.
        Collections.sort(groupList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AuthenticatorGroup group1 = (AuthenticatorGroup) o1;
                AuthenticatorGroup group2 = (AuthenticatorGroup) o2;
                return compareGroups(group1, group2);
            }

            public int compareGroups(AuthenticatorGroup group1, AuthenticatorGroup group2) {
                // Boxing the first value lets Integer.compareTo do the comparison.
                return Integer.valueOf(group1.getProvider().getType().getValue()).compareTo(group2.getProvider().getType().getValue());
            }
        });

        // select an aaid that supports transaction confirmation
        if (operationType == OperationType.TransactionOperation) {
            selectTransactionAaids(groupList);
        }

        // Print out the ordered list
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(6211));
        for (Object o : groupList) {
            AuthenticatorGroup group = (AuthenticatorGroup) o;
            builder.append(group.toString()).append(StringDecoder.decode(6212));
        }
        Logger2.logDebug(builder.toString());

        return groupList;
    }

    public static void selectTransactionAaids(List groupList) {
        // Scans from the last group, which has the highest type value, toward the first. Inside
        // each group it scans from the last aaid added. For example, with groups [client: a1] and
        // [embedded: e1, e2], where e2 has tcDisplay 0 and e1 does not, e1 is selected and the
        // client group is never checked.
        for (int groupIndex = groupList.size() - 1; groupIndex >= 0; groupIndex--) {
            AuthenticatorGroup group = (AuthenticatorGroup) groupList.get(groupIndex);

            for (int aaidIndex = group.aaids.size() - 1; aaidIndex >= 0; aaidIndex--) {
                String aaid = (String) group.aaids.get(aaidIndex);

                Authenticator authenticator = com.brilalix.sail.uaf3.AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
                // A non-zero tcDisplay counts as able to show transaction text.
                if (authenticator.getTcDisplay() != 0) {
                    group.selectedAaid = aaid;
                    break;
                }
            }

            // See if we have a tc capable aaid in the group
            if (group.getSelectedAaid() != null) {
                // Stops at the first group that got a selection, so at most one group ends up with
                // selectedAaid set.
                break;
            }
        }
    }


    public AuthenticatorRegistry getProvider() {
        return provider;
    }

    public String[] getAaids() {
        // Copies into a new array in insertion order.
        return (String[]) aaids.toArray(new String[aaids.size()]);
    }

    public String getSelectedAaid() {
        return selectedAaid;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(6213)).append(provider.getName()).append(StringDecoder.decode(6214));
        for (Object aaid1 : aaids) {
            String aaid = (String) aaid1;
            builder.append(aaid).append(StringDecoder.decode(6215));
            // Marks the selected aaid with an extra decoded suffix in the log text.
            if (selectedAaid != null && aaid.equals(selectedAaid)) {
                builder.append(StringDecoder.decode(6216));
            }
        }
        builder.append(StringDecoder.decode(6217));
        return builder.toString();
    }
}
