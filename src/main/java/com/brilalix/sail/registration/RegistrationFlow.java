/*
 * Runs registration over several authenticator sets at once, each set with its own
 * RegistrationContext and paged UI. Once the sets are chosen, and validated when the user picked
 * them, server extensions are collected and then initRegistrations starts the first operation
 * group of every set. Providers call back onPagedUiReady, onPageChanged and onError. The first set
 * whose groups all finish completes the registration, and buildResponseJson and saveAllRecords
 * read that set through currentIndex. An error is instead sent to the server through each set in
 * turn before the callback is told.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.CancellableServerOperation;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.attest.ErrorListener;
import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.request.RequestPreparer;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticator;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

/**
 * Implements the registration flow capable of showing a UI for each authenticator set
 */
public class RegistrationFlow extends UafRegistrationController {
    /**
     * One context per authenticator set, at the same index as in authenticatorSets.
     */
    public RegistrationContext[] registrations;
    /**
     * Index of the set that last reported a finished page; getCurrentRegistration reads through
     * it, and it stays 0 until onPageChanged runs.
     */
    public int currentIndex;
    /**
     * Number of sets whose paged UI has reported ready; it changes only inside the synchronized
     * onPagedUiReady.
     */
    public volatile int readyCount;
    /**
     * Once true, later onError and onPageChanged calls are ignored, which makes completion and
     * non-cancel errors one-shot.
     */
    public volatile boolean finished;
    public RegistrationPagedUIAuthenticator[] pagedAuthenticators;
    /**
     * Index of the set whose provider is next asked to send reportedError to the server.
     */
    public int attempt;
    public Authenticator[][] authenticatorSets;
    /**
     * The error that is sent to the server for every set and finally passed to the callback.
     */
    public com.qualevik.fido.client.sdk.core.Error reportedError;

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] result) {
        startFlow(result, true);
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] result) {
        // A flat authenticator list is rejected here; null means run every set in the request,
        // without the validation that a user's choice gets.
        if (result != null) {
            throw new IllegalArgumentException(StringDecoder.decode(21380));
        } else {
            startFlow(this.request.getAuthenticatorArrays(), false);
        }
    }

    public void startFlow(final Authenticator[][] result, boolean validate) {
        try {
            if (validate) {
                // Validate the result to ensure all selected authenticators satisfy the policy
                UafMessageUtils.validateAuthenticatorSets(result, request.getAuthenticatorArrays());
            }

            this.authenticatorSets = result;
            // Registrations start only from this listener, once extension collection reports no
            // exception; a non-null exception ends the flow with UNEXPECTED_ERROR.
            ServiceRegistry.getRegistry().collectExtensions(session, new ErrorListener() {
                @Override
                public void onError(Exception ex) {
                    if (ex != null) {
                        Logger2.logError(StringDecoder.decode(12626));
                        Logger2.logError(Logger2.stackTraceToString(ex));
                        // Notify failure via the callback and discontinue processing
                        RegistrationFlow.this.callback.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
                    } else {
                        initRegistrations();
                    }
                }
            });
        } catch (UafProcessingException e) {
            // A validation failure carries its own error, which is passed on unchanged; any other
            // exception becomes UNEXPECTED_ERROR.
            Logger2.logError(StringDecoder.decode(21377) + e.getError() + StringDecoder.decode(21378));
            // Notify failure via the callback and discontinue processing
            this.callback.onUafRegistrationFailed(e.getError());
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(21376));
            Logger2.logError(Logger2.stackTraceToString(e));
            // Notify failure via the callback and discontinue processing
            this.callback.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }
    }

    private void initRegistrations() {
        try {
            // Reset before any set starts, since providers may call back into onPagedUiReady and
            // onPageChanged as soon as startRegistration runs.
            readyCount = 0;
            finished = false;

            // Create a registration instance for each authenticator set
            final int authenticatorSetCount = this.authenticatorSets.length;
            // Both arrays are sized before any set starts, so a ready callback for index i always
            // finds its slot.
            this.registrations = new RegistrationContext[authenticatorSetCount];
            this.pagedAuthenticators = new RegistrationPagedUIAuthenticator[authenticatorSetCount];
            for (int i = 0; i < authenticatorSetCount; i++) {
                this.registrations[i] = new RegistrationContext(session);
                // retryCount is given the set's index i.
                this.registrations[i].retryCount = i;

                // Group the authenticators of this set for a non-transaction operation
                this.registrations[i].operations = AuthenticatorGroup.groupAuthenticators(this.authenticatorSets[i], AuthenticatorGroup.OperationType.NonTransactionOperation);
                // Create a list to hold registration records
                this.registrations[i].pendingOperations = new ArrayList<>(this.registrations[i].operations.size());
                // Each set starts as soon as it is built, without waiting for earlier sets; an
                // exception at set k reports the failure while sets 0 to k-1 are already running.
                startRegistration(i);
            }
        } catch (UafProcessingException e) {
            Logger2.logError(StringDecoder.decode(21374) + e.getError() + StringDecoder.decode(21375));
            // Notify failure via the callback and discontinue processing
            this.callback.onUafRegistrationFailed(e.getError());
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(21373));
            Logger2.logError(Logger2.stackTraceToString(e));
            // Notify failure via the callback and discontinue processing
            this.callback.onUafRegistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
        }
    }

    private void startRegistration(final int index) {
        // Asks the provider of the context's current operation group to register it, with this
        // flow as listener; onPageChanged advances nextIndex before calling this again.
        this.registrations[index].getCurrentOperation().getProvider().startRegistration(this.registrations[index].getCurrentOperation(), this.registrations[index], this);
    }

    @Override
    public void onError(com.qualevik.fido.client.sdk.core.Error result) {
        // no need to take further actions if already finished
        if (finished == false) {
            // A USER_CANCELLED error leaves finished false, so later page changes and errors are
            // still handled; any other error closes the flow. In both cases attempt restarts at 0,
            // so the error is reported through every set from the first.
            if (result.getCode() != com.qualevik.fido.client.sdk.core.Error.USER_CANCELLED.getCode()) {
                finished = true;
            }

            this.reportedError = result;
            this.attempt = 0;
            // Report the error for each authenticator set
            processNextError();
        }
    }

    @Override
    public void onPageChanged(final int index, AuthenticatorListHolder pendingOperations) {
        if (finished == false) {
            try {
                // Track the index of the current authenticator set
                currentIndex = index;
                // Keep the returned result until all operations have been completed
                getCurrentRegistration().pendingOperations.add(pendingOperations);
                // Start the next operation until they have all been completed
                getCurrentRegistration().nextIndex++;
                // Example: a set with two groups starts group 1 after its first page change
                // (nextIndex 1 < 2) and completes after its second (2 == 2). The first set to
                // complete wins, and callbacks from the other sets then hit the finished guard.
                if (getCurrentRegistration().nextIndex < getCurrentRegistration().operations.size()) {
                    startRegistration(index);
                } else {
                    finished = true;
                    completeRegistration();
                }
            } catch (Exception ex) {
                Logger2.logError(StringDecoder.decode(21379));
                Logger2.logError(Logger2.stackTraceToString(ex));
                // Notify failure via the callback and discontinue processing
                finished = false;
                onError(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR);
            }
        }
    }

    public final RegistrationContext getCurrentRegistration() {
        // Valid only once registrations exists; before any page change it returns set 0.
        return registrations[currentIndex];
    }

    @Override
    public synchronized void onPagedUiReady(int index, RegistrationPagedUIAuthenticator pagedAuthenticator) {
        // Until every set is ready, callbacks only fill their slot, and index -1 adds nothing. The
        // call that brings readyCount up to the set count forwards all paged UIs together. Example
        // with three sets: calls for 0, 2 and 1 forward once, on the third call.
        if (readyCount < authenticatorSets.length) {
            if (index != -1) {
                pagedAuthenticators[index] = pagedAuthenticator;
                readyCount++;
            }
            if (readyCount == authenticatorSets.length) {
                session.forwarder.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(pagedAuthenticators, false));
            }
        } else {
            // After the full group has been forwarded, each further call forwards only this one
            // paged UI, tagged with its index.
            PagedUIAuthenticator[] pagedUiAuthenticators = new PagedUIAuthenticator[1];
            pagedUiAuthenticators[0] = pagedAuthenticator;
            session.forwarder.onPagedUIAuthenticatorsReady(new PagedUIAuthenticators(pagedUiAuthenticators, false, true, index));
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        callback.onCancel();
    }

    @Override
    public void selectAuthenticator() {
        // The request is prepared before its authenticator sets are offered; the choice comes back
        // through onChooseAuthenticatorComplete.
        RequestPreparer.prepare(request);
        session.forwarder.chooseAuthenticator(request.getAuthenticatorArrays(), this);
    }

    @Override
    public void processNextError() {
        // Uses the first operation group of set attempt, so each set needs at least one group.
        // Requests go out one at a time, and the next one starts only from the current one's
        // callback.
        final AuthenticatorGroup group = (AuthenticatorGroup) registrations[attempt].operations.get(0);
        group.getProvider().sendServerRequest(
            reportedError.getCode(),
            reportedError.getMessage(),
            new CancellableServerOperation.ServerCallback() {
                @Override
                public void onError(com.qualevik.fido.client.sdk.core.Error error) {
                    // The callback runs on both outcomes; a non-null error is only logged and does
                    // not stop the chain.
                    if (error != null) {
                        Logger2.logError(StringDecoder.decode(12602) + group.toString() + StringDecoder.decode(12603) + error.getCode() + StringDecoder.decode(12604) + error.getMessage());
                    }

                    attempt++;
                    // Example with two sets: attempt 0 sends; its callback moves to 1 and sends;
                    // the next callback reaches 2 and hands reportedError to the registration
                    // callback.
                    if (attempt < authenticatorSets.length) {
                        processNextError();
                    } else {
                        String banner = StringDecoder.decode(12605);
                        Logger2.logDebug(banner);
                        Logger2.logDebug(StringDecoder.decode(12606));
                        Logger2.logDebug(banner);
                        callback.onUafRegistrationFailed(reportedError);
                    }
                }
            });
    }

    @Override
    public String buildResponseJson() {
        Logger2.logDebug(StringDecoder.decode(21381));
        List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<>();

        // Assertions are flattened in group order, then record order, from the completed set only.
        for (AuthenticatorListHolder holder : (List<AuthenticatorListHolder>) getCurrentRegistration().pendingOperations) {
            for (AuthenticatorRecord record : (List<AuthenticatorRecord>) holder.getItems()) {
                assertions.add(record.assertion);
            }
        }

        // One response is built from the set's current message and final challenge, and it is
        // serialised as a one-element JSON array.
        final RegistrationResponse[] responses = new RegistrationResponse[1];
        responses[0] = RegistrationResponses.buildResponse(
            (RegistrationRequest) getCurrentRegistration().getCurrentMessage(), getCurrentRegistration().finalChallenge, assertions);

        return gson.toJson(responses);
    }

    @Override
    public void saveAllRecords() {
        for (AuthenticatorListHolder operation : (List<AuthenticatorListHolder>) getCurrentRegistration().pendingOperations) {
            for (AuthenticatorRecord authenticator : (List<AuthenticatorRecord>) operation.getItems()) {
                // Each record of the completed set is saved with the set's tag, the request's
                // username, and the record's AAID and authenticator ID.
                saveRegistrationRecord(
                    getCurrentRegistration().tag,
                    authenticator.keyId,
                    ((RegistrationRequest) getCurrentRegistration().getCurrentMessage()).username,
                    authenticator.entry.getCallback().getAuthenticator().getAaid(),
                    authenticator.authenticatorId);
            }
        }
    }
}
