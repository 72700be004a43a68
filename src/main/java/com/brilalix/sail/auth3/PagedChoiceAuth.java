package com.brilalix.sail.auth3;

import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.tracking.ChoiceTracker;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

/**
 * Shows authenticator choice for first line, then 2nd, 3rd based on prior selection
 */

public class PagedChoiceAuth extends BaseAuthChoice {

    /**
     * Each authenticator page
     */
    public List<PagedChoiceState> states = new ArrayList<>();

    /**
     * Combined result of all pages, set once the last page completes
     */
    public RegistrationState selectedChoice = null;

    /**
     * Index of the page currently shown
     */
    public int pageIndex;

    /**
     * Collect result of selection so far
     */
    private void combineSelections() {
        // Later pages are merged into the first page's chosen state, which becomes the combined
        // result.
        PagedChoiceState s = states.get(0);
        selectedChoice = s.choices[s.currentIndex];

        for (int i = 1; i < states.size(); ++i) {
            s = states.get(i);
            selectedChoice.mergeWith(s.choices[s.currentIndex]);
        }
    }

    @Override
    public Authenticator[][] getAuthenticatorSets() {
        // Only the current page's sets, not the full offered ones.
        return currentPage().authenticatorSets;
    }

    @Override
    public RegistrationState getCurrentChoice() {
        // Until the last page completes, the base lookup on the current page applies.
        if (selectedChoice == null) return super.getCurrentChoice();
        return selectedChoice;
    }

    @Override
    public boolean isTransaction() {
        // The page count equals the length of the first offered set, and only the last page may
        // sign a transaction. Example: 3 authenticators gives pages 0, 1 and 2, and only page 2
        // can.
        if (pageIndex == authenticatorSet.getAuthenticatorArrays()[0].length - 1) {
            return super.isTransaction();
        }
        return false;
    }

    @Override
    public ChoiceState getState() {
        // Each page keeps its own state, so base logic always works on the current page.
        return currentPage();
    }

    public final void addAuthenticator(Authenticator p, java.util.Map<String, Authenticator> ala) {
        if (p == null) {
            // A set with nothing left is stored under this fixed key, not under an AAID.
            putAuthenticatorIfAbsent(StringDecoder.decode(10695), null, ala);
        } else {
            putAuthenticatorIfAbsent(p.getAaid(), p, ala);
        }
    }

    public final void putAuthenticatorIfAbsent(String k, Authenticator p, java.util.Map<String, Authenticator> ala) {
        // The first entry per key wins, so an AAID shared by several sets appears once.
        if (!ala.containsKey(k)) ala.put(k, p);
    }

    public final boolean containsAaid(Authenticator p, Authenticator[] v) {
        // Matching is by AAID only.
        for (Authenticator r : v) {
            if (r.getAaid().equals(p.getAaid())) return true;
        }
        return false;
    }

    /**
     * Checks if the collected alternatives form a valid selection
     */
    public final boolean isValidSelection(java.util.Map<String, Authenticator> set) {
        // Valid with at most one alternative, or when the key decoded here is absent.
        return set.size() <= 1 || !set.containsKey(StringDecoder.decode(10696));
    }

    public final Authenticator[] filterAuthenticators(Authenticator[] authsToRemove) {
        Map<String, Authenticator> validAlternatives = new HashMap<>();
        Authenticator[][] sets = authenticatorSet.getAuthenticatorArrays();
        for (Authenticator[] o : sets) {
            o = excludeAuthenticators(authsToRemove, o);
            if (o != null) {
                if (o.length == 0) addAuthenticator(null, validAlternatives);
                else for (Authenticator p : o) addAuthenticator(p, validAlternatives);
            }
        }

        // Check validity
        if (!isValidSelection(validAlternatives)) {
            Logger2.logError(StringDecoder.decode(10697));
            // Caught in onPageChanged and reported through the callback.
            throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
        }

        // Clearing gives an empty result, so startNextPage adds no page.
        if (isSingleAaidResult(validAlternatives)) {
            validAlternatives.clear();
        }

        // To array
        return validAlternatives.values().toArray(new Authenticator[validAlternatives.size()]);
    }

