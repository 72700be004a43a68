/*
 * Holds authenticator groups in the order of the list they came from. It can find a group's
 * priority by comparing AAIDs position by position, expose each group's authenticator array, and
 * render every group as text for logging.
 */
package com.brilalix.sail.authselect;

import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.List;

import strings.StringDecoder;

public class AuthenticatorGroups {

    public AuthenticatorGroup[] entries;

    public AuthenticatorGroups(List<AuthenticatorGroup> groups) {
        entries = groups.toArray(new AuthenticatorGroup[groups.size()]);
    }

    /**
     * Returns the priority of the first entry whose AAIDs equal the given ones in the same order,
     * or -1 when none does. For example, [A,B] matches an entry [A,B] but not one holding [B,A].
     */
    public int findPriority(Authenticator[] authenticators) {
        for (AuthenticatorGroup group : entries) {
            if (sameAaids(authenticators, group.getAuthenticators())) {
                return group.getPriority();
            }
        }
        return -1;
    }

    /**
     * The comparison depends on order: lengths must be equal, then the AAIDs at each index must be
     * equal. Two empty arrays count as equal.
     */
    public final boolean sameAaids(Authenticator[] list1, Authenticator[] list2) {
        if(list1.length != list2.length)
            return false;

        for(int i=0;i<list1.length;i++) {
            if(!list2[i].getAaid().equals(list1[i].getAaid()))
                return false;
        }
        return true;
    }

    public AuthenticatorGroup[] getEntries() {
        return entries;
    }

    /**
     * Each row is the group's own array, not a copy, so writing into a row changes that entry.
     */
    public Authenticator[][] getAuthenticatorArrays() {
        Authenticator[][] result = new Authenticator[entries.length][];
        for(int i=0;i<entries.length;i++) {
            result[i] = entries[i].getAuthenticators();
        }
        return result;
    }

    @Override
    public String toString() {

        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(1790));
        for (AuthenticatorGroup group : entries) {
            builder.append(group.toString()).append(StringDecoder.decode(1791));
        }
        builder.append(StringDecoder.decode(1792));
        return builder.toString();
    }
}
