/*
 * Runs the authenticator part of a registration after the request has been validated.
 * startOperation stores the context, groups and callback, then either takes the single matching
 * set directly or asks the forwarder to show a chooser. The chosen authenticators are grouped into
 * operations that run one at a time: startNextOperation starts each one, and onPageChanged
 * collects its results into pendingOperations. After the last operation, extensions are collected
 * if that has not happened yet, the response JSON is built, the records are saved and the callback
 * completes. Any error is first reported to each operation's provider in turn through
 * processNextError, and only then to the callback.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ErrorListener;
import com.brilalix.sail.attest.ExtensionHandler;
import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.CancellableServerOperation;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.id.PagedRegistrationOperation;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import strings.StringDecoder;

public class UafRegistrationController implements PagedRegistrationOperation.RegistrationCallback, IChooseAuthenticatorCallback, UafCancellableOperation {
    /**
     * This is the context passed to startOperation; its operations list, nextIndex and
     * pendingOperations track the progress of the run.
     */
    public RegistrationContext session;
    public UafRegistrationCallback callback;
    public AuthenticatorGroups request;
    /**
     * Set once collectExtensions succeeds, so extensions are collected at most once per run,
     * either before an Embedded or ADoS operation or at the end.
     */
    public boolean verified;
    /**
     * Holds the error being reported during the processNextError pass, while failureIndex marks
     * the operation currently being told.
     */
    public Error error;
    public int failureIndex;
    /**
     * True while a provider is running a registration; it decides whether cancelAuthenticationUI
     * cancels the provider's UI or only records a request.
     */
    public boolean registering;
    /**
     * The field is volatile so that a cancellation set on one thread is seen by the thread running
     * startNextOperation.
     */
    public volatile boolean cancelRequested;


    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();


    @Override
    public void onChooseAuthenticatorComplete(Authenticator[] authenticators) {
        // A null array is treated as the user cancelling and is reported as USER_CANCELLED.
        if (authenticators == null) {
            Logger2.logError(StringDecoder.decode(21323));
            this.callback.onUafRegistrationFailed(Error.USER_CANCELLED);
        } else {
            Logger2.logDebug(StringDecoder.decode(21324));
            this.onAuthenticatorsChosen(authenticators);
        }
    }

    @Override
    public void onChooseAuthenticatorComplete(Authenticator[][] authenticators) {
        // This controller handles only single-set selections.
        throw new UnsupportedOperationException(StringDecoder.decode(21325));
    }

    public void completeRegistration() {
        // The response JSON is built before the records are saved, and the callback is called
        // last.
        String response = this.buildResponseJson();
        this.saveAllRecords();
        Logger2.logDebug(response);
        Logger2.logDebug(StringDecoder.decode(21335));
        Logger2.logDebug(StringDecoder.decode(21336));
        Logger2.logDebug(StringDecoder.decode(21335));
        this.callback.onUafRegistrationComplete(response);
    }

    /**
     * Sends this.error to the operation at failureIndex. The next index starts only from that
     * request's callback, so reports go out one at a time. The pass runs until failureIndex passes
     * session.nextIndex, which includes the operation in progress, or the last operation. For example, a failure during
     * the third operation has nextIndex 2, so indices 0, 1 and 2 are notified before the callback
     * fails.
     */
    public void processNextError() {
        final AuthenticatorGroup group = (AuthenticatorGroup) this.session.operations.get(this.failureIndex);
        final CancellableServerOperation.ServerCallback errorCallback = new CancellableServerOperation.ServerCallback() {

            @Override
            public void onError(Error error) {
                // A null error from the provider is not logged, but it still advances the pass.
                if (error != null) {
                    Logger2.logError(StringDecoder.decode(4505) + group.toString() + StringDecoder.decode(4506) + error.getCode() + StringDecoder.decode(4507) + error.getMessage());
                }
                UafRegistrationController.this.failureIndex++;
                if (UafRegistrationController.this.failureIndex <= UafRegistrationController.this.session.nextIndex
                        && UafRegistrationController.this.failureIndex < UafRegistrationController.this.session.operations.size()) {
                    UafRegistrationController.this.processNextError();
                } else {
                    String logLine = StringDecoder.decode(4508);
                    Logger2.logDebug(logLine);
                    Logger2.logDebug(StringDecoder.decode(4509));
                    Logger2.logDebug(logLine);
                    // The callback receives the original error stored by onError, not whatever the
                    // providers returned.
                    UafRegistrationController.this.callback.onUafRegistrationFailed(UafRegistrationController.this.error);
                }
            }
        };
        group.getProvider().sendServerRequest(this.error.getCode(), this.error.getMessage(), errorCallback);
    }

    public void startNextOperation() {
        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type = this.session.getCurrentOperation().getProvider().getType();
        ExtensionHandler registry;
        // Before the first Embedded or ADoS operation, extensions are collected and this method
        // then re-runs itself; the verified flag stops that second call from collecting again.
        if (!this.verified && (type == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded || type == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS)) {
            registry = ServiceRegistry.getRegistry();
            registry.collectExtensions(this.session, (ErrorListener) new ErrorListener() {
                @Override
                public void onError(Exception e) {
                    if (e != null) {
                        Logger2.logError(StringDecoder.decode(4535));
                        Logger2.logError(Logger2.stackTraceToString(e));
                        UafRegistrationController.this.onError(Error.UNEXPECTED_ERROR);
                        return;
                    }
                    UafRegistrationController.this.verified = true;
                    UafRegistrationController.this.startNextOperation();
                }
            });
        } else if (this.cancelRequested) {
            Logger2.logDebug(StringDecoder.decode(21334));
            this.onError(Error.USER_CANCELLED);
        } else {
            // The current operation's provider runs it and reports back to this controller through
            // onPageChanged or onError.
            this.session.getCurrentOperation().getProvider().startRegistration(this.session.getCurrentOperation(), this.session, this);
            this.registering = true;
        }
    }

    @Override
    public void onError(Error error) {
        // failureIndex resets to 0, so the error pass starts with the first operation, including
        // operations that have already finished.
        this.registering = false;
        this.error = error;
        this.failureIndex = 0;
        this.processNextError();
    }

    public String buildResponseJson() {
        Logger2.logDebug(StringDecoder.decode(21331));
        List<AuthenticatorRegistrationAssertion> assertions = new ArrayList<>();
        // Assertions are gathered in operation order, and within each operation in the order of
        // its items.
        for (AuthenticatorListHolder operationSet : (List<AuthenticatorListHolder>) this.session.pendingOperations) {
            for (AuthenticatorRecord record : (List<AuthenticatorRecord>) operationSet.getItems()) {
                assertions.add(record.assertion);
            }

        }
        // A single RegistrationResponse is built for the current message and wrapped in a
        // one-element array to form the JSON result.
        RegistrationResponse response = RegistrationResponses.buildResponse((RegistrationRequest) this.session.getCurrentMessage(), this.session.finalChallenge, assertions);
        return this.gson.toJson(new RegistrationResponse[]{response});
    }

    public void saveAllRecords() {
        for (AuthenticatorListHolder operationSet : (List<AuthenticatorListHolder>) this.session.pendingOperations) {
            for (AuthenticatorRecord record : (List<AuthenticatorRecord>) operationSet.getItems()) {
                // Every record is saved under the session tag and the current message's username,
                // with record.name passed as the challenge argument.
                this.saveRegistrationRecord(this.session.tag, record.keyId, ((RegistrationRequest) this.session.getCurrentMessage()).username, record.entry.getCallback().getAuthenticator().getAaid(), record.name);
            }
        }
    }

    @Override
    public void onPageChanged(int current, AuthenticatorListHolder nextSet) {
        try {
            this.registering = false;
            // The finished set is stored before nextIndex advances, so pendingOperations stays in
            // operation order.
            this.session.pendingOperations.add(nextSet);
            OperationState operationState = this.session;
            operationState.nextIndex++;
            // Example: with 3 operations, nextIndex values 1 and 2 start further operations, while
            // 3 leads to completion.
            if (operationState.nextIndex < this.session.operations.size()) {
                this.startNextOperation();
                return;
            }
            // Extensions are collected here if no Embedded or ADoS operation triggered the
            // collection earlier.
            if (!this.verified) {
                ExtensionHandler registry = ServiceRegistry.getRegistry();
                registry.collectExtensions(this.session, (ErrorListener) new ErrorListener() {
                    @Override
                    public void onError(Exception e) {
                        if (e != null) {
                            Logger2.logError(StringDecoder.decode(4521));
                            Logger2.logError(Logger2.stackTraceToString(e));
                            UafRegistrationController.this.onError(Error.UNEXPECTED_ERROR);
                        } else {
                            UafRegistrationController.this.verified = true;
                            UafRegistrationController.this.completeRegistration();
                        }
                    }
                });
            } else {
                this.completeRegistration();
            }
        } catch (Exception ex) {
            Logger2.logError(StringDecoder.decode(21307));
            Logger2.logError(Logger2.stackTraceToString(ex));
            this.onError(Error.UNEXPECTED_ERROR);
        }
    }

    @Override
    public void onPagedUiReady(int current, RegistrationPagedUIAuthenticator nextSet) {
    }

    @Override
    public void cancelAuthenticationUI() {
        Logger2.logDebug(StringDecoder.decode(21308));
        OperationState currentSession = this.session;
        // There is nothing to cancel before authenticators have been chosen and grouped.
        if (!(currentSession != null && currentSession.operations != null)) {
            return;
        }
        IUafCancellableClientOperation provider = currentSession.getCurrentOperation().getProvider();
        if (provider != null) {
            if (this.registering) {
                Logger2.logDebug(StringDecoder.decode(21309));
                provider.cancelAuthenticationUI();
            } else {
                Logger2.logDebug(StringDecoder.decode(21310));
                this.cancelRequested = true;
            }
        }
    }

    /**
     * Method called from main controller to start a Registration.
     */
    @Override
    public void startOperation(RegistrationContext context, AuthenticatorGroups request, UafRegistrationCallback callback) {
        try {
            this.session = context;
            this.callback = callback;
            this.request = request;
            this.selectAuthenticator();
        } catch (UafProcessingException ex) {
            Logger2.logError(StringDecoder.decode(21312) + ex.getError() + StringDecoder.decode(21313));
            callback.onUafRegistrationFailed(ex.getError());
        } catch (Throwable e) {
            Logger2.logError(StringDecoder.decode(21311));
            Logger2.logError(Logger2.stackTraceToString(e));
            callback.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Invoke the UI to obtain user authenticator selection if necessary.
     */
    public void selectAuthenticator() {
        // Example: one matching set with the flag false goes straight to onAuthenticatorsChosen,
        // while two sets, or one set with the flag true, open the chooser with this controller as
        // its callback.
        if (this.request.getEntries().length == 1 && !this.isSelectionSkipped()) {
            Logger2.logDebug(StringDecoder.decode(21314));
            this.onAuthenticatorsChosen(this.request.getAuthenticatorArrays()[0]);
        } else {
            Logger2.logDebug(this.request.getEntries().length + StringDecoder.decode(21315));
            this.session.forwarder.chooseAuthenticator(this.request.getAuthenticatorArrays(), this);
        }
    }

    public void checkAdosCompatibility(RegistrationContext session) {
        for (AuthenticatorGroup group : (List<AuthenticatorGroup>) session.operations) {
            // ADoS providers are allowed only when the session is pending, as set by
            // startRegistrationEx; otherwise the whole registration fails before any operation
            // starts.
            if (group.getProvider().getType() == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS && !session.pending) {
                Authenticator authenticator = group.getProvider().getAuthenticators()[0].getCallback().getAuthenticator();
                Logger2.logError(StringDecoder.decode(21316) + authenticator.getTitle() + StringDecoder.decode(21317) + authenticator.getAaid() + StringDecoder.decode(21318));
                throw new UafProcessingException(Error.ADOS_COMPATIBILITY_ERROR);
            }
        }
    }

    /**
     * Saves a record of the new registration.
     */
    public void saveRegistrationRecord(String appId, byte[] keyId, String userName, String aaid, String challenge) {
        // The keyID bytes are encoded first and the result is used as the stored item's key.
        String encodedKeyId = UafMessageUtils.uafEncodeKeyId(keyId);
        Logger2.logDebug(StringDecoder.decode(21319) + appId + StringDecoder.decode(21320) + encodedKeyId + StringDecoder.decode(21321) + userName + StringDecoder.decode(21322) + aaid);

        // The Item fields hold the following: value is the app ID, key is the encoded keyID,
        // category is the user name, note is the AAID, title is the challenge argument, and date
        // is now.
        Item item = new Item();
        item.setValue(appId);
        item.setKey(encodedKeyId);
        item.setCategory(userName);
        item.setNote(aaid);
        item.setDate(new Date());
        item.setTitle(challenge);
        FidoSdkContext.getInstance().getKeyConfig().insertItem(item);
    }

    /**
     * Called if getting user Auth selection failed.
     */
    @Override
    public void onChooseAuthenticatorFailed(String msg) {
        // A null message is replaced with a default, so the logged and reported text is never
        // null.
        if (msg == null) {
            msg = StringDecoder.decode(21326);
        }
        Logger2.logError(StringDecoder.decode(21327) + msg);
        // The reported error keeps UNEXPECTED_ERROR's code but carries the chooser's message.
        this.callback.onUafRegistrationFailed(new Error(Error.UNEXPECTED_ERROR.getCode(), msg));
    }

    /**
     * Called with the chosen set of authenticators.
     */
    public void onAuthenticatorsChosen(Authenticator[] authenticators) {
        try {
            // The chosen set is checked against the offered arrays before it is used.
            UafMessageUtils.validateAuthenticatorSet(authenticators, this.request.getAuthenticatorArrays());
            this.session.operations = AuthenticatorGroup.groupAuthenticators(authenticators, AuthenticatorGroup.OperationType.NonTransactionOperation);
            // pendingOperations is sized to the operation count and filled in order by
            // onPageChanged.
            this.session.pendingOperations = new ArrayList(this.session.operations.size());
            // The ADoS check runs after grouping and before any provider starts, so a rejection
            // leaves no operation half-run.
            this.checkAdosCompatibility(this.session);
            this.startNextOperation();
        } catch (UafProcessingException ex) {
            Logger2.logError(StringDecoder.decode(21329) + ex.getError() + StringDecoder.decode(21330));
            this.callback.onUafRegistrationFailed(ex.getError());
        } catch (Exception ex) {
            Logger2.logError(StringDecoder.decode(21328));
            Logger2.logError(Logger2.stackTraceToString(ex));
            this.callback.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
        }
    }

    /**
     * Reads the configuration flag that decides whether the selection UI is shown
     * even when only one authenticator set matches.
     */
    public boolean isSelectionSkipped() {
        String key = StringDecoder.decode(21332);
        String defaultValue = StringDecoder.decode(21333);
        // Any value other than "true", ignoring case, parses as false.
        return Boolean.parseBoolean(ConfigHolder.getStore().resolvePreference(key, defaultValue));
    }
}
