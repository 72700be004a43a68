/*
 * Runs a UAF registration by serializing the context's registration requests to JSON and launching
 * the SDK's register activity, which answers through the IExternalUafRegistrationCallback methods.
 * A successful answer is stored in UafSession and then parsed on a background RegistrationTask.
 * That task applies the first response to the authenticator records and checks its final challenge
 * parameters, and its result either advances the page or reports an error. Once a response has
 * been applied, sendServerRequest removes the registered keys again by launching the deregister
 * activity, whose outcome is relayed to the saved server callback.
 */
package com.brilalix.sail.registration;

import android.content.Intent;
import android.os.AsyncTask;

import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.authselect.PolicyBuilder;
import com.brilalix.sail.deregistration.CallbackDispatcher;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.id.PagedRegistrationOperation.RegistrationCallback;
import com.brilalix.sail.id.CancellableServerOperation.ServerCallback;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafSession;
import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.dereg.UafClientDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.reg.UafClientRegisterActivity;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import njawb.aj;

public class UafRegistrationOperation extends AbstractRegistrationTask implements IExternalUafRegistrationCallback, IUafDeregistrationCallback {
    /**
     * Set once the response processor has applied a registration response; it decides whether
     * sendServerRequest deregisters anything.
     */
    public boolean registrationComplete = false;
    /**
     * The server callback waiting for the deregistration result; it is assigned in
     * sendServerRequest before the deregister activity starts, and both deregistration callbacks
     * read it.
     */
    public ServerCallback callback3;
    /**
     * HTML escaping is off, so characters such as <, >, = and & are written as they are rather
     * than as Unicode escapes in the request JSON.
     */
    public Gson gson = new GsonBuilder()
            .disableHtmlEscaping()
            .create();
    public RegistrationTask task;

    /**
     * Parses the UAF response JSON off the main thread and maps the outcome to an SDK Error for
     * onPostExecute.
     */
    public class RegistrationTask extends AsyncTask<Void, Void, Error> {

        public String responseJson;

        public RegistrationTask(String json) {
            responseJson = json;
        }

