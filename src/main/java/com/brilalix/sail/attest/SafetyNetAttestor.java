/*
 * Produces a SafetyNet attestation result for an operation as an asynchronous extension provider.
 * request stores the operation and listener and answers null when the configured extension value
 * is absent or still pending. It reports an error bundle when Google Play services are
 * unavailable, and otherwise either connects the shared API client or goes straight to
 * startAttestation. The connection callbacks route every connection outcome back into
 * startAttestation, which attests with the operation's final challenge once the client is
 * connected. The result, or an error entry, reaches the stored ResultListener in a Bundle.
 */
package com.brilalix.sail.attest;

import android.os.Bundle;

import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.playservices.PlayServicesChecker;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fidosdklib.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import strings.StringDecoder;

public class SafetyNetAttestor implements AsyncProvider {
    /**
     * HTML escaping is off so characters such as '=' in the Base64 payload are written literally
     * in the request JSON.
     */
    public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    public ExtensionManager config = ConfigHolder.getStore();
    /**
     * Replaced on every request call, so the asynchronous callbacks always use the most recent
     * listener and operation.
     */
    public ResultListener callback;
    public GoogleApiCallbacks connectionCallbacks = new GoogleApiCallbacks();
    public OperationState request;

    @Override // com.brilalix.sail.attest.AsyncProvider
    public void request(OperationState operationState, ResultListener resultListener) {
        this.request = operationState;
        this.callback = resultListener;
        Object value = this.config.getValue(StringDecoder.decode(20611), null);
        String key = StringDecoder.decode(20611);
        // A null bundle tells the listener that this provider has nothing to add, because the
        // extension is either not configured or still pending.
        if (value == null || this.config.hasPendingExtension(key)) {
            resultListener.onResult(null);
            return;
        }
        int availability = PlayServicesChecker.getInstance().checkAvailability(FidoSdkContext.getInstance().getContext());
        // Zero is the success code of the availability check. Any other code is logged and
        // reported under the extension's key with an error string.
        if (availability != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(20612));
            sb.append(availability);
            Logger2.logDebug(sb.toString());
            Bundle bundle = new Bundle();
            String errorValue = StringDecoder.decode(20613);
            bundle.putString(key, errorValue);
            resultListener.onResult(bundle);
        } else if (!FidoSdkContext.getInstance().isSafetyNetConnected()) {
            // The same object serves as connection and failure listener, so every outcome ends in
            // startAttestation.
            FidoSdkContext.getInstance().connectSafetyNet(this.connectionCallbacks, this.connectionCallbacks);
        } else {
            startAttestation();
        }
    }

    /**
     * Every branch either reports an error bundle or starts attestation with the stored request's
     * final challenge.
     */
    public final void startAttestation() {
        GoogleApiClient apiClient = FidoSdkContext.getInstance().getApiClient();
        if (apiClient == null) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(20615), StringDecoder.decode(20614));
            this.callback.onResult(bundle);
        } else if (!apiClient.isConnected()) {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode(20615), StringDecoder.decode(20614));
            // A reconnect is started, but the current request still receives the error at once and
            // is not retried here.
            apiClient.connect();
            this.callback.onResult(bundle);
        } else {
            attestWithSafetyNet(this.request.finalChallenge, apiClient);
        }
    }

    /**
     * On success the JWS result goes into the bundle, and on failure an error pair does.
     * Exceptions while building or sending the request, including one from AttestRequest, are
     * caught and reported as a different error pair. The API key comes from the app's string
     * resources, and the one bundle is shared by both listeners, of which only one runs.
     */
    public final void attestWithSafetyNet(String serverData, GoogleApiClient apiClient) {
        final Bundle bundle = new Bundle();
        try {
            SafetyNet.getClient(FidoSdkContext.getInstance().getContext()).attest(buildRequestJson(serverData), FidoSdkContext.getInstance().getContext().getString(R.string.google_api_key)).addOnSuccessListener(new OnSuccessListener() {
                public void onAttestationResponse(SafetyNetApi.AttestationResponse attestationResponse) {
                    bundle.putString(StringDecoder.decode(8040), attestationResponse.getJwsResult());
                    SafetyNetAttestor.this.callback.onResult(bundle);
                }

                @Override // com.google.android.gms.tasks.OnSuccessListener
                public void onSuccess(Object result) {
                    onAttestationResponse((SafetyNetApi.AttestationResponse) result);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override // com.google.android.gms.tasks.OnFailureListener
                public void onFailure(Exception exc) {
                    bundle.putString(StringDecoder.decode(8013), StringDecoder.decode(8014));
                    SafetyNetAttestor.this.callback.onResult(bundle);
                }
            });
        } catch (Exception unused) {
            bundle.putString(StringDecoder.decode(20616), StringDecoder.decode(20617));
            this.callback.onResult(bundle);
        }
    }

    /**
     * Serializes an AttestRequest to JSON and returns its bytes in the platform default charset;
     * these bytes are the nonce passed to attest.
     */
    public final byte[] buildRequestJson(String serverData) {
        return this.gson.toJson(new AttestRequest(serverData)).getBytes();
    }

    /**
     * b holds the server data after CryptoUtils.process with the argument 1, encoded as Base64URL
     * with padding. A failure there becomes a RuntimeException, which attestWithSafetyNet catches
     * and reports as an error result.
     */
    public class AttestRequest {
        // Gson serializes these fields by name and in this order
        public String a_4 = StringDecoder.decode(7945);
        public String b;

        public AttestRequest(String serverData) {
            byte[] processed;
            try {
                processed = CryptoUtils.process((short) 1, serverData.getBytes());
            } catch (Exception e) {
                Logger2.logError(StringDecoder.decode(7946));
                throw new RuntimeException(StringDecoder.decode(7947), e);
            }
            this.b = UafMessageUtils.encodeBase64URLSafeStringWithPadding(processed);
        }
    }

    /**
     * All three callbacks go to startAttestation. That method reports an error while the client is
     * unconnected, so a suspension or failure produces an error result instead of waiting.
     */
    public class GoogleApiCallbacks implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
        public GoogleApiCallbacks() {
        }

        @Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
        public void onConnectionSuspended(int i) {
            Logger2.logDebug(StringDecoder.decode(7900) + i);
            SafetyNetAttestor.this.startAttestation();
        }

        @Override // com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
        public void onConnectionFailed(ConnectionResult connectionResult) {
            Logger2.logError(StringDecoder.decode(7901) + connectionResult.getErrorCode() + StringDecoder.decode(7902) + connectionResult.getErrorMessage());
            SafetyNetAttestor.this.startAttestation();
        }

        @Override // com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
        public void onConnected(Bundle bundle) {
            Logger2.logDebug(StringDecoder.decode(7903));
            SafetyNetAttestor.this.startAttestation();
        }
    }
}
