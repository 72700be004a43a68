/*
 * Asks each UAF client in resolveInfos in turn with a Discover intent and registers the
 * authenticators it lists. processResponse stores the client activity and callback and, unless a
 * run is active, starts a background task that sends the request for the current index. Each reply
 * comes back through reportError. That method parses the DiscoveryData, registers a
 * ClientIntentProvider and its sessions, advances currentIndex and sends the next request. After
 * the last client, or at once when there are none, the following call clears inProgress and calls
 * onFailure with code 1 and no message.
 */
package com.brilalix.sail.id;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafIntents;
import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.google.gson.Gson;

import strings.StringDecoder;

public class UafClientRequestHandler implements UafListener {
    public UafListener.UafErrorCallback callback;
    public int currentIndex;
    /**
     * Set once every client has replied or none exist; nothing here clears it, so a later
     * processResponse on the same object ends at once through onFailure.
     */
    public Boolean complete;
    public Gson gson;
    /**
     * Prevents overlapping runs; replies and requests that arrive while it is false are ignored.
     */
    public boolean inProgress;
    /**
     * Supplies a stored preference per AAID that picks which client's session may enter the global
     * AuthenticatorRegistry.
     */
    public PreferenceStore aaidMapper;
    public com.qualevik.fido.client.sdk.uaf.UafBaseActivity uafClient;
    public ResolveInfo[] resolveInfos;

    public class DiscoveryTask extends AsyncTask<Void, Integer, Void> {
        public DiscoveryTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            UafClientRequestHandler.this.sendDiscoveryRequest();
            return null;
        }

        @Override
        public void onCancelled() {
            // Cancelling the task ends the run so that processResponse can start another.
            UafClientRequestHandler.this.inProgress = false;
        }
    }

    public UafClientRequestHandler(ResolveInfo[] resolveInfos) {
        this.currentIndex = 0;
        this.inProgress = false;
        this.complete = false;
        this.gson = new Gson();
        this.aaidMapper = new SharedPreferenceStore();
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getErrorCode() {
        return 1;
    }

    @Override
    public void processResponse(com.qualevik.fido.client.sdk.uaf.UafBaseActivity uafClient, UafListener.UafErrorCallback callback) {
        this.uafClient = uafClient;
        this.callback = callback;
        // A call during a run only replaces the stored client and callback, which the running flow
        // then uses.
        if (!this.inProgress) {
            this.inProgress = true;
            new DiscoveryTask().execute(new Void[0]);
        }
    }

    public final DiscoveryData parseDiscoveryData(String data) {
        if (data == null) {
            return null;
        }
        try {
            // Any exception from Gson is logged and turned into null, which the caller handles
            // like a missing reply.
            return this.gson.fromJson(data, DiscoveryData.class);
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(16007));
            return null;
        }
    }

    // Registers the authenticators reported by the current UAF client and moves on to the next one
    private void handleDiscoveryResponse(String intentData) {
        if (this.inProgress) {
            DiscoveryData response = parseDiscoveryData(intentData);
            if (response != null) {
                // One registry is made for each client reply. It is registered under getName() and
                // replaces any earlier one with an equal key.
                com.qualevik.fido.client.sdk.discovery.ClientIntentProvider oregistry = new com.qualevik.fido.client.sdk.discovery.ClientIntentProvider(response, this.resolveInfos[this.currentIndex]);
                OperationRegistry.getInstance().register(oregistry);
                // A reply without an authenticator list still registers its provider, just with no
                // sessions.
                if (response.getAvailableAuthenticators() != null) {
                    for (Authenticator fidoAuthenticator : response.getAvailableAuthenticators()) {
                        AuthenticatorHolder authHolder = new AuthenticatorHolder(fidoAuthenticator);
                        AuthenticatorSession entry = new AuthenticatorSession(oregistry, authHolder);
                        oregistry.addAuthenticator(entry);
                        String override = this.aaidMapper.getPreference(fidoAuthenticator.getAaid());
                        // The first AAID seen wins across clients. A stored preference limits
                        // global registration to the registry whose getName() equals it exactly. Every
                        // session still joins this client's registry.
                        if (AuthenticatorRegistry.getInstance().findByAaid(fidoAuthenticator.getAaid()) == null && (override == null || override.equals(oregistry.getName()))) {
                            Logger2.logDebug(StringDecoder.decode(16006) + fidoAuthenticator.getAaid());
                            AuthenticatorRegistry.getInstance().register(entry);
                        }
                    }
                }
                // Logged under the index of the client that just replied, before it advances.
                UafIntents.logAuthenticators(this.currentIndex, response.getAvailableAuthenticators());
            } else {
                // A null or unparsable reply still moves on to the next client.
                UafIntents.logAuthenticators(this.currentIndex, null);
            }
            this.currentIndex++;
            // Example: with three clients, the first two replies move the index to 1 and 2 and log
            // their codes; the third moves it to 3, logs the divider and sets complete.
            if (this.currentIndex < this.resolveInfos.length) {
                UafIntents.logStatusCode(this.currentIndex);
                return;
            }
            UafIntents.logDivider();
            this.complete = true;
        }
    }

    public void sendDiscoveryRequest() {
        if (this.inProgress) {
            try {
                if (!this.complete.booleanValue()) {
                    UafIntents.logHeader();
                    Intent discoverIntent = UafUtils.createDiscoverIntent();
                    // With no clients the run is marked complete here and ends below through the
                    // same onFailure call as a finished run.
                    if (this.resolveInfos == null || this.resolveInfos.length <= 0) {
                        Logger2.logDebug(StringDecoder.decode(16008));
                        UafIntents.logDivider();
                        this.complete = true;
                    } else {
                        UafIntents.logRequest(discoverIntent);
                        UafIntents.logResolveInfo(this.resolveInfos[this.currentIndex]);
                        // The run stays active until the client answers, and that answer re-enters
                        // through reportError.
                        this.uafClient.sendUafClientIntent(com.qualevik.fido.client.sdk.uaf.errors.OperationType.Discover, discoverIntent, this.resolveInfos[this.currentIndex]);
                        return;
                    }
                }
                this.inProgress = false;
                this.callback.onFailure(getErrorCode(), null, null);
            } catch (Throwable th) {
                // Any failure while building or sending ends the run and hands the throwable to
                // onFailure.
                this.inProgress = false;
                this.callback.onFailure(getErrorCode(), StringDecoder.decode(16009), th);
            }
        }
    }

    @Override
    public void reportError(String response, com.qualevik.fido.client.sdk.core.Error error) {
        // Handling the reply first advances currentIndex, so the request that follows targets the
        // next client or, when complete, ends the run.
        handleDiscoveryResponse(response);
        sendDiscoveryRequest();
    }
}
