package com.brilalix.sail.auth3;

import android.os.BaseBundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ErrorListener;
import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.OperationEntryHolder;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.tracking.ChoiceTracker;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.UIHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import strings.StringDecoder;

/**
 * Authentication flow with choice of possible authenticators
 */

public class BaseAuthChoice extends StandardAuthChoice {

    /**
     * Runtime state for the choice operation
     */
    public class ChoiceState {
        /**
         * Set once the operation has finished or failed.
         */
        public volatile boolean completed;

        /**
         * Index of the choice that produced the current result
         */
        public int currentIndex;

        /**
         * How many authenticator pages are ready
         */
        public volatile int readyCount;

        /**
         * State per authenticator set
         */
        public RegistrationState[] choices;

        /**
         * Authenticator pages per choice
         */
        public AuthenticationPagedUIAuthenticator[] pagedAuthenticators;
    }

    /**
     * Authenticator sets the user chooses from
     */
    public Authenticator[][] authenticatorSets;

    /**
     * Choice state of the current operation
     */
    public ChoiceState state = new ChoiceState();

    /**
     * True only when both have the same length and the AAIDs match position by position. Order
     * counts, so the same AAIDs in another order do not match.
     */
    public final boolean matchesSelection(AuthenticationResult[] result, Authenticator[] set) {
        // simple check, number and AAID of authenticators match
        if (result.length != set.length) return false;
        int i = 0;
        for (OperationEntryHolder oeh : result) {
            if (!set[i++].getAaid().equals(oeh.entry.getCallback().getAuthenticator().getAaid())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the lockout setting configured for the error's authenticator
     */
    public boolean shouldIgnoreLockout(com.qualevik.fido.client.sdk.core.Error err) {
        // An error without an authenticator, a missing config entry or a missing setting all give
        // false.
        if (err.getAuthenticator() != null) {
            BaseBundle b = ConfigHolder.getStore().getByPattern(err.getAuthenticator().getAaid());
            if (b != null) {
                String s = b.getString(StringDecoder.decode(10635));
                // Boolean.valueOf is true only for "true" in any letter case; any other text gives
                // false.
                if (s != null) return Boolean.valueOf(s);
            }
        }
        return false;
    }

    @Override
    public void cancelAuthenticationUI() {
        super.cancelAuthenticationUI();
    }

    @Override
    public String buildResponseJson() {
        Logger2.logDebug(StringDecoder.decode(10637));

        // Assertions from every finished group, in the order their holders were added.
        List assertions = new ArrayList<>();
        Iterator iterator = getCurrentChoice().pendingOperations.iterator();
        while (iterator.hasNext()) {
            for (AuthenticationResult ah : (List<AuthenticationResult>) ((AuthenticatorListHolder) iterator.next()).getItems()) {
                assertions.add(ah.assertion);
            }
        }

        // The response array always holds exactly one element.
        AuthenticationResponse[] fidoResponse = new AuthenticationResponse[1];
        fidoResponse[0] = AuthenticationResponseBuilder.buildAuthenticationResponseList(
                (AuthenticationRequest) getCurrentChoice().getCurrentMessage(),
                getCurrentChoice().finalChallenge,
                assertions);

        return gson.toJson(fidoResponse);
    }

    /**
     * The authenticator sets offered for choice
     */
    public Authenticator[][] getAuthenticatorSets() {
        return authenticatorSet.getAuthenticatorArrays();
    }

    /**
     * Currently active state object, depends on steps
     */
    public RegistrationState getCurrentChoice() {
        // Needs choices built by performOperation. currentIndex is 0 until onPageChanged sets it.
        return getState().choices[getState().currentIndex];
    }

    /**
     * If transaction must be shown to the user.
     */
    public boolean isTransaction() {
        // A transaction counts only when the array is non-null and non-empty.
        return ((AuthenticationRequest) authRequest.getCurrentMessage()).transaction != null &&
                ((AuthenticationRequest) authRequest.getCurrentMessage()).transaction.length > 0;
    }

    /**
     * Current authentication state, the subclass overrides depending on current step
     */
    public ChoiceState getState() {
        return state;
    }

    @Override
    public void onError(com.qualevik.fido.client.sdk.core.Error loaError) {
        // Once completed, later errors are dropped and the callback is not notified again.
        if (getState().completed) return;

        // A fingerprint lockout is only passed on when the authenticator's configuration asks for it
        if (UIHelper.getFactor(loaError.getAuthenticator()) ==
                com.qualevik.sdk.authenticator.Authenticator.Factor.FINGERPRINT &&
                loaError.getCode() == com.qualevik.fido.client.sdk.core.Error.USER_LOCKOUT.getCode()) {
            if (!shouldIgnoreLockout(loaError)) {
                return;
            }
        }

        // Cancelling or choosing a backup leaves the operation open, so the user can still pick
        // another authenticator.
        if (loaError.getCode() != com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode() &&
                loaError.getCode() != com.qualevik.fido.client.sdk.core.Error.BACKUP_AUTHENTICATOR_CHOSEN.getCode()) {
            getState().completed = true;
        }
        super.onError(loaError);
    }

    @Override
    public void onPageChanged(int page, AuthenticatorListHolder holder) {
        if (getState().completed) return;

        try {
            // Set before getCurrentChoice below, so every following call addresses this page's
            // state.
            getState().currentIndex = page;
            getCurrentChoice().pendingOperations.add(holder);
            // Each finished group advances the index. When it reaches groups.size(), every group
            // of this set has signed.
            getCurrentChoice().nextIndex += 1;

            // Start next sign or signal completion
            if (getCurrentChoice().nextIndex < getCurrentChoice().operations.size()) {
                startSign(page);
            } else {
                getState().completed = true;
                // The choice is registered before completion is signalled.
                ServiceRegistry.getRegistry().attach(getCurrentChoice());
                notifyComplete();
            }

        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(10636));
            Logger2.logError(Logger2.stackTraceToString(e));
            // UNEXPECTED_ERROR is neither cancel nor backup, so onError also marks the operation
            // completed.
            onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Called from provider when authenticator list is ready
     */
    @Override
    public synchronized void onPagedUiReady(int page, AuthenticationPagedUIAuthenticator pagedUIAuthenticator) {
        // Collect pages until every set has one, then deliver them together
        ChoiceState st = getState();
        if (st.readyCount < authenticatorSets.length) {
            // Page -1 is neither stored nor counted.
            if (page != -1) {
                st.pagedAuthenticators[page] = pagedUIAuthenticator;
                st.readyCount++;
            }
            // The full batch is sent once, when the last missing page arrives.
            if (st.readyCount == authenticatorSets.length) {
                authRequest.callbacks.onPagedUIAuthenticatorsReady(
                        new PagedUIAuthenticators(st.pagedAuthenticators, true));
            }
        } else {
            // All authenticator sets were already received, deliver this page alone
            PagedUIAuthenticator[] toSend = new PagedUIAuthenticator[1];
            toSend[0] = pagedUIAuthenticator;
            // Later pages go out one at a time, tagged with their page index.
            authRequest.callbacks.onPagedUIAuthenticatorsReady(
                    new PagedUIAuthenticators(toSend, true, true, page));
        }
    }

    @Override
    public boolean tryAlternative(com.qualevik.fido.client.sdk.core.Error loaError) {
        // Alternatives are never tried here.
        return false;
    }

    /**
     * Start the choice process
     */
    @Override
    public void selectOrStart() {
        ChoiceTracker.trackStandardChoice(authenticatorSet);
        authRequest.callbacks.chooseAuthenticator(
                authenticatorSet.getAuthenticatorArrays(), this);
    }

    /**
     * Return index of authenticator set that became selected, or -1 if not found
     * @param result results of the completed set
     */
    public int findSetIndex(AuthenticationResult[] result) {
        // The first matching set wins. -1 when none matches.
        for (int j = 0; j < authenticatorSets.length; ++j) {
            if (matchesSelection(result, authenticatorSets[j])) return j;
        }
        return -1;
    }

    /**
     * Start or continue sign operation for a single authenticator set
     */
    public final void startSign(final int pos) {
        // pos must index a state already stored in choices. This object receives the provider's
        // callbacks.
        RegistrationState ss = getState().choices[pos];
        ss.getCurrentOperation().getProvider().startAuthentication(
                ss.getCurrentOperation(), ss, this);
    }

    /**
     * Builds a state per authenticator set and starts signing on each
     */
    private void performOperation() {
        try {

            // Reset per run so counts and flags from an earlier run do not carry over.
            getState().readyCount = 0;
            getState().completed = false;
            getState().choices = new RegistrationState[authenticatorSets.length];
            getState().pagedAuthenticators =
                    new AuthenticationPagedUIAuthenticator[authenticatorSets.length];

            final AuthenticatorGroup.OperationType ot;
            // One operation type, chosen once, applies to every set.
            if (isTransaction()) ot = AuthenticatorGroup.OperationType.TransactionOperation;
            else ot = AuthenticatorGroup.OperationType.NonTransactionOperation;
            // Each set gets its own state, and signing starts at once for all of them.
            for (int x = 0; x < authenticatorSets.length; ++x) {
                RegistrationState s = new RegistrationState(authRequest);

                s.operations = AuthenticatorGroup.groupAuthenticators(authenticatorSets[x], ot);
                s.pendingOperations = new ArrayList<>(s.operations.size());
                s.stepIndex = x;
                s.request = new AccountSelector();
                s.request.storeAccounts(s.operations, s.userName);
                // Stored before startSign, which reads choices[pos].
                getState().choices[x] = s;

                startSign(x);
            }

        } catch (UafProcessingException e) {
            Logger2.logError(StringDecoder.decode(10630) + e.getError() + StringDecoder.decode(10631));
            // Failures here go to the callback directly, not through onError, so completed is not
            // set.
            callback.onUafAuthenticationFailed(e.getError());

        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(10629));
            Logger2.logError(Logger2.stackTraceToString(e));
            callback.onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);

        }
    }

    /**
     * Called when no explicit choice was made; uses the offered sets unchanged
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {
        // This overload accepts only null. Any array throws IllegalArgumentException.
        if (authenticators != null) throw new IllegalArgumentException(StringDecoder.decode(10638));
        // The offered sets are used unchanged, so no validation is needed.
        setAuthenticatorSets(getAuthenticatorSets(), false);
    }

    /**
     * Called with the authenticator sets chosen by the application
     */
    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] reordered) {
        setAuthenticatorSets(reordered, true);
    }

