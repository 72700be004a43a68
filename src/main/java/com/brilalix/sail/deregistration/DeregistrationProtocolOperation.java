/*
 * Processes one UAF deregistration message across the registered authenticator operations.
 * deregisterAaid checks the arguments and SDK state, marks inProgress and starts
 * ProtocolValidationTask. That task validates the message in the background, keeps its single
 * request, resolves the app identifier, loads the operation list and drops ADoS when Embedded is
 * also present. processNext then walks that list in currentIndex order, starting each operation
 * only after the previous one completes, and the first error ends the walk.
 */
package com.brilalix.sail.deregistration;

import android.os.AsyncTask;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.DeregistrationInfo;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.OperationRegistry;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.List;

import strings.StringDecoder;

public class DeregistrationProtocolOperation implements IUafClientOperation, AaidDeregistrationService {

    /**
     * Holds the running validation task. It is null when idle and again once the task's result or
     * cancellation has been handled.
     */
    public ProtocolValidationTask currentTask = null;
    public IUafDeregistrationCallback callback;
    /**
     * While this is true, further deregisterAaid calls are only logged, and their callback is
     * never invoked.
     */
    public boolean inProgress = false;

    public DeregistrationInfo request;
    public List authenticatorList;
    /**
     * The position in authenticatorList of the operation now running. It is set to 0 after
     * validation and advanced only on each operation's onComplete.
     */
    public int currentIndex;

    @Override
    public void deregisterAaid(final String deregistrationRequest, IUafDeregistrationCallback callback) {
        Logger2.logDebug(StringDecoder.decode(13258));
        Logger2.logDebug(StringDecoder.decode(13259));
        Logger2.logDebug(StringDecoder.decode(13258));

        if (!inProgress) {
            Logger2.logDebug(StringDecoder.decode(13260));

            // validateArguments throws on a null callback and reports a null message itself, so
            // returning here needs no further notice.
            if (!validateArguments(deregistrationRequest, callback)) {
                return;
            }

            if (!FidoSdkContext.getInstance().isInitialising()) {
                callback.onUafDeregistrationFailed(com.qualevik.fido.client.sdk.core.Error.SDK_NOT_INITIALISED.getCode(), com.qualevik.fido.client.sdk.core.Error.SDK_NOT_INITIALISED.getMessage());
                return;
            }

            // This is set before the task starts so that a second call during validation is turned
            // away.
            inProgress = true;
            this.callback = callback;

            currentTask = new ProtocolValidationTask(deregistrationRequest);
            currentTask.execute();
        }
        else {
            Logger2.logDebug(StringDecoder.decode(13261));
        }
    }

    public class ProtocolValidationTask extends AsyncTask<Void, Void, Error> {
        public final String message;

        public ProtocolValidationTask(final String message) {
            super();
            this.message = message;
        }

        @Override
        public Error doInBackground(Void... params) {
            return runValidation(params);
        }

        /**
         * Runs on the background thread. It returns NO_ERROR on success, the carried error for
         * UafProcessingException, and UNEXPECTED_ERROR for any other Throwable.
         */
        public Error runValidation(Void... params) {
            Logger2.logDebug(StringDecoder.decode(3942) + message);

            try {
                UafProtocolMessageBase[] authenticatorRequests =
                        UafMessageUtils.validateUafMessage(message,
                                UafMessageUtils.OpDirection.Request,
                                Operation.Dereg);
                // Exactly one UAF message is accepted; for example, an array of two entries fails
                // with PROTOCOL_ERROR.
                if (authenticatorRequests.length != 1) {
                    Logger2.logError(StringDecoder.decode(3943));
                    throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
                }

                int requestIndex = UafMessageUtils.getMostPreferredMessageIndex(authenticatorRequests);
    
                request = new DeregistrationInfo();
                request.request = (DeregistrationRequest)authenticatorRequests[requestIndex];

                // Header extensions are applied to ConfigHolder before any operation runs.
                ConfigHolder.initWithExtensions(request.request.header.exts);

                // A missing or empty appID falls back to the app's own facet id, which is stored
                // in request.aaid.
                if ((request.request.header.appID == null) || (request.request.header.appID.length() == 0)) {
                    request.aaid = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
                }
                else {
                    request.aaid = request.request.header.appID;
                }


                authenticatorList = OperationRegistry.getInstance().getAllOperations();
                removeAdosIfEmbedded();
                currentIndex = 0;
            } catch (UafProcessingException ex) {
                Logger2.logError(StringDecoder.decode(3945) + ex.getError() + StringDecoder.decode(3946));
                return ex.getError();
            } catch (Throwable ex) {
                Logger2.logError(StringDecoder.decode(3944));
                Logger2.logError(Logger2.stackTraceToString(ex));
                return com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR;
            }
            return com.qualevik.fido.client.sdk.core.Error.NO_ERROR;
        }

