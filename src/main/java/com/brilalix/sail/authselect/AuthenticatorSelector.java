/*
 * Picks the authenticators that can serve a policy and gathers them into prioritized groups, then
 * narrows those groups in stages. selectAuthenticators configures a fresh set of matchers with the
 * username. It then builds either one group per accepted row, when the first criteria names AAIDs,
 * or one single-member group per authenticator that meets a lone criteria. The groups then go
 * through the registration filter, the post filter and disallowed removal before being wrapped in
 * AuthenticatorGroups. Other methods turn authenticators into registration records marked against
 * the store, and drop groups that do not support a message's protocol version.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.storage3.ItemDao;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.filter.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.Version;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import strings.StringDecoder;

/**
 * Select authenticators suitable to perform an operation, as determined by a policy.
 */
public class AuthenticatorSelector implements AuthenticatorService {

    /**
     * Runs after the registration filter and before disallowed removal. The field is public, so
     * callers can replace it.
     */
    public ListFilter postFilter = new AuthenticatorFilter();

    /**
     * Read by toRegistrations and getRegistrationGroups, and handed to the key ID matcher. It is
     * null until setStore is called.
     */
    public ItemDao store;

    public void setStore(ItemDao _store) {
        store = _store;

    }

    public ItemDao getStore() {
        return store;
    }

    /**
     * Wraps each authenticator in a registration record, keeping the input order. A record is
     * marked registered when any stored item's note equals its AAID. The store is listed once, and
     * every authenticator is checked against that one listing.
     */
    @Override
    public AuthenticatorReg[] toRegistrations(Authenticator[] authenticators) {
        Item[] keys = getStore().listAll();
        AuthenticatorReg[] regs = new AuthenticatorReg[authenticators.length];
        for (int i = 0; i < authenticators.length; i++) {
            regs[i] = new AuthenticatorReg(authenticators[i]);
            markRegistered(regs[i], keys);
        }
        return regs;
    }

    @Override
    public AuthenticatorReg[][] getRegistrationGroups(Authenticator[][] authenticators, String category, String value) {
        // This query narrows the candidates by value, but the match below still checks category,
        // value and note itself.
        Item[] keys = getStore().queryByKey(value);
        // Keeps the input's shape: one record array per authenticator array, each the same length
        // as its source.
        AuthenticatorReg[][] regs = new AuthenticatorReg[authenticators.length][];
        for (int i = 0; i < authenticators.length; i++) {
            regs[i] = new AuthenticatorReg[authenticators[i].length];
            for (int j = 0; j < authenticators[i].length; j++) {
                regs[i][j] = new AuthenticatorReg(authenticators[i][j]);
                markRegisteredFor(regs[i][j], keys, category, value);
            }
        }
        return regs;
    }