    /**
     * Removes the authenticators selected on previous pages from the given set.
     *
     * @param authsToRemove selections of previous pages
     * @param array from which authenticators are removed
     * @return remaining set, or null if the set shares none of a non-empty selection
     */
    public final Authenticator[] excludeAuthenticators(Authenticator[] authsToRemove, Authenticator[] array) {
        boolean y = false;
        List<Authenticator> valid = new ArrayList<>();
        for (Authenticator l : array) {
            // y records whether this set shared an AAID with a prior selection.
            if (containsAaid(l, authsToRemove)) y = true;
            else valid.add(l);
        }
        // On the first page, with no prior selections, every set is kept whole. Otherwise only
        // sets that held a prior selection continue, minus those selections. Example: selected [A]
        // with sets {A,B} and {C} gives {B} and null.
        if (y || authsToRemove.length == 0) {
            return valid.toArray(new Authenticator[valid.size()]);
        }

        return null;
    }

    public final boolean isSingleAaidResult(Map<String, Authenticator> divARESULT) {
        return divARESULT.size() == 1 && divARESULT.containsKey(StringDecoder.decode(10698));
    }

    public PagedChoiceState currentPage() {
        // pageIndex must be below states.size().
        return states.get(pageIndex);
    }

    /**
     * Creates the next page from single-authenticator sets left after the prior selections.
     *
     * @return true if created some authenticator sets, false if nothing left
     */
    public final boolean startNextPage() {
        Authenticator[][] s = buildSetsFromSelection();
        // Nothing left: no page is added and false is returned.
        if (s.length == 0) return false;

        PagedChoiceState p = new PagedChoiceState();
        p.authenticatorSets = s;
        states.add(p);

        // Create new page with possibly filtered choice
        authRequest.callbacks.chooseAuthenticator(getAuthenticatorSets(), this);
        return true;
    }

    public final Authenticator[][] buildSetsFromSelection() {
        // Left authenticator on this step
        Authenticator[] divARESULT = filterAuthenticators(collectSelectedAuthenticators());

        // Convert to arrays per group, single authenticator per group
        Authenticator[][] s = new Authenticator[divARESULT.length][];
        // Each remaining authenticator becomes a one-element set. Example: [B, C] gives [[B],
        // [C]].
        for (int i = 0; i < divARESULT.length; ++i) {
            s[i] = new Authenticator[1];
            s[i][0] = divARESULT[i];
        }

        return s;
    }

    public final Authenticator[] collectSelectedAuthenticators() {
        // One entry per finished page, in page order. Empty on page 0.
        Authenticator[] authsToRemove = new Authenticator[pageIndex];
        for (int i = 0; i < pageIndex; ++i) {
            authsToRemove[i] = states.get(i).selectedAuthenticator;
        }
        return authsToRemove;
    }

    @Override
    public void onPageChanged(int item, AuthenticatorListHolder authentic) {
        if (currentPage().completed) return;
        // Set first so repeated events for this page are ignored.
        currentPage().completed = true;

        try {
            currentPage().currentIndex = findSetIndex((AuthenticationResult[])
                    authentic.getItems().toArray(new AuthenticationResult[authentic.getItems().size()]));
            // Only the first result's authenticator is kept as this page's selection.
            currentPage().selectedAuthenticator = ((AuthenticationResult) authentic.getItems().get(0)).entry.getCallback().getAuthenticator();
            getCurrentChoice().pendingOperations.add(authentic);

            // Show next page if not last, otherwise build final result and feed back to base
            pageIndex++;
            // The page count is the length of the first offered set.
            // When no next page can be built from what is left, the selection is complete.
            if (pageIndex >= authenticatorSet.getAuthenticatorArrays()[0].length || !startNextPage()) {
                // Combined before registering, because getCurrentChoice returns selectedChoice
                // from here on.
                combineSelections();
                ServiceRegistry.getRegistry().attach(getCurrentChoice());
                notifyComplete();
            }

        } catch (UafProcessingException e) {
            Logger2.logError(StringDecoder.decode(10700) + e.getError() + StringDecoder.decode(10701));
            callback.onUafAuthenticationFailed(e.getError());

        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(10699));
            Logger2.logError(Logger2.stackTraceToString(e));
            onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);

        }
    }

    @Override
    public void selectOrStart() {
        ChoiceTracker.trackPagedChoice(authenticatorSet);
        // Reset before building the first page, which has no prior selections to exclude.
        pageIndex = 0;
        startNextPage();
    }

    /**
     * State of a single page
     */
    public class PagedChoiceState extends ChoiceState {
        /**
         * Sets shown on this page
         */
        public Authenticator[][] authenticatorSets;

        /**
         * Selected authenticator (single)
         */
        public Authenticator selectedAuthenticator;
    }
}
