/*
 * Answers queries about existing registrations. checkForRegistrations runs fetchRegistrations in a
 * background AsyncTask and reports through a callback. fetchRegistrations, listRegistrationGroups,
 * isRegistered and hasRegisteredAuthenticator answer synchronously and throw
 * UafProcessingException when the SDK is not initialised. The registration queries share
 * queryRegistrations, which resolves the facet ID, selects authenticators from the registry and
 * asks the authenticator service for their registration groups. The inProgress, task, callback and
 * registrations fields carry one asynchronous query from start to callback, so a second call
 * during a running query is dropped.
 */
package com.brilalix.sail.authselect;

import android.os.AsyncTask;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public class RegistrationChecker implements IUafClientOperation, RegistrationOperations {

    /**
     * Set by checkForRegistrations before it starts a task and cleared by handleResult or
     * onCancelled; while true, new asynchronous queries are ignored.
     */
    public boolean inProgress = false;
    public RegistrationTask task;
    /**
     * Replaced by each accepted call and used by handleResult for the single result callback.
     */
    public IUafCheckForRegistrationsCallback callback;
    /**
     * Written by runQuery on the worker thread and handed to the callback in handleResult; it
     * keeps the last result after the callback has run.
     */
    public AuthenticatorReg[] registrations;

    /**
     * Captures the query arguments. AsyncTask runs doInBackground on a worker thread and
     * onPostExecute on the main thread, so results arrive on the main thread.
     */
    public class RegistrationTask extends AsyncTask<Void, Void, Error> {

        public final String policy;
        public final String username;
        public String facetId;

        public RegistrationTask(String policy, String username, String facetId) {
            this.policy = policy;
            this.username = username;
            this.facetId = facetId;
        }

        @Override
        public Error doInBackground(Void... params) {
            return runQuery(params);
        }

        @Override
        public void onPostExecute(Error result) {
            handleResult(result);
        }

        /**
         * A cancelled task clears the busy state but reports nothing, so the caller gets no
         * callback.
         */
        @Override
        public void onCancelled() {
            task = null;
            inProgress = false;
        }

        /**
         * Maps a UafProcessingException to its own error and any other Throwable to
         * UNEXPECTED_ERROR, so the outcome reaches handleResult as an Error value.
         */
        public Error runQuery(Void... params) {
            try {
                registrations = fetchRegistrations(policy, username, facetId);
            } catch (UafProcessingException e) {
                Logger2.logError(StringDecoder.decode(2324) + e.getError() + StringDecoder.decode(2325));
                return e.getError();
            } catch (Throwable e) {
                Logger2.logError(StringDecoder.decode(2323));
                Logger2.logError(Logger2.stackTraceToString(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        /**
         * Clears inProgress before calling back, so the callback itself may start a new query. A
         * code of 0 counts as success and delivers the deduplicated registrations.
         */
        public void handleResult(Error result) {
            inProgress = false;
            Logger2.logDebug(StringDecoder.decode(2326));

            if (result.getCode() == 0) {

                String banner = StringDecoder.decode(2327);
                Logger2.logDebug(banner);
                Logger2.logDebug(StringDecoder.decode(2328));
                Logger2.logDebug(banner);
                callback.onUafCheckForRegistrationsComplete(registrations);

            } else {

                Logger2.logError(StringDecoder.decode(2329) + result.getCode() + StringDecoder.decode(2330) + result.getMessage());
                callback.onUafCheckForRegistrationsFailed(result.getCode(), result.getMessage());

            }

        }

    }

    /**
     * The checks run in order: busy flag, input validation, then SDK state. Only after all three
     * pass is the callback stored and the task started. Because the busy check comes first, even a
     * null callback is ignored while a query runs.
     */
    @Override
    public void checkForRegistrations(String policy, String username, String facetId, IUafCheckForRegistrationsCallback callback) {

        String banner = StringDecoder.decode(1711);
        Logger2.logDebug(banner);
        Logger2.logDebug(StringDecoder.decode(1712));
        Logger2.logDebug(banner);

        // a query that is already running makes this call return without any callback
        if (inProgress) {
            Logger2.logDebug(StringDecoder.decode(1714));
            return;
        }

        Logger2.logDebug(StringDecoder.decode(1713));
        if (!validateInput(policy, username, facetId, callback)) {
            // null inputs make any further steps senseless, callback errors are handled within validateInput()
            return;
        }

        // Here the failure is reported through the callback rather than thrown, unlike in the
        // synchronous methods.
        if (!FidoSdkContext.getInstance().isInitialising()) {
            callback.onUafCheckForRegistrationsFailed(
                    Error.SDK_NOT_INITIALISED.getCode(),
                    Error.SDK_NOT_INITIALISED.getMessage());
            return;
        }

        // set execution and callback status, so multiple invocations will be ignored
        inProgress = true;
        this.callback = callback;

        // the result is reported by the task through the callback
        task = new RegistrationTask(policy, username, facetId);
        task.execute(new Void[0]);

    }

    /**
     * Checks the given AAID against the configured authenticators.
     *
     * @throws UafProcessingException NO_SUITABLE_AUTHENTICATOR: if there is no configured authenticator
     *   matching the provided AAID
     * @throws UafProcessingException SDK_NOT_INITIALISED: if the SDK is not initialised
     */
    @Override
    public boolean hasRegisteredAuthenticator(String aaid) {

        // After the AAID is confirmed in the registry, the result is isEmbeddedOrAdos for that
        // AAID; no username or facet is consulted.
        if (!FidoSdkContext.getInstance().isInitialising()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        //  sanity check - AAID exists in descriptor list?
        if (AuthenticatorRegistry.getInstance().findByAaid(aaid) == null) {
            Logger2.logError(StringDecoder.decode(1715) + aaid + StringDecoder.decode(1716));
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }

        return AuthenticatorRegistry.getInstance().isEmbeddedOrAdos(aaid);
    }

    @Override
    public AuthenticatorReg[] fetchRegistrations(String policy, String username, String facetId) {

        if (!FidoSdkContext.getInstance().isInitialising()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        // Only a policy string is given here, so the shared configuration is initialised with no
        // header extensions before selection.
        ConfigHolder.initWithExtensions(null);

        // Runs the same steps as listRegistrationGroups, then keeps one entry per AAID through
        // dedupeByAaid.
        AuthenticatorReg[][] regGroups = queryRegistrations(policy, username, facetId);
        List<AuthenticatorReg> regList = dedupeByAaid(regGroups);

        return regList.toArray(new AuthenticatorReg[regList.size()]);
    }

    @Override
    public boolean isRegistered(String aaid, String username, String facetId) {

        if (!FidoSdkContext.getInstance().isInitialising()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator auth = AuthenticatorRegistry.getInstance().getAuthenticator(aaid);
        if (auth == null) {
            Logger2.logError(StringDecoder.decode(1718) + aaid + StringDecoder.decode(1719));
            throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
        }

        // A 1x1 group lets the group-based service answer for a single authenticator.
        Authenticator[][] auths = new Authenticator[1][1];
        auths[0][0] = auth;
        // Null and empty facet IDs both fall back to the facet computed from the application
        // context.
        if (facetId == null || facetId.length() == 0) {
            facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
            Logger2.logDebug(StringDecoder.decode(1717) + facetId);
        }

        AuthenticatorReg[][] regs = FidoSdkContext.getInstance().getSessionStore()
                .getRegistrationGroups(auths, username, facetId);

        return regs[0][0].isRegistered();
    }

    /**
     * Synchronous query returning the registration groups for the given policy, username and
     * facet ID, as provided by the authenticator service.
     */
    @Override
    public AuthenticatorReg[][] listRegistrationGroups(String policy, String username, String facetId) {

        // Unlike fetchRegistrations, this returns the groups as the service built them, so one
        // AAID may appear in several groups.
        if (!FidoSdkContext.getInstance().isInitialising()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
        ConfigHolder.initWithExtensions(null);
        return queryRegistrations(policy, username, facetId);
    }

    /**
     * Keeps the first registration seen per AAID, scanning the groups and their entries in order;
     * for example, [[A1, B1], [A2]] yields A1 and B1. The result order follows HashMap iteration,
     * not input order, and empty input gives an empty list.
     */
    public List<AuthenticatorReg> dedupeByAaid(AuthenticatorReg[][] regGroups) {
        Map<String, AuthenticatorReg> selected = new HashMap<String, AuthenticatorReg>();
        for (AuthenticatorReg[] group : regGroups) {
            for (AuthenticatorReg rsao : group) {
                if (!selected.containsKey(rsao.getAaid())) {
                    // keep the first instance per AAID
                    selected.put(rsao.getAaid(), rsao);
                }
            }
        }

        return new ArrayList<AuthenticatorReg>(selected.values());
    }


    /**
     * A null callback throws, since there is nowhere to report the failure. A null policy, a null
     * username and an empty username each fail through the callback with UNEXPECTED_ERROR. facetId
     * is not checked, because null or empty selects the computed facet later.
     */
    public final boolean validateInput(String policy, String username, String facetId, IUafCheckForRegistrationsCallback callback) {
        if (callback == null) {
            throw new NullPointerException(StringDecoder.decode(1723));
        }

        if (policy == null) {
            callback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(), StringDecoder.decode(1720));
            return false;
        }

        if (username == null) {
            callback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(), StringDecoder.decode(1721));
            return false;
        }

        if (username.length() == 0) {
            callback.onUafCheckForRegistrationsFailed(Error.UNEXPECTED_ERROR.getCode(), StringDecoder.decode(1722));
            return false;
        }

        return true;
    }

    /**
     * Shared by the synchronous and asynchronous queries. Selection runs over the whole registry
     * with no filter and no config, and its authenticator arrays go straight to
     * getRegistrationGroups. An empty selection is not rejected here, unlike in PolicyChecker.
     */
    public AuthenticatorReg[][] queryRegistrations(String policyStr, String username, String facetId) {

        Logger2.logDebug(StringDecoder.decode(1724) + policyStr + StringDecoder.decode(1725) + username + StringDecoder.decode(1726) + facetId);

        Policy policy = UafMessageUtils.validateUafPolicy(policyStr);

        if (facetId == null || facetId.length() == 0) {
            facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
            Logger2.logDebug(StringDecoder.decode(1727) + facetId);
        }


        AuthenticatorService service = FidoSdkContext.getInstance().getSessionStore();
        AuthenticatorGroups list = service.selectAuthenticators(
                AuthenticatorRegistry.getInstance().getAllAuthenticators(),
                policy,
                facetId,
                null,
                null);

        AuthenticatorReg[][] regGroups = service.getRegistrationGroups(list.getAuthenticatorArrays(), username, facetId);
        return regGroups;
    }

}
