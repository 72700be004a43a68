/*
 * Removes authentication options that duplicate another option except for swapping a native
 * authenticator for an embedded-or-ADOS one, keeping whichever kind the configured mode prefers.
 * filterList reads the mode through resolveMode. It then asks findConflictingAuthenticators, for
 * each authenticator the registry knows, which other authenticators clash with it, and keys these
 * lists by AAID. A group holding at least one clashing authenticator is dropped when isRedundant
 * finds another group that covers it; covers, matchesAny and isEquivalentAuthenticator make that
 * decision member by member. In EmbeddedAndNative mode the input list is returned as is.
 */
package com.qualevik.fido.client.sdk.filter;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.authselect.AuthenticatorGroup;
import com.brilalix.sail.authselect.ListFilter;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import support.StringDecoder;

public class AuthenticatorFilter implements ListFilter {

    /**
     * Which kind of authenticator wins when a native and an embedded-or-ADOS one clash;
     * EmbeddedAndNative turns filtering off.
     */
    public enum Mode { NativeOnly, EmbeddedOnly, EmbeddedAndNative }

    /**
     * Preference store that resolveMode reads through getConfigStore; it is taken from
     * ConfigHolder when the filter is constructed.
     */
    public ExtensionManager configStore = ConfigHolder.getStore();


    /**
     * Filters the list of AuthenticatorGroups to remove groups that are made redundant by
     * conflicting 'native' and 'embedded' authenticators, depending on the configured mode.
     *
     * @param groups List of AuthenticatorGroups to filter
     * @return The filtered list
     */
    @Override
    public List filterList(List groups) {
        Logger2.logVerbose(StringDecoder.decode(15646));

        Mode mode = resolveMode();

        // When no filtering happens, the caller gets back the very list it passed in, not a copy.
        List<AuthenticatorGroup> outputGroups = groups;

        if (mode == Mode.EmbeddedAndNative) {
            // nothing to do
        } else {
            // build a map of conflicting authenticators
            Authenticator[] authenticators = AuthenticatorRegistry.getInstance().getAllAuthenticators();
            Map<String, List<Authenticator>> conflictingAuthenticators = new HashMap();
            // A null registry result leaves the conflict map empty.
            if (authenticators != null) {
                for (Authenticator authenticator : authenticators) {
                    conflictingAuthenticators.put(authenticator.getAaid(), findConflictingAuthenticators(authenticator, authenticators));
                }
            }
            // filter the output list
            outputGroups = new ArrayList<>();
            for (AuthenticatorGroup group : (List<AuthenticatorGroup>) groups) {
                // Groups with no clashing authenticator are kept untouched. Only groups holding
                // one are tested for redundancy, against every other group in the input list,
                // including groups that are themselves dropped.
                if (hasRegisteredAuthenticator(group, conflictingAuthenticators)) {
                    if (!isRedundant(group, groups, conflictingAuthenticators, mode)) {
                        outputGroups.add(group);
                    }
                } else {
                    outputGroups.add(group);
                }
            }
        }

        return outputGroups;
    }


    public ExtensionManager getConfigStore() {
        return configStore;
    }


    /**
     * Returns list of conflicting authenticators
     * @param authenticators all known authenticators
     * @return List of authenticators that conflict with specified authenticator
     */
    public List<Authenticator> findConflictingAuthenticators(Authenticator authenticator, Authenticator[]authenticators) {
        List<Authenticator> conflicts = new ArrayList<>();
        boolean embeddedOrAdos = AuthenticatorRegistry.getInstance().isEmbeddedOrAdosAuth(authenticator);
        for (Authenticator other : authenticators) {
            // An authenticator never conflicts with itself or with another entry that carries the
            // same AAID.
            if (!authenticator.getAaid().equals(other.getAaid())) {
                boolean otherEmbeddedOrAdos = AuthenticatorRegistry.getInstance().isEmbeddedOrAdosAuth(other);
                // Two authenticators clash when their user-verification bit masks share a bit and
                // exactly one of them is embedded-or-ADOS. For example, masks 2 and 6 give 2 & 6 =
                // 2, so a native and an embedded pair with those masks clash, while masks 2 and 4
                // give 0 and do not.
                if ((other.getUserVerification() & authenticator.getUserVerification()) != 0 && embeddedOrAdos != otherEmbeddedOrAdos) {
                    conflicts.add(other);
                }
            }
        }
        return conflicts;
    }


