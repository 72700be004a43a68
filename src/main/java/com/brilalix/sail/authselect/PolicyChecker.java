/*
 * Runs an asynchronous policy check for a UAF request. checkPolicy validates its inputs and the
 * SDK state, then starts a PolicyCheckTask. In the background the task parses the message, takes
 * its policy and facet, and asks the authenticator service for matching authenticators. The
 * outcome comes back as an Error, which handleResult turns into exactly one callback call on the
 * main thread. checkPolicy and the task share the inProgress flag, the task and the callback
 * fields; while a check runs, new calls are dropped without any callback.
 */
package com.brilalix.sail.authselect;

import android.os.AsyncTask;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import strings.StringDecoder;

public class PolicyChecker implements IUafClientOperation, PolicyOperation {

    /**
     * True from the moment checkPolicy starts a task until handleResult or onCancelled clears it;
     * checkPolicy returns early while it is set.
     */
    public boolean inProgress = false;
    public PolicyCheckTask task;
    /**
     * Replaced on each accepted call and used once by handleResult.
     */
    public IUafCheckPolicyCallback callback;

    /**
     * AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread, so
     * the callback is invoked on the main thread.
     */
    public class PolicyCheckTask extends AsyncTask<Void, Void, Error> {

        public final String uafMessage;
        public final IFidoSdk.AuthenticatorFilter filter;

        public PolicyCheckTask(String uafMessage, IFidoSdk.AuthenticatorFilter filter) {
            this.uafMessage = uafMessage;
            this.filter = filter;
        }

        @Override
        public Error doInBackground(Void... params) {
            return runCheck(params);
        }

        @Override
        public void onPostExecute(Error result) {
            handleResult(result);
        }

        /**
         * Clears the busy state without notifying the callback, so a cancelled check produces no
         * result.
         */
        @Override
        public void onCancelled() {
            task = null;
            inProgress = false;
        }

