package com.brilalix.sail.authselect;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;

import java.util.ArrayList;
import java.util.List;

public abstract class PolicyBuilder {

    /**
     * Creates a policy with a single accepted row holding one AAID-only criteria per AAID of the group.
     * @param group the group whose AAIDs are used
     * @return a policy built from the AAIDs of the group
     */
    public static Policy policyFromAaids(AuthenticatorGroup group) {

        MatchCriteria[] columnCriteria = new MatchCriteria[group.getAaids().length];
        for(int i=0;i<columnCriteria.length;i++) {
            columnCriteria[i] = new MatchCriteria();
            columnCriteria[i].aaid = new String[1];
            columnCriteria[i].aaid[0] = group.getAaids()[i];
        }

        Policy policy = new Policy();
        policy.accepted = new MatchCriteria[1][];
        policy.accepted[0] = columnCriteria;

        return policy;
    }

    /**
     * Given a selected authenticator group, narrow the passed policy to just
     * AAID fields relative to that group.
     * @param policy the policy to narrow
     * @param selectedGroup the selected group
     * @param row the accepted row of the policy to narrow
     * @return a new policy containing aaid-only fields for the selected group
     */
    public static Policy narrowPolicy(Policy policy, AuthenticatorGroup selectedGroup, int row) {

        // Every criteria in the row is visited once per AAID of the group. With two non-AAID
        // criteria and two AAIDs, the row gets four entries.
        MatchCriteria[] columnCriteria = policy.accepted[row];
        List<MatchCriteria> accepted = new ArrayList<MatchCriteria>();

        for(String a: selectedGroup.getAaids()) {

            for(MatchCriteria criteria: columnCriteria) {

                if(criteria.aaid!=null && criteria.aaid.length>0) {

                    // Only keep AAIDs relevant to selected group

                    for(String m: criteria.aaid) {
                        if(m.equals(a)) {
                            // The criteria object from the input policy is shared, not copied, and
                            // keeps its other fields.
                            accepted.add(criteria);
                            break;
                        }
                    }
                }
                else {

                    // Synthesize AAID of selected group

                    MatchCriteria aaidOnly = new MatchCriteria();
                    aaidOnly.aaid = new String[1];
                    aaidOnly.aaid[0] = a;
                    accepted.add(aaidOnly);
                }
            }
        }

        // Only accepted is set on the result; disallowed and other fields of the input are not
        // carried over.
        Policy narrowPolicy = new Policy();
        narrowPolicy.accepted = new MatchCriteria[1][];
        narrowPolicy.accepted[0] = accepted.toArray(new MatchCriteria[accepted.size()]);

        return narrowPolicy;
    }
}
