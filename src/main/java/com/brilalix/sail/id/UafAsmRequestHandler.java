/*
 * Asks each ASM in resolveInfos in turn with a GetInfo request and registers the authenticators it
 * reports. processResponse stores the client and callback and, unless a run is active, starts a
 * background task that sends the request for the current index. Each reply arrives through
 * reportError, which registers the reply's authenticators, advances the index and sends the next
 * request. After the last ASM the following call clears inProgress and calls onFailure with code 2
 * and no message.
 */
package com.brilalix.sail.id;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.brilalix.sail.fido.AsmLogger;
import com.brilalix.sail.fido.AsmRequestFactory;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AsmRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.GetInfoAsmResponse;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

import strings.StringDecoder;

public class UafAsmRequestHandler implements UafListener {
    /**
     * Supplies a stored preference per AAID that decides which ASM's session may enter the global
     * AuthenticatorRegistry.
     */
    public PreferenceStore aaidMapper;
    public UafListener.UafErrorCallback callback;
    public Gson gson;
    /**
     * Index into resolveInfos of the ASM being asked; only handleGetInfoResponse advances it.
     */
    public int currentIndex;
    /**
     * Set once every ASM has replied or none exist; nothing in this class clears it, so a later
     * processResponse on the same object ends straight away through onFailure.
     */
    public Boolean complete;
    /**
     * Guards against overlapping runs; replies and requests that arrive while it is false are
     * ignored.
     */
    public boolean inProgress;
    public com.qualevik.fido.client.sdk.uaf.UafBaseActivity uafClient;
    public ResolveInfo[] resolveInfos;

    public class GetInfoTask extends AsyncTask<Void, Integer, Void> {
        public GetInfoTask() {
        }

        @Override
        public Void doInBackground(Void... params) {
            UafAsmRequestHandler.this.sendGetInfoRequest();
            return null;
        }

        @Override
        public void onCancelled() {
            // Cancelling the task ends the run so processResponse may start another.
            UafAsmRequestHandler.this.inProgress = false;
        }
    }

    public UafAsmRequestHandler(ResolveInfo[] resolveInfos) {
        this.currentIndex = 0;
        this.inProgress = false;
        this.complete = false;
        this.aaidMapper = new SharedPreferenceStore();
        this.gson = new Gson();
        this.resolveInfos = resolveInfos;
    }

    @Override
    public int getErrorCode() {
        return 2;
    }

    @Override
    public void processResponse(com.qualevik.fido.client.sdk.uaf.UafBaseActivity uafClient, UafListener.UafErrorCallback callback) {
        this.uafClient = uafClient;
        this.callback = callback;
        // A call during a run only swaps the stored client and callback that the running flow uses
        // next.
        if (!this.inProgress) {
            this.inProgress = true;
            new GetInfoTask().execute(new Void[0]);
        }
    }

    // Registers the authenticators reported by the current ASM and moves on to the next one
    public void handleGetInfoResponse(String intentData) {
        if (this.inProgress) {
            AsmAuthenticatorInfo[] asmAuthenticators = parseAuthenticators(intentData);
            if (asmAuthenticators != null) {
                // A new registry is made for each ASM reply. OperationRegistry keys it by getName(), so
                // an equal key replaces the earlier one.
                com.qualevik.fido.client.sdk.discovery.AsmIntentProvider oregistry = new com.qualevik.fido.client.sdk.discovery.AsmIntentProvider(asmAuthenticators, this.resolveInfos[this.currentIndex]);
                OperationRegistry.getInstance().register(oregistry);
                for (AsmAuthenticatorInfo info : asmAuthenticators) {
                    AuthenticatorHolder authHolder = new AuthenticatorHolder(new Authenticator(info));
                    AuthenticatorSession entry = new AuthenticatorSession(oregistry, authHolder);
                    oregistry.addAuthenticator(entry);
                    String override = this.aaidMapper.getPreference(info.aaid);
                    // The first AAID seen wins across ASMs. A stored preference limits global
                    // registration to a registry whose getName() contains it. Every session still joins
                    // this ASM's registry.
                    if (AuthenticatorRegistry.getInstance().findByAaid(info.aaid) == null && (override == null || oregistry.getName().contains(override))) {
                        Logger2.logDebug(StringDecoder.decode(16236) + info.aaid);
                        AuthenticatorRegistry.getInstance().register(entry);
                    }
                }
                // Logged under the index of the ASM that just replied, before the index advances.
                AsmLogger.logAuthenticators(this.currentIndex, asmAuthenticators);
            } else {
                // A null or unreadable reply still advances to the next ASM.
                AsmLogger.logAuthenticators(this.currentIndex, null);
            }
            // Example: with two ASMs, the first reply moves the index to 1 and logs its code; the
            // second moves it to 2, logs the end and sets complete.
            this.currentIndex++;
            if (this.currentIndex < this.resolveInfos.length) {
                AsmLogger.logCode(this.currentIndex);
            } else {
                AsmLogger.logEnd();
                this.complete = true;
            }
        }
    }

    private AsmAuthenticatorInfo[] parseAuthenticators(String intentData) {
        if (intentData == null) {
            return null;
        }
        try {
            GetInfoAsmResponse parsed = this.gson.fromJson(intentData, GetInfoAsmResponse.class);
            // A null parse or missing responseData gives null, and so does any RuntimeException
            // Gson throws on malformed JSON; the caller treats all of these like an unreadable
            // reply.
            return (parsed == null || parsed.responseData == null) ? null : parsed.responseData.Authenticators;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void sendGetInfoRequest() {
        if (this.inProgress) {
            try {
                if (!this.complete.booleanValue()) {
                    AsmLogger.logStart();
                    Intent intent = AsmRequestFactory.createGetInfo(new Version(1, 0)).toIntent();
                    // With no ASMs the run is marked complete here and ends below through the same
                    // onFailure call as a finished run.
                    if (this.resolveInfos == null || this.resolveInfos.length <= 0) {
                        Logger2.logDebug(StringDecoder.decode(16237));
                        AsmLogger.logEnd();
                        this.complete = true;
                    } else {
                        AsmLogger.logRequestIntent(intent, AsmRequest.Type.GetInfo);
                        AsmLogger.logResolveInfo(this.resolveInfos[this.currentIndex]);
                        // The run stays in progress until the ASM answers, and that answer
                        // re-enters through reportError.
                        this.uafClient.sendUafAsmIntent(AsmRequest.Type.GetInfo, intent, this.resolveInfos[this.currentIndex]);
                        return;
                    }
                }
                this.inProgress = false;
                this.callback.onFailure(getErrorCode(), null, null);
            } catch (Throwable th) {
                this.inProgress = false;
                this.callback.onFailure(getErrorCode(), StringDecoder.decode(16238), th);
            }
        }
    }

    @Override
    public void reportError(String response, com.qualevik.fido.client.sdk.core.Error error) {
        // Handling the reply first advances the index, so the request that follows targets the
        // next ASM or, once complete, ends the run.
        handleGetInfoResponse(response);
        sendGetInfoRequest();
    }
}