        /**
         * Keeps the last Embedded and the last ADoS entry it sees, and removes that ADoS entry
         * only when both exist. For example, [Embedded, ADoS] becomes [Embedded], while [ADoS]
         * alone is left as is.
         */
        public final void removeAdosIfEmbedded() {
            AuthenticatorRegistry embedded = null;
            AuthenticatorRegistry ados = null;

            // find Embedded and ADoS callbacks
            for (AuthenticatorRegistry callback : (List<AuthenticatorRegistry>) authenticatorList) {
                if (callback.getType() == AuthenticatorRegistry.ProviderType.Embedded) {
                    embedded = callback;
                }

                if (callback.getType() == AuthenticatorRegistry.ProviderType.ADoS) {
                    ados = callback;
                }
            }

            // if we have both, remove ADoS
            if ((embedded != null) && (ados != null)) {
                authenticatorList.remove(ados);
            }
        }

        @Override
        public void onPostExecute(Error error) {
            handleResult(error);
        }

        @Override
        public void onCancelled() {
            inProgress = false;
            currentTask = null;
        }

        /**
         * Treats any error whose code is 0 as success and continues with processNext. Any other
         * code ends the run and is reported to the callback.
         */
        public void handleResult(final Error error) {
            currentTask = null;

            Logger2.logDebug(StringDecoder.decode(3947));
            if (error.getCode() == 0) {
                processNext();
            } else {
                Logger2.logError(StringDecoder.decode(3948) + error.getCode() + StringDecoder.decode(3949) + error.getMessage());

                inProgress = false;
                callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
            }
        }
    }

    /**
     * Advances by re-entering from onComplete. With two operations, index 0 completes, the index
     * becomes 1 and processNext runs again; when that one completes, the index becomes 2, which
     * equals size, and completion is reported. An empty list makes getCurrentOperation throw, and
     * the catch reports UNEXPECTED_ERROR.
     */
    public void processNext() {
        try{

            DeregistrationOperation.DeregistrationCallback callback1 = new DeregistrationOperation.DeregistrationCallback() {
                @Override
                public void onComplete() {
                    currentIndex++;
                    if (currentIndex < authenticatorList.size()) {
                        processNext();
                    }
                    else {
                        Logger2.logDebug(StringDecoder.decode(3976));
                        Logger2.logDebug(StringDecoder.decode(3977));
                        Logger2.logDebug(StringDecoder.decode(3976));

                        inProgress = false;
                        callback.onUafDeregistrationComplete();
                    }
                }

                @Override
                public void onError(com.qualevik.fido.client.sdk.core.Error error) {
                    Logger2.logError(StringDecoder.decode(3978) + getCurrentOperation().getName() + StringDecoder.decode(3979) + error.getCode() + StringDecoder.decode(3980) + error.getMessage());

                    Logger2.logDebug(StringDecoder.decode(3981));
                    Logger2.logDebug(StringDecoder.decode(3982));
                    Logger2.logDebug(StringDecoder.decode(3981));

                    inProgress = false;
                    callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
                }
            };

            getCurrentOperation().startDeregistration(request, callback1);
        }
        catch (Exception ex) {
            Logger2.logError(StringDecoder.decode(13262));
            Logger2.logError(Logger2.stackTraceToString(ex));

            inProgress = false;
            callback.onUafDeregistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR.getCode(), com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR.getMessage());
        }
    }

    /**
     * Casts the raw list element at currentIndex. An out-of-range index throws
     * IndexOutOfBoundsException, which processNext's catch handles.
     */
    public final AuthenticatorRegistry getCurrentOperation() {
        return (AuthenticatorRegistry)
                authenticatorList.get(currentIndex);
    }

    /**
     * A null callback throws before inProgress is set. A null message is reported through the
     * callback and returns false, so deregisterAaid stops.
     */
    public final boolean validateArguments(String deregistrationRequest, IUafDeregistrationCallback fidoCallback) {
        if (fidoCallback == null)
            throw new NullPointerException(StringDecoder.decode(13264));

        if (deregistrationRequest == null) {
            fidoCallback.onUafDeregistrationFailed(com.qualevik.fido.client.sdk.core.Error.UNEXPECTED_ERROR.getCode(),
                    StringDecoder.decode(13263));
            return false;
        }

        return true;
    }
}