        /**
         * Returns NO_ERROR only when parsing, the operation check and authenticator selection all
         * succeed. Every failure caught below becomes an Error value rather than a thrown
         * exception.
         */
        public Error runCheck(Void... params) {
            Logger2.logDebug(StringDecoder.decode(17518) + uafMessage);
            try {
                UafProtocolMessageBase[] procMessages = UafMessageUtils.validateUafMessage(uafMessage, UafMessageUtils.OpDirection.Request, null);
                // Exactly one message is accepted; a parsed array of zero or several messages is a
                // protocol error.
                if (procMessages.length != 1) {
                    Logger2.logError(StringDecoder.decode(17521));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                int mostPreferredMsgIndex = UafMessageUtils.getMostPreferredMessageIndex(procMessages);

                // only registration and authentication requests carry a policy
                Operation op = procMessages[mostPreferredMsgIndex].header.op;
                if (op != Operation.Reg && op != Operation.Auth) {
                    Logger2.logError(StringDecoder.decode(17519) + procMessages[mostPreferredMsgIndex].header.op);
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }

                // Registration and authentication requests are expected to be
                // UafRequestWithPolicy. A ClassCastException here would land in the Throwable
                // branch as UNEXPECTED_ERROR.
                UafRequestWithPolicy request = (UafRequestWithPolicy) procMessages[mostPreferredMsgIndex];
                Policy policy = request.policy;

                // Extensions from the request header are installed into the shared configuration
                // before selection runs.
                ConfigHolder.initWithExtensions(request.header.exts);

                // The request's appID serves as the facet ID; a null or empty value falls back to
                // the facet computed from the application context.
                String facetId = request.header.appID;
                if (facetId == null || facetId.length() == 0) {
                    facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
                }

                AuthenticatorService service = FidoSdkContext.getInstance().getSessionStore();
                // The caller's filter is applied with no extra config. The resulting selection is
                // only tested for emptiness and then discarded.
                AuthenticatorGroups list = service.selectAuthenticators(
                        AuthenticatorRegistry.getInstance().getAllAuthenticators(),
                        policy,
                        facetId,
                        this.filter,
                        null);

                // For example, a policy that no registered authenticator satisfies yields zero
                // entries and NO_SUITABLE_AUTHENTICATOR.
                if (list.getEntries().length == 0) {
                    Logger2.logError(StringDecoder.decode(17520));
                    throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                }
            } catch (UafProcessingException e) {
                Logger2.logError(StringDecoder.decode(17523) + e.getError() + StringDecoder.decode(17524));
                // Known processing errors keep their own code, such as PROTOCOL_ERROR from the
                // checks above.
                return e.getError();
            } catch (Throwable e) {
                Logger2.logError(StringDecoder.decode(17522));
                Logger2.logError(Logger2.stackTraceToString(e));
                // Anything else, including runtime exceptions from parsing or the cast, maps to
                // UNEXPECTED_ERROR.
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        /**
         * Clears inProgress before calling back, so the callback may start another check. A code
         * of 0 counts as success; any other code is passed on with its message.
         */
        public void handleResult(Error result) {
            inProgress = false;
            Logger2.logDebug(StringDecoder.decode(17525));

            if (result.getCode() == 0) {

                Logger2.logDebug(StringDecoder.decode(17526));
                String banner = StringDecoder.decode(17527);
                Logger2.logDebug(banner);
                Logger2.logDebug(StringDecoder.decode(17528));
                Logger2.logDebug(banner);
                callback.onUafCheckPolicyComplete();

            } else {

                Logger2.logError(StringDecoder.decode(17529) + result.getCode() + StringDecoder.decode(17530) + result.getMessage());
                callback.onUafCheckPolicyFailed(result.getCode(), result.getMessage());

            }

        }

    }

    /**
     * The order matters: the busy check comes first, then input validation, then SDK state, and
     * only then are the callback stored and the task started. Because of this order, a second call
     * during a running check is dropped even with a null callback.
     */
    @Override
    public void checkPolicy(String uafMessage, IFidoSdk.AuthenticatorFilter filter, IUafCheckPolicyCallback callback) {

        String banner = StringDecoder.decode(1749);
        Logger2.logDebug(banner);
        Logger2.logDebug(StringDecoder.decode(1750));
        Logger2.logDebug(banner);

        // a check that is already running makes this call return without any callback
        if (inProgress) {
            Logger2.logDebug(StringDecoder.decode(1752));
            return;
        }

        Logger2.logDebug(StringDecoder.decode(1751));

        if (!validateInput(uafMessage, callback)) {
            // null inputs make any further steps senseless, callback errors are handled within validateInput()
            return;
        }

        // This failure is reported through the callback and leaves inProgress unset, so a later
        // call can still run.
        if (!FidoSdkContext.getInstance().isInitialising()) {
            callback.onUafCheckPolicyFailed(
                    Error.SDK_NOT_INITIALISED.getCode(),
                    Error.SDK_NOT_INITIALISED.getMessage());
            return;
        }

        // set execution and callback status, so multiple invocations will be ignored
        inProgress = true;
        this.callback = callback;

        // the result is reported by the task through the callback
        task = new PolicyCheckTask(uafMessage, filter);
        // A fresh task is built for each call because an AsyncTask instance can be executed only
        // once.
        task.execute(new Void[0]);
    }

    /**
     * A null callback throws NullPointerException, since the failure has nowhere to be reported. A
     * null message is reported through the callback as UNEXPECTED_ERROR. An empty message passes
     * here and is left to message parsing in the task.
     */
    public final boolean validateInput(String uafMessage, IUafCheckPolicyCallback callback) {
        if (callback == null) {
            throw new NullPointerException(StringDecoder.decode(1754));
        }

        if (uafMessage == null) {
            callback.onUafCheckPolicyFailed(Error.UNEXPECTED_ERROR.getCode(), StringDecoder.decode(1753));
            return false;
        }

        return true;
    }

}
