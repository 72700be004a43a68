/*
 * Drives a UAF registration from the raw request string to the application's callback.
 * startRegistration checks the request and the SDK state, builds a fresh RegistrationContext, and
 * runs ValidationTask in the background. That task parses the request, picks the preferred
 * message, computes the final challenge and selects matching authenticators. On the main thread,
 * onValidated either fails through the session's forwarder or hands the session and selected
 * groups to a controller from ControllerFactory, whose callbacks clear running and forward the
 * outcome. The running flag allows only one registration at a time.
 */
package com.brilalix.sail.registration;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.brilalix.sail.authselect.AuthenticatorService;
import com.brilalix.sail.auth3.RetryCounter;
import com.brilalix.sail.fido.HeaderStore;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.CallbackForwarder;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafSession;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import strings.StringDecoder;

/**
 * Class which controls a UAF registration operation.
 */
public class RegistrationOperation implements IUafCancellableClientOperation, UafRegistrationStarter {


    /**
     * This is replaced for each new registration in initSession and read by ValidationTask and by
     * the controller callbacks.
     */
    public RegistrationContext session;

    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * True from the moment validation is scheduled until a failure, cancellation or completion
     * path clears it; while it is true, new start requests are only logged.
     */
    public boolean running = false;

    public ValidationTask validationTask;
    /**
     * This is set only once validation succeeds, so cancelAuthenticationUI does nothing while
     * validation is still running.
     */
    public UafCancellableOperation activeOperation;

    /**
     * Asynchronous task used to validate the server blob.
     */
    public class ValidationTask extends AsyncTask {
        public final String message;
        public final Bundle options;
        /**
         * Holds the authenticator groups matching the request policy; it is filled during
         * validation and then passed to the controller by runRegistration.
         */
        public AuthenticatorGroups request;


        public ValidationTask(String message, Bundle options) {
            this.message = message;
            this.options = options;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The params array is the empty Void array given to execute, and validateMessage does
            // not read it.
            return this.validateMessage((Void[]) params);
        }

        @Override
        public void onCancelled() {
            // Cancellation clears the busy state but sends nothing to the forwarder.
            running = false;
            validationTask = null;
        }

        @Override
        public void onPostExecute(Object result) {
            // validateMessage returns an Error on every path, so this cast always holds.
            onValidated((Error) result);
        }