        @Override
        protected Error doInBackground(Void... params) {
            try {
                process();
            } catch (UafProcessingException e) {
                Logger2.logError(aj.b(4352) + e.getError() + aj.b(4353));
                return e.getError();
            } catch (Throwable e) {
                Logger2.logError(aj.b(4351));
                Logger2.logError(Logger2.stackTraceToString(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        public void process() throws SecurityFactoryException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
            // Only the first array element is used. An empty array or a null parse result throws
            // something other than UafProcessingException, and so ends as UNEXPECTED_ERROR.
            RegistrationResponse[] response = getGson().fromJson(responseJson, RegistrationResponse[].class);
            new RegistrationResponseProcessor(response[0]).process(getAuthenticators());
            // Set before the final challenge check, so a PROTOCOL_ERROR thrown below still leaves
            // the keys marked for deregistration in sendServerRequest.
            registrationComplete = true;
            // The first response whose fcParams differ from the stored final challenge replaces it
            // and marks it set; any later mismatch is then a PROTOCOL_ERROR. For example, with A
            // stored and not yet set, a response with B makes the challenge B, and a response with
            // C after that fails.
            if (!getContext().finalChallenge.equals(response[0].fcParams)) {
                if (getContext().finalChallengeParamsSet) {
                    Logger2.logError(aj.b(4354) + getContext().finalChallenge + aj.b(4355) + response[0].fcParams);
                    Logger2.logDebug(aj.b(4356));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                getContext().finalChallenge = response[0].fcParams;
                getContext().finalChallengeParamsSet = true;
            }
        }

        @Override
        protected void onCancelled() {
            task = null;
        }

        @Override
        protected void onPostExecute(Error result) {
            deliverResult(result);
        }


        /**
         * Clears task, then on success moves to the context's next page with all authenticators;
         * otherwise it reports the error, wrapped when there is a single authenticator.
         */
        public void deliverResult(Error result) {
            task = null;
            Logger2.logDebug(aj.b(4357));
            if (result.getCode() == 0) {
                getCallback().onPageChanged(getContext().nextIndex, new AuthenticatorListHolder(getAuthenticators()));
            } else {
                Logger2.logError(aj.b(4358) + result.getCode() + aj.b(4359) + result.getMessage());
                getCallback().onError(wrapError(result));
            }
        }
    }


    private Gson getGson() {
        return gson;
    }

    /**
     * Builds a one-element deregistration request array reusing the current registration request's
     * appID and serverData. The version is copied from that request when the config flag is on,
     * and is otherwise chosen again from the discovery data.
     */
    public String buildDeregistrationJson(List<DeregisterAuthenticator> deregisterAuthenticators) {
        DeregistrationRequest deregistrationRequest = new DeregistrationRequest();
        RegistrationRequest registrationRequest =
                (RegistrationRequest) getContext().getCurrentMessage();
        deregistrationRequest.header = new OperationHeader();
        deregistrationRequest.header.appID = registrationRequest.header.appID;
        deregistrationRequest.header.serverData = registrationRequest.header.serverData;
        if (UafUtils.isConfigFlagEnabled()) {
            deregistrationRequest.header.upv = registrationRequest.header.upv;
        } else {
            deregistrationRequest.header.upv = UafUtils.selectVersion(
                    ((com.qualevik.fido.client.sdk.discovery.ClientIntentProvider) getAuthenticatorsHolder()).getDiscoveryData());
        }
        deregistrationRequest.header.op = Operation.Dereg;
        deregistrationRequest.authenticators =
                deregisterAuthenticators.toArray(new DeregisterAuthenticator[deregisterAuthenticators.size()]);
        DeregistrationRequest[] requests = new DeregistrationRequest[]{deregistrationRequest};
        return getGson().toJson(requests);
    }

    public RegistrationRequest[] buildRegistrationRequests() {
        // The context messages must be a RegistrationRequest array; any other array type throws
        // ClassCastException, which is reported as UNEXPECTED_ERROR.
        RegistrationRequest[] requests = (RegistrationRequest[]) getContext().messages;
        RegistrationRequest[] result = new RegistrationRequest[requests.length];
        for (int i = 0; i < requests.length; i++) {
            RegistrationRequest request = new RegistrationRequest();
            // The header object is shared with the context message rather than copied, so the
            // version and extension assignments below also change that message.
            request.header = requests[i].header;
            if (!UafUtils.isConfigFlagEnabled()) {
                request.header.upv = UafUtils.selectVersion(((com.qualevik.fido.client.sdk.discovery.ClientIntentProvider) getAuthenticatorsHolder()).getDiscoveryData());
                // Without a selectable version the whole batch aborts; startRegistration catches
                // this and reports UNSUPPORTED_VERSION.
                if (request.header.upv == null) {
                    throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
                }
            }
            request.header.exts = ServiceRegistry.getRegistry().filter(requests[i].header.exts);
            request.challenge = requests[i].challenge;
            request.username = requests[i].username;
            // Every request in the batch gets the same policy, built from the operation's AAIDs;
            // the incoming request's policy is not copied.
            request.policy = PolicyBuilder.policyFromAaids(getOperation());
            result[i] = request;
        }
        return result;
    }

    /**
     * Builds one entry per authenticator record, pairing its AAID with its key ID in UAF encoding.
     */
    public List buildDeregisterAuthenticators() {
        List<DeregisterAuthenticator> result = new ArrayList<>();
        for (AuthenticatorRecord activeAuthenticator : (List<AuthenticatorRecord>) getAuthenticators()) {
            DeregisterAuthenticator da = new DeregisterAuthenticator();
            da.aaid = activeAuthenticator.entry.getCallback().getAuthenticator().getAaid();
            da.keyID = UafMessageUtils.uafEncodeKeyId(activeAuthenticator.keyId);
            result.add(da);
        }
        return result;
    }

    @Override
    public void startRegistration(AuthenticatorGroup authenticatorGroup,
                                  RegistrationContext context,
                                  RegistrationCallback callback) {
        super.startRegistration(authenticatorGroup, context, callback);
        startRegistration();
    }

    @Override
    public void sendServerRequest(int actionCode, String msg, ServerCallback callback) {
        // Before a response has been applied there is nothing to remove, so the callback gets a
        // null error at once. Afterwards the callback is saved, and the result arrives later
        // through onUafDeregistrationComplete or onUafDeregistrationFailed.
        if (registrationComplete) {
            this.callback3 = callback;
            try {
                startDeregistration(buildDeregisterAuthenticators());
            } catch (Exception e) {
                Logger2.logError(aj.b(21112) + e.getMessage());
                Logger2.logError(Logger2.stackTraceToString(e));
                callback.onError(Error.UNEXPECTED_ERROR);
            }
        } else {
            callback.onError(null);
        }
    }

    @Override
    public void onUafDeregistrationComplete() {
        // A null error tells the server callback that the step succeeded, matching the immediate
        // reply in sendServerRequest.
        callback3.onError(null);
    }

    @Override
    public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
        Logger2.logError(aj.b(21113) + errorCode + aj.b(21114) + errorMessage);
        callback3.onError(new Error(errorCode, errorMessage));
    }

    @Override
    public void onUafRegistrationComplete(String uafMessage) {
        Logger2.logDebug(aj.b(21115));
        // The raw UAF message is stored under the client's name before parsing, so it is kept even
        // if processing then fails.
        UafSession.getInstance().putEntry(getAuthenticatorsHolder().getName(), uafMessage);
        startRegistrationTask(uafMessage);
    }

    @Override
    public void onUafRegistrationFailed(Error error) {
        Logger2.logError(aj.b(21116) +
                error.getCode() + aj.b(21117) +
                error.getMessage());
        getCallback().onError(wrapError(error));
    }

    public Error wrapError(Error e) {
        Error result = e;
        // An error is tagged with an authenticator only when exactly one name is in play; with
        // several names it is returned unchanged.
        if (getAuthenticatorNames().length == 1) {
            result = new Error(result, AuthenticatorRegistry.getInstance().getAuthenticator(getAuthenticatorNames()[0]));
        }
        return result;
    }

    public void startRegistrationTask(String uafMessage) {
        task = new RegistrationTask(uafMessage);
        task.execute();
    }

    public void startDeregistration(List<DeregisterAuthenticator> aaids) {
        String json = buildDeregistrationJson(aaids);
        Logger2.logDebug(aj.b(21118) + getAuthenticatorsHolder().getName());
        Logger2.logDebug(aj.b(21119) + json);
        // The dispatcher gets this object before the activity starts so that the activity's
        // outcome reaches the deregistration callbacks; FLAG_ACTIVITY_NEW_TASK lets the launch
        // come from a context that is not an Activity.
        CallbackDispatcher.getInstance().init(this);
        Intent deregIntent = new Intent(FidoSdkContext.getInstance().getContext(), UafClientDeregisterActivity.class);
        deregIntent.putExtra(UafClientDeregisterActivity.EXTRA_DEREGISTRATION_REQUEST, json);
        String[] uafClientIds = {getAuthenticatorsHolder().getName()};
        deregIntent.putExtra(UafClientDeregisterActivity.EXTRA_UAF_CLIENT_IDENTIFIERS, uafClientIds);
        deregIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FidoSdkContext.getInstance().getContext().startActivity(deregIntent);
    }

    public void startRegistrationActivity(RegistrationRequest[] requests) {
        Logger2.logDebug(aj.b(21120) + getAuthenticatorsHolder().getName());
        String json = getGson().toJson(requests);
        Logger2.logDebug(aj.b(21121) + json);
        // Registered as the callback before the launch, so the activity's answer returns to
        // onUafRegistrationComplete or onUafRegistrationFailed; the requests travel as one JSON
        // array along with the client identifier.
        RegistrationCallbackDispatcher.getInstance().setCallback(this);
        Intent regIntent = new Intent(FidoSdkContext.getInstance().getContext(), UafClientRegisterActivity.class);
        regIntent.putExtra(UafClientRegisterActivity.EXTRA_REGISTRATION_REQUEST, json);
        regIntent.putExtra(UafClientRegisterActivity.EXTRA_UAF_CLIENT_IDENTIFIER, getAuthenticatorsHolder().getName());
        regIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FidoSdkContext.getInstance().getContext().startActivity(regIntent);
    }

    /**
     * A processing exception is reported with its own Error; any other failure while building or
     * launching is reported as UNEXPECTED_ERROR.
     */
    private void startRegistration() {
        try {
            startRegistrationActivity(buildRegistrationRequests());
        } catch (UafProcessingException e) {
            Logger2.logError(Logger2.stackTraceToString(e));
            getCallback().onError(wrapError(e.getError()));
        } catch (Exception e) {
            Logger2.logError(aj.b(21111) + getAuthenticatorNames().toString());
            Logger2.logError(Logger2.stackTraceToString(e));
            getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
        }
    }
}