    /**
     * Stores the sets to use and starts the operation, initializing the registry first if needed
     */
    public void setAuthenticatorSets(Authenticator[][] reordered, boolean validate) {
        try {
            // sets chosen by the application are checked against the offered ones
            if (validate) {
                // Validation failures arrive as UafProcessingException and are reported in the
                // catch below.
                UafMessageUtils.validateAuthenticatorSets(reordered, getAuthenticatorSets());
            }
            // Stored before initialization so performOperation sees them once the registry is
            // ready.
            this.authenticatorSets = reordered;

            // The first call initializes the registry, and the operation runs only from the
            // listener after success. initialized turns true only on success, so a failed attempt
            // initializes again on the next call.
            if (!initialized) {
                // Initialize the registry, then build the states to run
                ServiceRegistry.getRegistry().collectExtensions(authRequest, new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        // A null exception signals successful initialization.
                        if (e != null) {
                            Logger2.logError(StringDecoder.decode(3029));
                            Logger2.logError(Logger2.stackTraceToString(e));
                            callback.onUafAuthenticationFailed(
                                    com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
                        } else {
                            setInitialized(BaseAuthChoice.this, true);
                            runBuildStates(BaseAuthChoice.this);
                        }
                    }
                });
            } else {
                performOperation();
            }

        } catch (UafProcessingException e) {
            Logger2.logError(StringDecoder.decode(10633) + e.getError() + StringDecoder.decode(10634));
            callback.onUafAuthenticationFailed(e.getError());

        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(10632));
            Logger2.logError(Logger2.stackTraceToString(e));
            callback.onUafAuthenticationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);

        }
    }

    public static void runBuildStates(BaseAuthChoice choice) {
        choice.performOperation();
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setInitialized(BaseAuthChoice choice, boolean val) {
        choice.initialized = val;
        return choice.initialized;
    }

    public boolean initialized;
}
