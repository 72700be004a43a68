/*
 * Holds process-wide SDK state in one eagerly created instance reached through getInstance, so
 * that separate components share it without passing it around. Other code stores the Android
 * Context, user and host names, configuration stores, version data and the authenticator choice
 * setting here, and reads them back later. FidoSdkImpl's constructor writes the context, and
 * FidoError reads it for its fallback message. Most members are plain accessors with no checks.
 * connectSafetyNet is the one method with behaviour: it builds and connects a Google API client
 * for the SafetyNet API at most once.
 */
package com.brilalix.sail.fido3;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.authselect.AuthenticatorService;
import com.brilalix.sail.initialise.LicenseChecker;
import com.brilalix.sail.storage3.ItemDao;
import com.brilalix.sail.storage3.RecordRepository;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.safetynet.SafetyNet;

import strings.StringDecoder;

public class FidoSdkContext {

    /**
     * Created during class initialisation; getInstance returns whatever this public field holds.
     */
    public static FidoSdkContext instance = new FidoSdkContext();
    /**
     * Fixed from a decoded string when the object is built; no setter changes it.
     */
    public String label = StringDecoder.decode(4523);
    public com.qualevik.sdk.authenticator.ClassResolver authenticator;
    public Context context;
    /**
     * volatile so a change made on one thread is visible to reads on other threads without
     * locking; it does not make a check followed by a set atomic.
     */
    public volatile boolean initialising = false;
    public LicenseChecker logger;
    public AuthenticatorService sessionStore;
    public String userName;
    /**
     * Stays Standard until setAuthenticatorChoiceUI is called.
     */
    public IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI = IFidoSdk.AuthenticatorChoiceUI.Standard;
    public Version version;
    public Version[] supportedVersions;
    public String hostName;
    public RecordRepository config;
    public ItemDao keyConfig;
    public Bundle extras;
    /**
     * Means a connection was requested, not that it succeeded, since it is set right after
     * connect() returns.
     */
    public boolean safetyNetConnected;
    public GoogleApiClient apiClient;

    public static FidoSdkContext getInstance() {
        return instance;
    }

    public void connectSafetyNet(GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener onConnectionFailedListener) {
        // Relies on context having been set first. Once the flag is true, later calls return
        // without building a client, and their callbacks are never registered. Nothing in this
        // class clears the flag.
        if (!safetyNetConnected) {
            FidoSdkContext.getInstance().setApiClient(new GoogleApiClient.Builder(context)
                    .addApi(SafetyNet.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(onConnectionFailedListener)
                    .build());
            // GoogleApiClient.connect() returns without waiting; the outcome reaches the supplied
            // connection callbacks or failure listener.
            FidoSdkContext.getInstance().getApiClient().connect();
            safetyNetConnected = true;
        }
    }

    public void setApiClient(GoogleApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isSafetyNetConnected() {
        return safetyNetConnected;
    }

    public Bundle getExtras() {
        return extras;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String serverName) {
        this.hostName = serverName;
    }

    public RecordRepository getConfig() {
        return config;
    }

    public void setConfig(RecordRepository config) {
        this.config = config;
    }

    public IFidoSdk.AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return authenticatorChoiceUI;
    }

    public com.qualevik.sdk.authenticator.ClassResolver getAuthenticator() {
        return authenticator;
    }

    public void setAuthenticator(com.qualevik.sdk.authenticator.ClassResolver authenticator) {
        this.authenticator = authenticator;
    }

    public AuthenticatorService getSessionStore() {
        return sessionStore;
    }

    public String getLabel() {
        return label;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public Version[] getSupportedVersions() {
        return supportedVersions;
    }

    public void setSupportedVersions(Version[] supportedVersions) {
        this.supportedVersions = supportedVersions;
    }

    public LicenseChecker getLogger() {
        return logger;
    }

    public void setLogger(LicenseChecker logger) {
        this.logger = logger;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isInitialising() {
        return initialising;
    }

    public void setInitialising(boolean initialising) {
        this.initialising = initialising;
    }

    public void setExtras(Bundle extras) {
        // A null argument stores an empty Bundle, so getExtras returns non-null after any
        // setExtras call; before the first call it still returns null.
        if (extras == null) {
            this.extras = new Bundle();
        } else {
            this.extras = extras;
        }
    }

    public void setSessionStore(AuthenticatorService sessionStore) {
        this.sessionStore = sessionStore;
    }

    public void setAuthenticatorChoiceUI(IFidoSdk.AuthenticatorChoiceUI authenticatorChoiceUI) {
        this.authenticatorChoiceUI = authenticatorChoiceUI;
    }

    public ItemDao getKeyConfig() {
        return keyConfig;
    }

    public void setKeyConfig(ItemDao keyConfig) {
        this.keyConfig = keyConfig;
    }
}