    /**
     * True when group can stand in for otherGroup: both have the same number of authenticators,
     * and each authenticator of otherGroup has an equivalent in group. Matches are not used up, so
     * one member of group may match several members of otherGroup.
     */
    public final boolean covers(AuthenticatorGroup group, AuthenticatorGroup otherGroup, Map<String, List<Authenticator>> conflictingAuthenticators, Mode mode) {
        if (group.getAuthenticators().length != otherGroup.getAuthenticators().length) {
            return false;
        }
        for (Authenticator check : otherGroup.getAuthenticators()) {
            if (!matchesAny(group, check, conflictingAuthenticators, mode)) {
                return false;
            }
        }
        return true;
    }


    public final boolean matchesAny(AuthenticatorGroup group, Authenticator check, Map<String, List<Authenticator>> conflictingAuthenticators, Mode mode) {
        for (Authenticator candidate : group.getAuthenticators()) {
            if (isEquivalentAuthenticator(candidate, check, conflictingAuthenticators, mode)) {
                return true;
            }
        }
        return false;
    }


    /**
     * A group is redundant when some other group covers it. Groups are compared by reference, so
     * an equal but distinct group object also counts as another group.
     */
    public final boolean isRedundant(AuthenticatorGroup group, List<AuthenticatorGroup> groups,
                                Map<String, List<Authenticator>> conflictingAuthenticators, Mode mode) {
        for (AuthenticatorGroup otherGroup : groups) {
            if (group != otherGroup) {
                if (covers(otherGroup, group, conflictingAuthenticators, mode)) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Looks up each member's conflict list by AAID, so the map needs an entry for every AAID in
     * the group, as filterList builds it from the registry.
     */
    public final boolean hasRegisteredAuthenticator(AuthenticatorGroup group, Map<String, List<Authenticator>> conflictingAuthenticators) {
        Authenticator[] authenticators = group.getAuthenticators();
        for (Authenticator authenticator : authenticators) {
            List<Authenticator> conflicts = conflictingAuthenticators.get(authenticator.getAaid());
            if (conflicts.size() > 0) {
                return true;
            }
        }
        return false;
    }


    /**
     * Decides whether groupAuthenticator may replace checkAuthenticator. A shared AAID always
     * matches. Otherwise checkAuthenticator must be of the kind the mode does not prefer,
     * groupAuthenticator must appear in its conflict list, and groupAuthenticator must be of the
     * preferred kind. In NativeOnly, an embedded check matched by a clashing native authenticator
     * gives true, while a native check gives false at once.
     */
    public final boolean isEquivalentAuthenticator(Authenticator groupAuthenticator, Authenticator checkAuthenticator, Map<String, List<Authenticator>> conflictingAuthenticators, Mode mode) {
        if (groupAuthenticator.getAaid().equals(checkAuthenticator.getAaid())) {
            return true;
        }
        boolean otherEmbeddedOrAdos = AuthenticatorRegistry.getInstance().isEmbeddedOrAdosAuth(checkAuthenticator);
        if (otherEmbeddedOrAdos && mode == Mode.EmbeddedOnly) {
            return false;
        } else if (!otherEmbeddedOrAdos && mode == Mode.NativeOnly) {
            return false;
        }
        List<Authenticator> conflicts = conflictingAuthenticators.get(checkAuthenticator.getAaid());
        for (Authenticator authenticator : conflicts) {
            if (groupAuthenticator.getAaid().equals(authenticator.getAaid())) {
                boolean embeddedOrAdos = AuthenticatorRegistry.getInstance().isEmbeddedOrAdosAuth(groupAuthenticator);
                if (embeddedOrAdos && mode == Mode.EmbeddedOnly) {
                    return true;
                } else if (!embeddedOrAdos && mode == Mode.NativeOnly) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Maps the configured preference onto a Mode. The default string itself selects NativeOnly,
     * and two other fixed strings select EmbeddedOnly and EmbeddedAndNative. Any other value is
     * logged and raised as a UafProcessingException with PROTOCOL_ERROR.
     */
    public final Mode resolveMode() {
        String defaultMode = StringDecoder.decode(15648);
        String modeProperty = getConfigStore().resolvePreference(StringDecoder.decode(15647), defaultMode);
        Mode mode = null;
        if (modeProperty.equals(StringDecoder.decode(15650))) {
            mode = Mode.EmbeddedOnly;
        } else if (modeProperty.equals(StringDecoder.decode(15649))) {
            mode = Mode.EmbeddedAndNative;
        } else if (modeProperty.equals(defaultMode)) {
            mode = Mode.NativeOnly;
        } else {
            String message = StringDecoder.decode(15651) + modeProperty;
            Logger2.logError(message);
            throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
        }
        return mode;
    }

}
