/*
 * Runs one UAF authentication: with a single authenticator set (and no forced choice) it starts at
 * once, otherwise it asks the request's callbacks to let the user choose. The chosen
 * authenticators are grouped into operations, their accounts are stored through the request, and
 * the operations run one after another, each finished page advancing nextIndex until all are done
 * and the collected assertions are returned as JSON. The first Embedded or ADoS operation, or else
 * the final step, first calls collectExtensions and resumes from its listener, guarded by asmDone.
 * On access-denied failures, tryAlternative switches the failing session to other registrations
 * and restarts, and onError restores the original registration once none remain.
 */
package com.brilalix.sail.auth3;

import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ErrorListener;
import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.OperationRegistry;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import codec.StringDecoder;

/**
 * Runs a UAF authentication over one or more authenticator operations in sequence.
 */
public class StandardAuthChoice implements CancellableAuthOperation, PagedAuthenticationOperation.PagedAuthenticationCallback, IChooseAuthenticatorCallback {

    /**
     * Built in the constructor with HTML escaping disabled and used only by buildResponseJson to
     * serialize the response array.
     */
    public Gson gson;

    /**
     * Receives every final outcome (complete, failed, lock warning, attempt failed); it is set in
     * startOperation, so no event can be reported before that call.
     */
    public AuthCallbackListener callback;

    /**
     * True while an authenticator operation is running.
     */
    public boolean operationRunning;

    /**
     * True once the request has been persisted through the service registry.
     */
    public boolean asmDone;

    /**
     * The authenticator sets the user may choose from.
     */
    public AuthenticatorGroups authenticatorSet;

    /**
     * State of the current authentication request.
     */
    public RegistrationState authRequest;

    /**
     * Set by cancelAuthenticationUI when no operation is running and read by performOperation
     * before it starts the next one; volatile makes a write from one thread visible to the thread
     * that reads it there.
     */
    public volatile boolean cancelRequested;

    /**
     * Authenticator selected by the user interaction.
     */
    public Authenticator[] selectedAuthenticators;

    /**
     * Registration the failing session had before the first alternative was applied; when
     * non-null, onError puts it back on final failure.
     */
    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry preferredAuthenticator;
    /**
     * Position in alternativeAuthenticators of the registration now in use; set to 0 when the list
     * is built and incremented on each further eligible failure.
     */
    public int alternativeIndex;
    /**
     * Stays null until the first eligible access-denied error; being non-null is what makes
     * tryAlternative advance the index instead of building the list again.
     */
    public List<com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry> alternativeAuthenticators;
    /**
     * Session whose registration was saved in preferredAuthenticator.
     */
    private AuthenticatorSession preferredSession;

    /**
     * Only the serializer is set up here; the request state, callback and authenticator sets
     * arrive through startOperation.
     */
    public StandardAuthChoice() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    @Override
    public void onChooseAuthenticatorComplete(final Authenticator[] authenticator) {
        // A null array means the chooser returned nothing and is reported as USER_CANCELLED;
        // otherwise the array is expected to hold at least one element, since element 0 is logged.
        if (authenticator == null) {
            Logger2.logError(StringDecoder.b(10584));
            callback.onUafAuthenticationFailed(Error.USER_CANCELLED);
            return;
        }

        Logger2.logDebug(StringDecoder.b(10585) + authenticator[0].getAaid());
        startAuthentication(authenticator);
    }