        /**
         * Validate the server challenge blob.
         */
        public Error validateMessage(Void... params) {
            AuthenticatorService service = FidoSdkContext.getInstance().getSessionStore();
            Logger2.logDebug(StringDecoder.decode(8050) + this.message);
            RegistrationContext session = RegistrationOperation.this.session;
            try {
                UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(this.message, UafMessageUtils.OpDirection.Request, Operation.Reg, true);
                // The request must hold exactly one message; zero or several entries are rejected
                // as PROTOCOL_ERROR.
                if (messages.length != 1) {
                    Logger2.logError(StringDecoder.decode(8052));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                session.messages = (RegistrationRequest[]) messages;
                session.messageIndex = UafMessageUtils.getMostPreferredMessageIndex(session.messages);
                session.bundle = this.options;
                RegistrationRequest currentMessage = (RegistrationRequest) session.getCurrentMessage();
                UafMessageUtils.processOneShotMessage(currentMessage);
                ConfigHolder.initWithExtensions(currentMessage.header.exts);

                // use the request's appID, or the facet ID when it is empty
                if (currentMessage.header.appID == null || currentMessage.header.appID.length() == 0) {
                    session.tag = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
                } else {
                    session.tag = currentMessage.header.appID;
                }
                // The final challenge is built from the tag and the server challenge, so it has to
                // follow the tag assignment above.
                session.finalChallenge = UafMessageUtils.createFinalChallenge(session.tag, currentMessage.challenge, gson);

                AuthenticatorRegistry registry = AuthenticatorRegistry.getInstance();
                // Authenticators are first filtered by the request policy and tag, and the result
                // is then adjusted with the message itself.
                this.request = service.selectAuthenticators(registry.getAllAuthenticators(), currentMessage.policy, session.tag, null, null);
                this.request = service.applyMessage(this.request, currentMessage);

                // An empty result after both steps means no authenticator fits, which is reported
                // as NO_SUITABLE_AUTHENTICATOR.
                if (this.request.getEntries().length == 0) {
                    Logger2.logError(StringDecoder.decode(8051));
                    throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                }
            } catch (UafProcessingException ex) {
                Logger2.logError(StringDecoder.decode(8054) + ex.getError() + StringDecoder.decode(8055));
                return ex.getError();
            } catch (Throwable e) {
                Logger2.logError(StringDecoder.decode(8053));
                Logger2.logError(Logger2.stackTraceToString(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        /**
         * Method invoked when validation is complete.
         *
         * @param error NO_ERROR if validation succeeded, else an Error object.
         */
        public void onValidated(Error error) {
            // The reference is cleared first so the finished task does not outlive this run,
            // whichever branch follows.
            validationTask = null;
            Logger2.logDebug(StringDecoder.decode(8056));
            // The retry count is checked before the validation result, so a count of zero fails
            // with USER_LOCKED_ON_SERVER even after a successful validation.
            if (session.attemptCounter.getRetryCount() == 0) {
                running = false;
                session.forwarder.onUafRegistrationFailed(Error.USER_LOCKED_ON_SERVER);
            } else if (error.getCode() == 0) {
                this.runRegistration();
            } else {
                Logger2.logError(StringDecoder.decode(8057) + error.getCode() + StringDecoder.decode(8058) + error.getMessage());
                running = false;
                session.forwarder.onUafRegistrationFailed(error);
            }
        }


        public final void runRegistration() {
            // A new controller is created for every run and kept in activeOperation so
            // cancelAuthenticationUI can reach it.
            activeOperation = ControllerFactory.createController();
            activeOperation.startOperation(session, this.request, new UafRegistrationCallback() {
                @Override
                public void onCancel() {
                    // onCancel only clears running; the forwarder is not told.
                    running = false;
                }

                @Override
                public void onUafRegistrationComplete(String response) {
                    running = false;
                    session.forwarder.onUafRegistrationComplete(response);
                }

                @Override
                public void onUafRegistrationFailed(Error error) {
                    running = false;
                    session.forwarder.onUafRegistrationFailed(error);
                }
            });
        }
    }


    @Override
    public void startRegistration(String request, Bundle options, IUafRegistrationCallback callback) {
        if (callback == null) {
            // A null callback is rejected immediately, before the request is checked, since no
            // failure could be reported without it.
            throw new NullPointerException(StringDecoder.decode(21502));
        }
        // pending is false for this plain callback and true for the Ex variant; the controller
        // reads session.pending to decide whether ADoS authenticators are allowed.
        this.startRegistration(request, options, new CallbackForwarder(callback), false);
    }

    @Override
    public void startRegistrationEx(String request, Bundle options, IUafRegistrationExCallback callback) {
        if (callback == null) {
            throw new NullPointerException(StringDecoder.decode(21503));
        }
        this.startRegistration(request, options, new CallbackForwarder(callback), true);
    }

    public final void startRegistration(String request, Bundle options, CallbackForwarder forwarder, boolean pending) {
        Logger2.logDebug(StringDecoder.decode(21504));
        Logger2.logDebug(StringDecoder.decode(21505));
        Logger2.logDebug(StringDecoder.decode(21504));
        // A start request arriving while another registration runs is only logged, and its
        // forwarder is never called.
        if (!this.running) {
            Logger2.logDebug(StringDecoder.decode(21506));
            if (this.checkRequest(request, forwarder)) {
                // The operation starts only when FidoSdkContext reports isInitialising; otherwise
                // the forwarder receives SDK_NOT_INITIALISED.
                if (FidoSdkContext.getInstance().isInitialising()) {
                    // initSession must run before the task is created, because validateMessage
                    // reads the session field that initSession sets.
                    this.initSession(forwarder, pending);
                    this.validationTask = new ValidationTask(request, options);
                    // running is set before execute, so any start request arriving in the meantime
                    // is turned away.
                    this.running = true;
                    // validation runs on a background task
                    this.validationTask.execute(new Void[0]);
                } else {
                    forwarder.onUafRegistrationFailed(Error.SDK_NOT_INITIALISED);
                }
            } else {
                return;
            }
        } else {
            Logger2.logDebug(StringDecoder.decode(21507));
        }
    }

    @Override
    public void cancelAuthenticationUI() {
        // activeOperation is null until validation finishes, and again after initSession resets
        // it.
        if (this.activeOperation != null) {
            this.activeOperation.cancelAuthenticationUI();
        }
    }

    /**
     * Initialize the session context.
     */
    public final void initSession(CallbackForwarder forwarder, boolean pending) {
        // Both references from any earlier run are dropped before the new context is built.
        this.validationTask = null;
        this.activeOperation = null;
        this.session = new RegistrationContext();
        this.session.forwarder = forwarder;
        this.session.pending = pending;

        // Each session gets a fresh RetryCounter, and onValidated checks its count before going
        // on.
        this.session.attemptCounter = new RetryCounter();
        UafSession.getInstance().clear();
        HeaderStore.getShared().clearHeaders();
    }

    /**
     * Ensure that the incoming request is essentially valid.
     */
    public final boolean checkRequest(String request, CallbackForwarder forwarder) {
        // Only null is rejected here; an empty or malformed string is left for validateMessage to
        // reject.
        if (request == null) {
            Logger2.logError(StringDecoder.decode(21508));
            forwarder.onUafRegistrationFailed(Error.UNEXPECTED_ERROR);
            return false;
        }
        return true;
    }
}