    /**
     * Fails with a PROTOCOL_ERROR UafProcessingException in these cases: the policy's shape or
     * criteria are invalid, or one authenticator is picked twice in a row. A null authenticator
     * array yields no groups, but the policy is still fully validated.
     */
    @Override
    public AuthenticatorGroups selectAuthenticators(Authenticator[] authenticators, Policy policy, String username,
                                                    IFidoSdk.AuthenticatorFilter filter, Bundle context) {

        Logger2.logDebug(StringDecoder.decode(1866));

        // Null, an empty list or an empty first row is rejected here, since the branch below reads
        // accepted[0][0].
        checkAccepted(policy);
        // Every matcher receives the username through this bundle before any matching starts.
        Bundle policyCtx = new Bundle();
        policyCtx.putString(StringDecoder.decode(1867), username);

        List<AuthenticatorMatcher> checks;
        checks = createCheckPlugins();
        for (AuthenticatorMatcher c : checks) {
            c.configure(policyCtx);
        }

        // Copying into a list lets a null array behave like an empty one.
        List<Authenticator> available = new ArrayList<Authenticator>();
        if (authenticators != null) {
            available.addAll(Arrays.asList(authenticators));
        }

        Logger2.logDebug(StringDecoder.decode(1868));
        logAuthenticators(available);

        // Only the UnregisteredEmbedded filter produces a context bundle; for any other filter the
        // matchers receive null.
        Bundle ctx = createFilterBundle(filter);

        List<AuthenticatorGroup> groups = new ArrayList<AuthenticatorGroup>();

        String selectedPrefix = StringDecoder.decode(1869);

        // A policy whose first criteria names AAIDs is handled row by row
        if (policy.accepted[0][0].aaid != null && policy.accepted[0][0].aaid.length > 0) {

            // Each row means all of its criteria together. For each column, the first available
            // authenticator that passes every matcher is taken. The row becomes a group only if
            // every column found one. For example, a row of 3 criteria where just 2 find a match
            // yields a list of 2, so the row is dropped.
            for (int row = 0; row < policy.accepted.length; row++) {
                List<Authenticator> group = new ArrayList<Authenticator>();

                for (MatchCriteria columnCriteria : policy.accepted[row]) {

                    // Every criteria in every row must be AAID-only, not just the first one, or
                    // the whole call fails.
                    validateAaidCriteria(columnCriteria);

                    for (Authenticator authenticator : available) {

                        if (passesAll(checks, authenticator, columnCriteria, ctx)) {

                            Logger2.logDebug(selectedPrefix + authenticator.getAaid());
                            // The break takes one authenticator per column. If that authenticator
                            // was already chosen for an earlier column of this row, addUnique
                            // throws instead of trying the next candidate.
                            addUnique(authenticator, group, row);
                            break;
                        }
                    }
                }

                if (group.size() == policy.accepted[row].length) {
                    // The row index becomes the priority, so earlier rows get lower numbers. A row
                    // whose AAIDs equal those of an earlier group is not added again.
                    addCandidate(row, group, groups);
                }
            }
        } else {

            // Without AAIDs, the policy must consist of exactly one row holding one criteria.
            if (policy.accepted.length != 1 || policy.accepted[0].length != 1) {
                Logger2.logError(StringDecoder.decode(1873));
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            // An unconstrained criteria skips both validation and the matchers, so every available
            // authenticator becomes its own group.
            boolean unconstrained = isUnconstrained(policy.accepted[0][0]);

            if (!unconstrained) {
                validateAssertionCriteria(policy.accepted[0][0]);
            }

            for (Authenticator authenticator : available) {
                if (unconstrained || passesAll(checks, authenticator, policy.accepted[0][0], ctx)) {
                    Logger2.logDebug(selectedPrefix + authenticator.getAaid());
                    // Every match here forms its own single-member group, all at priority 0.
                    Authenticator[] group = new Authenticator[]{authenticator};
                    groups.add(new AuthenticatorGroup(0, group));
                }
            }
        }

        // The stages run in this order: registration filter, post filter, then disallowed removal.
        // The verbose logs in between show the groups after each of the first two stages.
        groups = filterByRegistration(groups, username, filter);

        Logger2.logVerbose(StringDecoder.decode(1870));
        Logger2.logVerbose(new AuthenticatorGroups(groups).toString());

        groups = postFilter.filterList(groups);

        Logger2.logVerbose(StringDecoder.decode(1871));
        Logger2.logVerbose(new AuthenticatorGroups(groups).toString());

        groups = removeDisallowed(groups, policy, checks);

        AuthenticatorGroups authGroups = new AuthenticatorGroups(groups);

        Logger2.logDebug(StringDecoder.decode(1872));
        Logger2.logDebug(authGroups.toString());


        return authGroups;
    }

    public final Bundle createFilterBundle(IFidoSdk.AuthenticatorFilter filter) {
        Bundle ctx = null;
        if (filter == IFidoSdk.AuthenticatorFilter.UnregisteredEmbedded) {
            ctx = new Bundle();
            ctx.putBoolean(StringDecoder.decode(1874), true);
        }
        return ctx;
    }

    /**
     * Drops a group when any of its authenticators passes all matchers for any disallowed
     * criteria; the matchers get a null context here. With no disallowed list, the input list
     * itself is returned; otherwise a new list is built.
     */
    public final List<AuthenticatorGroup> removeDisallowed(List<AuthenticatorGroup> groups, Policy policy, List<AuthenticatorMatcher> checks) {

        List<AuthenticatorGroup> result = new ArrayList<AuthenticatorGroup>();
        if (policy.disallowed == null)
            return groups;

        for (AuthenticatorGroup g : groups) {

            boolean include = true;

            for (MatchCriteria columnCriteria : policy.disallowed) {

                for (Authenticator authenticator : g.getAuthenticators()) {

                    if (passesAll(checks, authenticator, columnCriteria, null)) {

                        Logger2.logDebug(StringDecoder.decode(1875) +
                                authenticator.getAaid());
                        Logger2.logDebug(StringDecoder.decode(1876) + g.toString());

                        include = false;
                        break;
                    }
                }
                if (!include)
                    break;
            }

            if (include)
                result.add(g);
        }

        return result;
    }

    /**
     * A null filter or None returns the input list unchanged. Otherwise a group is dropped when a
     * checked authenticator has no key config entry for its AAID and the username. Only
     * authenticators for which isEmbeddedOrAdosAuth is true are checked, unless the filter is
     * Unregistered, which checks all of them.
     */
    public List<AuthenticatorGroup> filterByRegistration(List<AuthenticatorGroup> groups, String username, IFidoSdk.AuthenticatorFilter filter) {
        if (filter == null || filter == IFidoSdk.AuthenticatorFilter.None)
            return groups;

        List<AuthenticatorGroup> result = new ArrayList<AuthenticatorGroup>();

        for (AuthenticatorGroup g : groups) {

            boolean include = true;

            for (Authenticator x : g.getAuthenticators()) {

                if ((AuthenticatorRegistry.getInstance().isEmbeddedOrAdosAuth(x) || filter == IFidoSdk.AuthenticatorFilter.Unregistered)
                        && FidoSdkContext.getInstance().getKeyConfig().queryByPair(x.getAaid(), username).length == 0) {

                    Logger2.logDebug(StringDecoder.decode(1877) + g.toString());

                    include = false;
                    break;
                }
            }

            if (include)
                result.add(g);
        }

        return result;
    }

    /**
     * Adds the list as a new group with priority n, unless an existing group already holds the
     * same AAIDs in any order. In that case the earlier, lower priority is kept.
     */
    public final void addCandidate(int n, List<Authenticator> group, List<AuthenticatorGroup> groups) {

        for (AuthenticatorGroup ag : groups) {
            if (sameAuthenticators(ag, group))
                return;
        }

        Authenticator[] a = group.toArray(new Authenticator[group.size()]);
        groups.add(new AuthenticatorGroup(n, a));
    }

    /**
     * Counts the group's authenticators whose AAID appears somewhere in the list, so order does
     * not matter. For example, [A,B] against [B,A] gives found 2 of 2 and a match.
     */
    public final boolean sameAuthenticators(AuthenticatorGroup g, List<Authenticator> group) {

        if (g.getAuthenticators().length != group.size())
            return false;

        int found = 0;
        for (Authenticator x1 : g.getAuthenticators()) {
            for (Authenticator x2 : group) {

                if (x1.getAaid().equals(x2.getAaid())) {
                    ++found;
                    break;
                }
            }
        }
        return found == g.getAuthenticators().length;
    }

    /**
     * Compares by reference, not by AAID, so only the same authenticator object chosen twice
     * within one row is rejected. The row number is used only in the log text.
     */
    public final void addUnique(Authenticator a, List<Authenticator> group, int row) {
        for (Authenticator x : group) {
            if (a == x) {
                Logger2.logError(StringDecoder.decode(1878) + row + StringDecoder.decode(1879) + a.getAaid());
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
        }
        group.add(a);
    }

    /**
     * Stops at the first item whose note equals the AAID. A record with no matching item is left
     * unchanged.
     */
    public final void markRegistered(AuthenticatorReg reg, Item[] keys) {
        for (Item key : keys) {
            if (key.getNote().equals(reg.getAaid())) {
                reg.setRegistered(true);
                return;
            }
        }
    }

    /**
     * All three conditions must hold for the same item: category, value, and note equal to the
     * AAID.
     */
    public final void markRegisteredFor(AuthenticatorReg reg, Item[] keys, String category, String value) {
        for (Item key : keys) {
            if (key.getCategory().equals(category) && key.getValue().equals(value)
                    && key.getNote().equals(reg.getAaid())) {
                reg.setRegistered(true);
                return;
            }
        }
    }

    /**
     * A criteria without AAIDs must name at least one assertion scheme and at least one
     * authentication algorithm. Naming any AAID here is an error.
     */
    public void validateAssertionCriteria(MatchCriteria criteria) {
        if (!(criteria.aaid == null || criteria.aaid.length == 0)) {
            Logger2.logError(StringDecoder.decode(1883));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if (criteria.assertionSchemes == null || criteria.assertionSchemes.length == 0 ||
                criteria.authenticationAlgorithms == null || criteria.authenticationAlgorithms.length == 0) {
            Logger2.logError(StringDecoder.decode(1884));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * An AAID criteria needs a non-empty AAID list, and each of the eight other fields tested
     * below must be null.
     */
    public void validateAaidCriteria(MatchCriteria criteria) {
        if (criteria.aaid == null || criteria.aaid.length == 0) {

            Logger2.logError(StringDecoder.decode(1886));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
        if (criteria.assertionSchemes != null || criteria.attestationTypes != null ||
                criteria.authenticationAlgorithms != null || criteria.exts != null ||
                criteria.matcherProtection != null || criteria.tcDisplay != null ||
                criteria.vendorID != null || criteria.userVerification != null) {

            Logger2.logError(StringDecoder.decode(1885));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * Builds a new matcher list on each call. passesAll runs the matchers in this order and stops
     * at the first one that rejects. The key ID matcher gets the current store as its listener.
     */
    public List<AuthenticatorMatcher> createCheckPlugins() {

        List<AuthenticatorMatcher> checks;
        checks = new ArrayList<AuthenticatorMatcher>(2);

        checks.add(new AaidMatcher());

        KeyIdMatcher check = new KeyIdMatcher();
        check.setListener(getStore());
        checks.add(check);

        checks.add(new KeyProtectionMatcher());
        checks.add(new VendorIdCheck());
        checks.add(new UserVerificationCheck());
        checks.add(new MatcherProtectionMatcher());
        checks.add(new AttachmentHintMatcher());
        checks.add(new DisplayCheck());
        checks.add(new AuthenticationAlgorithmMatcher());
        checks.add(new AssertionSchemeMatcher());
        checks.add(new AttestationTypeMatcher());
        checks.add(new ProtectedKeyMatcher());
        return checks;
    }

    /**
     * Writes the AAIDs of all available authenticators into one debug line, each followed by a
     * separator.
     */
    public void logAuthenticators(List<Authenticator> available) {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(1881));
        for (Authenticator authenticator : available) {
            builder.append(authenticator.getAaid()).append(StringDecoder.decode(1882));
        }
        Logger2.logDebug(builder.toString());
    }

    public void checkAccepted(Policy policy) {
        if (policy.accepted == null || policy.accepted.length == 0 || policy.accepted[0].length == 0) {
            Logger2.logError(StringDecoder.decode(1880));
            throw new UafProcessingException(Error.PROTOCOL_ERROR);
        }
    }

    /**
     * An empty matcher list accepts everything. Each matcher decides for itself whether a missing
     * criteria field counts as a match; the display and vendor checks, for example, return true
     * when their field is null.
     */
    public boolean passesAll(List<AuthenticatorMatcher> checks, Authenticator authenticator, MatchCriteria criteria, Bundle context) {
        for (AuthenticatorMatcher matcher : checks) {
            if (!matcher.matches(authenticator, criteria, context))
                return false;
        }
        return true;
    }

    /**
     * True only when every authenticator lists exactly this version among its supported UAF
     * versions. An empty array gives true.
     */
    public boolean supportsVersion(Authenticator[] auth, Version version) {
        for (Authenticator aAuth : auth) {
            boolean supportsVersion = false;
            for (Version supportedVersion : aAuth.getSupportedUAFVersions()) {
                if (supportedVersion.equals(version)) {
                    supportsVersion = true;
                    break;
                }
            }
            if (!supportsVersion) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when userVerification is 1023 and every other listed field is null.
     */
    public boolean isUnconstrained(MatchCriteria criteria) {
        return criteria.userVerification != null &&
                criteria.userVerification == 1023 &&
                criteria.aaid == null &&
                criteria.vendorID == null &&
                criteria.keyIDs == null &&
                criteria.keyProtection == null &&
                criteria.matcherProtection == null &&
                criteria.attachmentHint == null &&
                criteria.tcDisplay == null &&
                criteria.authenticationAlgorithms == null &&
                criteria.assertionSchemes == null &&
                criteria.attestationTypes == null &&
                criteria.authenticatorVersion == null &&
                criteria.exts == null;
    }

    /**
     * For protocol version 1.0 with the config flag off, the groups pass through untouched.
     * Otherwise a new AuthenticatorGroups keeps only the groups in which every authenticator
     * supports the message's exact version.
     */
    @Override
    public AuthenticatorGroups applyMessage(AuthenticatorGroups groups, UafProtocolMessageBase message) {
        if (message.header.upv.major == 1 && message.header.upv.minor == 0 && !UafUtils.isConfigFlagEnabled()) {
            return groups;
        }
        List<AuthenticatorGroup> groupList = new ArrayList<AuthenticatorGroup>();
        for (AuthenticatorGroup group : groups.getEntries()) {
            if (supportsVersion(group.getAuthenticators(), message.header.upv)) {
                groupList.add(group);
            }
        }
        AuthenticatorGroups result = new AuthenticatorGroups(groupList);
        return result;
    }
}