    /**
     * Groups the chosen authenticators into operations and starts the first one.
     *
     * @param authenticator
     */
    private void startAuthentication(final Authenticator[] authenticator) {
        // Every failure during setup, such as a NO_SUITABLE_AUTHENTICATOR from storeAccounts or
        // the ADoS check, ends here and is reported once through the callback instead of being
        // thrown to the caller.
        try {
            selectedAuthenticators = authenticator;

            // Ensure we have valid Authenticators before we start the operations
            UafMessageUtils.validateAuthenticatorSet(authenticator, authenticatorSet.getAuthenticatorArrays());

            // The operation type follows the current message: a transaction array with at least
            // one element gives TransactionOperation, while a null or zero-length array gives
            // NonTransactionOperation.
            final AuthenticatorGroup.OperationType requiredOperation;
            if (((AuthenticationRequest) authRequest.getCurrentMessage()).transaction != null
                    && ((AuthenticationRequest) authRequest.getCurrentMessage()).transaction.length > 0) {
                requiredOperation = AuthenticatorGroup.OperationType.TransactionOperation;
            } else {
                requiredOperation = AuthenticatorGroup.OperationType.NonTransactionOperation;
            }
            authRequest.operations = AuthenticatorGroup.groupAuthenticators(authenticator, requiredOperation)
                    ;
            // Holds one AuthenticatorListHolder per finished operation, appended by onPageChanged
            // in completion order and later read by buildResponseJson.
            authRequest.pendingOperations = new ArrayList<>(authRequest.operations.size());

            // Before we operate we should push our details in to the AccountSelector
            authRequest.request.storeAccounts(authRequest.operations, authRequest.tag);

            // The step index comes from the authenticator set's priority for the chosen array.
            authRequest.stepIndex = authenticatorSet.findPriority(authenticator);

            // Abort if an ADoS authenticator is required but not allowed
            checkAdosCompatibility(authRequest);

            // Both the grouping and the ADoS check must finish before this call, because
            // performOperation reads the current operation's provider type.
            performOperation();
        } catch (UafProcessingException pe) {
            Logger2.logError(StringDecoder.b(10560) + pe.getError() + StringDecoder.b(10561));
            callback.onUafAuthenticationFailed(pe.getError());
        } catch (Exception ue) {
            Logger2.logError(StringDecoder.b(10559));
            Logger2.logError(Logger2.stackTraceToString(ue));
            callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    private void performOperation() {
        // Only the current operation's provider type decides whether persistence through
        // collectExtensions must happen first.
        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType ptype = authRequest.getCurrentOperation().getProvider().getType();
        // Only while asmDone is false does an Embedded or ADoS operation go through
        // collectExtensions; a null error in the listener means success, so asmDone becomes true
        // and the re-entry through continueAuthentication takes the else branch and starts the
        // operation.
        if (!asmDone && (ptype == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded || ptype == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS)) {
            // First persist the request, then run the operation
            ServiceRegistry.getRegistry().collectExtensions(authRequest, new ErrorListener() {
                @Override
                public void onError(Exception error) {
                    if (error != null) {
                        Logger2.logError(StringDecoder.b(12785));
                        Logger2.logError(Logger2.stackTraceToString(error));
                        StandardAuthChoice.this.onError(Error.UNEXPECTED_ERROR);
                        return;
                    }
                    asmDone = true;

                    // Then move on to the actual authentication op
                    StandardAuthChoice.continueAuthentication(StandardAuthChoice.this);
                }
            });
        } else {
            // A cancel requested between operations is honoured here, before the provider is
            // started, and reported as USER_CANCELLED through onError.
            if (cancelRequested) {
                Logger2.logDebug(StringDecoder.b(10562));
                onError(Error.USER_CANCELLED);
            } else {
                authRequest.getCurrentOperation().getProvider().startAuthentication(authRequest.getCurrentOperation(), authRequest, this) ;
                // The flag is set after the start call; cancelAuthenticationUI uses it to choose
                // between cancelling the provider directly and deferring through cancelRequested.
                operationRunning = true;
            }
        }
    }

    /**
     * Continue authentication from the persistence callback.
     */
    private static void continueAuthentication(StandardAuthChoice choice) {
        // Lets the anonymous listener resume the flow on the given instance once persistence has
        // succeeded.
        choice.performOperation();
    }

    @Override
    public void onError(Error error) {
        // Clearing the flag first means a cancel arriving during error handling is deferred rather
        // than forwarded to a provider that has already stopped.
        operationRunning = false;

        // When an alternative registration was applied, the request state is reset and the same
        // selected authenticators go through startAuthentication again, which regroups them and
        // stores their accounts anew.
        if (tryAlternative(error)) {
            Logger2.logDebug(StringDecoder.b(10563));
            authRequest.reset();
            this.startAuthentication(selectedAuthenticators);
        }
        else {
            // Restore configuration.
            if (preferredAuthenticator != null) {
                // The saved session gets its original registration back and is registered again,
                // so it is not left on the last alternative that was tried.
                Logger2.logDebug(StringDecoder.b(10564));
                AuthenticatorSession auth = preferredSession;
                auth.setRegistration(preferredAuthenticator);
                AuthenticatorRegistry.getInstance().register(auth);
            }

            String divider = StringDecoder.b(10565);
            Logger2.logDebug(divider);
            Logger2.logDebug(StringDecoder.b(10566));
            Logger2.logDebug(divider);
            callback.onUafAuthenticationFailed(error);
        }
    }

    @Override
    public void onPageChanged(int pagerPosition, AuthenticatorListHolder authenticatorListHolder) {
        try {
            operationRunning = false;
            authRequest.pendingOperations.add(authenticatorListHolder);

            // nextIndex is incremented before the comparison: with three operations and nextIndex
            // at 0, the first page moves it to 1 and starts the next operation, and the third
            // moves it to 3, which falls to the completion branches.
            if (++authRequest.nextIndex < authRequest.operations.size()) {
                // Start the next operation.
                performOperation();
            } else if (!asmDone) {
                // When no Embedded or ADoS operation triggered persistence, it happens here before
                // completion; only a null error sets asmDone and reports the result.
                ServiceRegistry.getRegistry().collectExtensions(authRequest, new ErrorListener() {
                    @Override
                    public void onError(Exception error) {
                        if (error != null) {
                            Logger2.logError(StringDecoder.b(12752));
                            Logger2.logError(Logger2.stackTraceToString(error));
                            StandardAuthChoice.this.onError(Error.UNEXPECTED_ERROR);
                            return;
                        }
                        asmDone = true;

                        notifyComplete();
                    }
                });
            } else {
                // The request is attached only when it carries transaction text; notifyComplete
                // follows in either case.
                if (authRequest.transactionText != null) {
                    ServiceRegistry.getRegistry().attach(authRequest);
                }
                notifyComplete();
            }
        } catch (Exception ex) {
            // Any exception while advancing goes to onError, so it can still lead to an
            // alternative retry or a restored registration before failure is reported.
            Logger2.logError(StringDecoder.b(10567));
            Logger2.logError(Logger2.stackTraceToString(ex));
            onError(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Nothing is done when a paged UI becomes ready; progress is driven by onPageChanged.
     */
    @Override
    public void onPagedUiReady(int pagerPosition, AuthenticationPagedUIAuthenticator authenticator) {
    }

    @Override
    public void cancelAuthenticationUI() {
        Logger2.logDebug(StringDecoder.b(10568));
        // Before the operations have been grouped there is nothing to cancel, and the call leaves
        // cancelRequested unchanged.
        if (authRequest != null && authRequest.operations != null) {
            IUafCancellableClientOperation op = authRequest.getCurrentOperation().getProvider();
            if (op != null) {
                // A running operation is cancelled through its provider at once; otherwise the
                // flag is set so the next performOperation reports USER_CANCELLED instead of
                // starting.
                if (operationRunning) {
                    Logger2.logDebug(StringDecoder.b(10569));
                    op.cancelAuthenticationUI();
                } else {
                    // Picked up before the next operation starts.
                    Logger2.logDebug(StringDecoder.b(10570));
                    cancelRequested = true;
                }
            }
        }
    }

    /**
     * Collects the assertions of all finished operations into the response JSON.
     */
    public String buildResponseJson() {
        Logger2.logDebug(StringDecoder.b(10571));

        // Assertions are flattened in the order of pendingOperations and then in each holder's
        // item order.
        List assertions = new ArrayList<>();
        for (AuthenticatorListHolder ph : (List<AuthenticatorListHolder>) authRequest.pendingOperations) {
            List<AuthenticationResult> results = ph.getItems();
            for (AuthenticationResult r : results) {
                assertions.add(r.assertion);
            }
        }

        // Built against the current message and final challenge; the response is sent as a
        // single-element array.
        AuthenticationResponse authResponse = AuthenticationResponseBuilder.buildAuthenticationResponseList((AuthenticationRequest) authRequest.getCurrentMessage(), authRequest.finalChallenge, assertions);
        // The single response is wrapped in a one-element array before serialization.
        return gson.toJson(new AuthenticationResponse[] {authResponse});
    }

    @Override
    public void onAuthenticatorSelected(Authenticator authenticator, Bundle data) {
        String divider = StringDecoder.b(10572);
        Logger2.logDebug(divider);
        Logger2.logDebug(StringDecoder.b(10573));
        Logger2.logDebug(divider);
        Logger2.logDebug(StringDecoder.b(10574) + authenticator.getAaid() + StringDecoder.b(10575) + data);
        // Only logs and forwards the attempt to the callback; the operation itself is neither
        // stopped nor advanced here.
        callback.onAuthenticationAttemptFailed(authenticator, data);
    }

    @Override
    public void startOperation(RegistrationState state, AuthenticatorGroups authenticatorSet, AuthCallbackListener callback) {

        // State, callback and sets are stored before selectOrStart so that later callbacks see
        // them; a UafProcessingException is reported with its own error and any other Throwable as
        // UNEXPECTED_ERROR.
        try {
            this.authRequest = state;
            this.callback = callback;
            this.authenticatorSet = authenticatorSet;
            selectOrStart();
        } catch (UafProcessingException pe) {
            Logger2.logError(StringDecoder.b(10577) + pe.getError() + StringDecoder.b(10578));
            callback.onUafAuthenticationFailed(pe.getError());
        } catch (Throwable ue) {
            Logger2.logError(StringDecoder.b(10576));
            Logger2.logError(Logger2.stackTraceToString(ue));
            callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onUserLockWarning() {
        String divider = StringDecoder.b(10579);
        Logger2.logDebug(divider);
        Logger2.logDebug(StringDecoder.b(10580));
        Logger2.logDebug(divider);
        callback.onUserLockWarning();
    }

    public List<com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry> findAlternativeAuthenticators(AuthenticatorSession proxy, com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry authenticatorRegistry) {
        List<com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry> alternatives = new ArrayList<>();

        // A registration qualifies when r.getAuthenticator(aaid) is non-null for the session's aaid and its getType()
        // differs from that of the current registration.
        List<com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry> operations = OperationRegistry.getInstance().getAllOperations();
        // Candidates keep the order returned by getAllOperations, which is the order in which
        // tryAlternative tries them.
        for (com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry r : operations) {
            //
            // Check first if the registration has given authenticator in its config?
            //
            if (r.getAuthenticator(proxy.getCallback().getAuthenticator().getAaid()) != null) {
                //
                // Add to list if it's different type than selected currently
                //
                if (r.getType() != authenticatorRegistry.getType()) {
                    Logger2.logDebug(StringDecoder.b(10581) + r.getName());
                    alternatives.add(r);
                }
            }
        }

        return alternatives;
    }

    public void selectOrStart() {
        // A single entry is started directly unless the choice is forced
        if (authenticatorSet.getEntries().length == 1 && !isAuthenticatorChoiceForced()) {
            Logger2.logDebug(StringDecoder.b(10582));
            // The first authenticator array of the single entry is used directly, without showing
            // a chooser.
            startAuthentication(authenticatorSet.getAuthenticatorArrays()[0]);
        } else {
            Logger2.logDebug(authenticatorSet.getEntries().length + StringDecoder.b(10583));
            // The chooser answers through onChooseAuthenticatorComplete with a one-dimensional
            // array or through onChooseAuthenticatorFailed.
            authRequest.callbacks.chooseAuthenticator(authenticatorSet.getAuthenticatorArrays(), this);
        }
    }

    @Override
    public void onChooseAuthenticatorComplete(final Authenticator[][] authenticators) {
        // Only the one-dimensional choice callback is supported; this overload always throws.
        throw new UnsupportedOperationException(StringDecoder.b(10586));
    }

    @Override
    public void onChooseAuthenticatorFailed(String message) {
        // A null message is replaced by a default text, and the resulting error keeps the
        // UNEXPECTED_ERROR code but carries the message.
        if (message == null) {
            message = StringDecoder.b(10587);
        }
        Logger2.logError(StringDecoder.b(10588) + message);
        callback.onUafAuthenticationFailed(new Error(Error.UNEXPECTED_ERROR.getCode(), message));
    }

    /**
     * Aborts with an ADoS compatibility error if an operation needs an ADoS authenticator
     * and the state does not allow it.
     */
    public void checkAdosCompatibility(RegistrationState authState) {
        List<AuthenticatorGroup> ops = authState.operations;
        // Any ADoS operation while authState.pending is false aborts the whole request; the title
        // and aaid of the provider's first authenticator are logged.
        for (AuthenticatorGroup o : ops) {
            if (o.getProvider().getType() == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS) {
                if (!authState.pending) {
                    Authenticator a = o.getProvider().getAuthenticators()[0].getCallback().getAuthenticator();
                    Logger2.logError(StringDecoder.b(10589) + a.getTitle() + StringDecoder.b(10590) + a.getAaid() + StringDecoder.b(10591));
                    throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
                }
            }
        }
    }

    /**
     * Switches the failed authenticator to its next alternative registration, if there is one.
     *
     * @return true if an alternative was set and the request should be started again
     */
    public boolean tryAlternative(Error error) {
        // Only an access-denied error that names an authenticator which is neither embedded nor
        // ADoS qualifies; every other error falls through to false.
        Logger2.logDebug(StringDecoder.b(10592));
        //
        // Only an access-denied error of an authenticator that may be switched.
        //
        if (error != null && error.getAuthenticator() != null
                && !AuthenticatorRegistry.getInstance().isEmbeddedOrAdosAuth(error.getAuthenticator())
                && error.getCode() == Error.AUTHENTICATOR_ACCESS_DENIED.getCode()) {

            // The failing authenticator is mapped to the session whose registration will be
            // swapped.
            AuthenticatorSession proxy = AuthenticatorRegistry.getInstance().findByAuthenticator(error.getAuthenticator());

            //
            // Select and persist the registration.
            //
            if (alternativeAuthenticators == null) {
                // On the first eligible failure the current registration and session are
                // remembered for restoring, and the alternatives are computed with the index at 0.
                Logger2.logDebug(StringDecoder.b(10593) + proxy.getRegistration().getName());
                preferredAuthenticator = proxy.getRegistration();
                preferredSession = proxy;
                alternativeAuthenticators = findAlternativeAuthenticators(proxy, preferredAuthenticator);
                alternativeIndex = 0;
            } else {
                // This class never sets alternativeAuthenticators back to null, so each later
                // eligible failure advances the same list.
                Logger2.logDebug(StringDecoder.b(10594));
                ++alternativeIndex;
            }

            // With two alternatives, the first failure applies index 0, the second index 1, and
            // the third gives index 2, which is not less than 2, so false is returned and onError
            // reports failure.
            if (alternativeIndex < alternativeAuthenticators.size()) {
                // Set the next alternative as now current and start request again.
                Logger2.logDebug(StringDecoder.b(10595) + alternativeAuthenticators.get(alternativeIndex).getName());
                // The session is re-registered so that the restarted request picks up the new
                // registration.
                proxy.setRegistration(alternativeAuthenticators.get(alternativeIndex));
                AuthenticatorRegistry.getInstance().register(proxy);
                return true;
            }
        }
        //
        // Cannot skip. No more authenticators to try.
        //
        Logger2.logDebug(StringDecoder.b(10596));
        return false;
    }

    public boolean isAuthenticatorChoiceForced() {
        // parseBoolean yields true only for the text true in any letter case; any other value,
        // including null, leaves the choice unforced.
        return Boolean.parseBoolean(ConfigHolder.getStore().resolvePreference(StringDecoder.b(10597), StringDecoder.b(10598)));
    }

    public void notifyComplete() {
        // The response JSON is built from pendingOperations and logged before the callback
        // receives it.
        String result = buildResponseJson();
        Logger2.logDebug(result);
        String divider = StringDecoder.b(10599);
        Logger2.logDebug(divider);
        Logger2.logDebug(StringDecoder.b(10600));
        Logger2.logDebug(divider);
        callback.onUafAuthenticationComplete(result);
    }

}
