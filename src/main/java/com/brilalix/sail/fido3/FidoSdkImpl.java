/*
 * Implements the IFidoSdk interface as a thin facade that forwards each call to one of fifteen
 * collaborator objects created along with the instance. Asynchronous calls pass the caller's
 * callback on and return the collaborator itself cast to IUafClientOperation, so the object doing
 * the work also serves as the caller's operation handle. Queries such as getKeys or getLockStatus
 * return their results directly. The authenticate overloads substitute UnregisteredEmbedded for a
 * missing filter, while the filterless checkPolicy passes null, and missing extras, authenticators
 * and callbacks become null. The Android Context and the authenticator choice setting live in the
 * FidoSdkContext singleton, not in this object.
 */
package com.brilalix.sail.fido3;

import android.content.Context;
import android.os.Bundle;

import com.brilalix.sail.attest.LocationTracker;
import com.brilalix.sail.authselect.PolicyChecker;
import com.brilalix.sail.authselect.RegistrationChecker;
import com.brilalix.sail.authselect.RegistrationOperations;
import com.brilalix.sail.authselect.PolicyOperation;
import com.brilalix.sail.deregistration.AaidDeregistrationService;
import com.brilalix.sail.deregistration.DeregistrationController;
import com.brilalix.sail.deregistration.DeregistrationProtocolOperation;
import com.brilalix.sail.deregistration.DeregistrationService;
import com.brilalix.sail.fido4.DefaultOotpGenerator;
import com.brilalix.sail.fido4.OotpGenerator;
import com.brilalix.sail.auth3.AuthenticationOperation;
import com.brilalix.sail.auth3.AuthenticatorLauncher;
import com.brilalix.sail.initialise.UafClient;
import com.brilalix.sail.initialise.UafClientInitialiser;
import com.brilalix.sail.registration.RegistrationOperation;
import com.brilalix.sail.registration.UafRegistrationStarter;
import com.brilalix.sail.uaf.AuthBridge;
import com.brilalix.sail.uaf.AuthenticatorHandler;
import com.brilalix.sail.uaf.BundleSource;
import com.brilalix.sail.uaf.DefaultEntryChecker;
import com.brilalix.sail.uaf.EntryChecker;
import com.brilalix.sail.uaf.EntryList;
import com.brilalix.sail.uaf.KeyUpdater;
import com.brilalix.sail.uaf.UsageRecorder;
import com.brilalix.sail.uaf3.AuthenticatorSelector;
import com.brilalix.sail.uaf3.DiscoveryOperation;
import com.brilalix.sail.uaf3.DiscoverySource;
import com.brilalix.sail.uaf3.ExcludingAuthenticatorSelector;
import com.brilalix.sail.uaf4.Notifier;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.ILocationListener;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.core.IUafCheckPolicyCallback;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafRegistrationExCallback;
import com.qualevik.fido.client.sdk.core.NotifyResultCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.OOTPGenerationParams;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;

import java.util.List;

import strings.StringDecoder;

/**
 * Every collaborator field is public and non-final. The casts below assume the object a field
 * holds also implements IUafClientOperation, and two methods further assume initialiser is a
 * UafClientInitialiser.
 */
public class FidoSdkImpl implements IFidoSdk {

    /**
     * Collaborators belong to each instance, so two FidoSdkImpl objects run separate operation
     * objects while sharing one FidoSdkContext.
     */
    public UafClient initialiser = new UafClientInitialiser();
    public UafRegistrationStarter registrar = new RegistrationOperation();
    /**
     * generateOOTP also hands this object to ootpGenerator, so OTP generation and authenticate
     * calls work through the same handler.
     */
    public AuthenticatorLauncher authenticationHandler = new AuthenticationOperation();
    public AaidDeregistrationService deregistrar = new DeregistrationProtocolOperation();
    public Notifier notifier = new com.brilalix.sail.uaf4.UafClient();
    public PolicyOperation policyChecker = new PolicyChecker();
    public DiscoverySource discoverer = new DiscoveryOperation();
    public RegistrationOperations registrationChecker = new RegistrationChecker();
    public AuthBridge lockManager = new AuthenticatorHandler();
    public UsageRecorder reenroller = new KeyUpdater();
    public AuthenticatorSelector unsupportedChecker = new ExcludingAuthenticatorSelector();
    public BundleSource statusProvider = new com.qualevik.fido.client.sdk.state.DeviceInfoBundleProvider();
    public DeregistrationService resetter = new DeregistrationController();
    public EntryChecker keyStore = new DefaultEntryChecker();
    public OotpGenerator ootpGenerator = new DefaultOotpGenerator();

    /**
     * Stores the context in the shared singleton, so constructing another FidoSdkImpl replaces the
     * context seen by every component, including components used by earlier instances.
     */
    public FidoSdkImpl(Context context) {

        // A null context is rejected before anything is stored, leaving any previously set context
        // in place.
        if (context == null) {
            throw new NullPointerException(StringDecoder.decode(4520));
        }

        FidoSdkContext.getInstance().setContext(context);

    }

    @Override
    public IUafClientOperation authenticate(String userName, IUafAuthenticationCallback callback) {
        // Defaults the filter and goes through the three-argument overload, which calls
        // launchUafAuthenticator with null extras.
        return authenticate(userName, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation checkPolicy(String userName, IUafCheckPolicyCallback callback) {
        // Unlike the authenticate overloads, this filterless form passes a null filter rather than
        // UnregisteredEmbedded.
        policyChecker.checkPolicy(userName, null, callback);
        // If the object does not also implement IUafClientOperation, this cast throws
        // ClassCastException after the check has already been started.
        return (IUafClientOperation) policyChecker;
    }

    @Override
    public IUafClientOperation discover(IUafDiscoverCallback callback) {
        // The no-argument discover() reads getDiscoveryData from this same discoverer
        // synchronously.
        discoverer.startDiscovery(callback);
        return (IUafClientOperation) discoverer;
    }

    @Override
    public EntryList getKeys(String appID) {
        // The app-only forms use listEntries and isFacetAllowed; the overloads that also take a
        // user name use findEntries and isKeyAllowed.
        return keyStore.listEntries(appID);
    }

    @Override
    public boolean hasValidKeys(String appID) {
        return keyStore.isFacetAllowed(appID);
    }

    @Override
    public IUafClientOperation initialise(IUafInitialiseCallback callback) {
        // Passes null extras and a null authenticator; the Bundle overloads further down pass
        // their arguments through to the same initialise call.
        initialiser.initialise(null, null, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation notifyUafResult(String appID, short statusCode) {
        // This two-argument form has no callback and passes null to notifyResult, the same method
        // the NotifyResultCallback overload uses.
        notifier.notifyResult(appID, statusCode, null);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation register(String userName, IUafRegistrationCallback callback) {
        registrar.startRegistration(userName, null, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public void reset(final IUafDeregistrationCallback callback) {
        // The no-argument reset calls deregisterAll, the user-name form calls deregisterKey with a
        // null app ID, and the three-argument form passes both app ID and user name. None of them
        // returns an operation handle.
        resetter.deregisterAll(callback);
    }

    @Override
    public IUafClientOperation authenticate(String userName, AuthenticatorFilter filter, IUafAuthenticationCallback callback) {
        // IUafAuthenticationCallback requests go to launchUafAuthenticator, AuthenticationCallback
        // requests to launchAuthenticator and IUafAuthenticationExCallback requests to
        // launchExAuthenticator, all on the same authenticationHandler.
        authenticationHandler.launchUafAuthenticator(userName, null, filter, callback);
        return (IUafClientOperation) authenticationHandler;
    }

    @Override
    public EntryList getKeys(String appID, String userName) {
        return keyStore.findEntries(appID, userName);
    }

    @Override
    public boolean hasValidKeys(String appID, String userName) {
        return keyStore.isKeyAllowed(appID, userName);
    }

    @Override
    public void reset(String userName, final IUafDeregistrationCallback callback) {
        resetter.deregisterKey(null, userName, callback);
    }

    @Override
    public IUafClientOperation authenticate(String userName, Bundle extras, AuthenticatorFilter filter, AuthenticationCallback callback) {
        // Only the AuthenticationCallback overloads accept caller extras; the other authenticate
        // forms pass null.
        authenticationHandler.launchAuthenticator(userName, extras, filter, callback);
        return (IUafClientOperation) authenticationHandler;
    }

    @Override
    public IUafClientOperation authenticate(String userName, Bundle extras, AuthenticationCallback callback) {
        // Defaults the filter like the other overloads, then forwards the caller's extras
        // unchanged.
        return authenticate(userName, extras, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String userName, AuthenticatorFilter filter, AuthenticationCallback callback) {
        authenticationHandler.launchAuthenticator(userName, null, filter, callback);
        return (IUafClientOperation) authenticationHandler;
    }

    @Override
    public IUafClientOperation authenticate(String userName, AuthenticationCallback callback) {
        // Resolves to the overload taking AuthenticatorFilter and AuthenticationCallback, so
        // extras end up null.
        return authenticate(userName, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation authenticate(String userName, AuthenticatorFilter filter, IUafAuthenticationExCallback callback) {
        authenticationHandler.launchExAuthenticator(userName, null, filter, callback);
        return (IUafClientOperation) authenticationHandler;
    }

    @Override
    public IUafClientOperation authenticate(String userName, IUafAuthenticationExCallback callback) {
        return authenticate(userName, AuthenticatorFilter.UnregisteredEmbedded, callback);
    }

    @Override
    public IUafClientOperation checkForRegistrations(String userName, String appID, String authenticationToken, IUafCheckForRegistrationsCallback callback) {
        // Starts the callback-based check. getMatchingAuthenticatorList,
        // getMatchingAuthenticators, isSdkAuthenticator and isRegistered query this same
        // registrationChecker synchronously.
        registrationChecker.checkForRegistrations(userName, appID, authenticationToken, callback);
        return (IUafClientOperation) registrationChecker;
    }

    @Override
    public Authenticator[] checkForUnsupportedAuthenticators(String[] appIds) {
        // Returns the selector's result directly; no operation handle or callback is involved.
        return unsupportedChecker.getAuthenticatorsExcluding(appIds);
    }

    @Override
    public IUafClientOperation checkPolicy(String userName, AuthenticatorFilter filter, IUafCheckPolicyCallback callback) {
        policyChecker.checkPolicy(userName, filter, callback);
        return (IUafClientOperation) policyChecker;
    }

    @Override
    public IUafClientOperation deregister(String userName, IUafDeregistrationCallback callback) {
        // Uses deregistrar, an object separate from the resetter behind reset, and unlike reset it
        // returns that object as an operation handle.
        deregistrar.deregisterAaid(userName, callback);
        return (IUafClientOperation) deregistrar;
    }

    @Override
    public DiscoveryData discover() {
        return discoverer.getDiscoveryData();
    }

    @Override
    public IUafClientOperation generateOOTP(OOTPGenerationParams ootpGenerationParams, OOTPGenerationCallback callback) {
        // Unpacks the params object and passes authenticationHandler along. A null params object
        // throws on the first getter, before generate is reached.
        ootpGenerator.generate(authenticationHandler, ootpGenerationParams.getAppID(), ootpGenerationParams.getUsername(),
                ootpGenerationParams.getAuthenticatorFilter(), ootpGenerationParams.getMode(), callback);
        return (IUafClientOperation) ootpGenerator;
    }

    @Override
    public AuthenticatorChoiceUI getAuthenticatorChoiceUI() {
        return FidoSdkContext.getInstance().getAuthenticatorChoiceUI();
    }

    @Override
    public List getInitialiseWarnings() {
        // The cast assumes initialiser still holds the UafClientInitialiser set at construction;
        // isInitialisedWithWarnings relies on the same cast.
        return ((UafClientInitialiser) initialiser).getErrorList();
    }

    @Override
    public LockStatus getLockStatus(String appId) {
        return lockManager.getLockStatus(appId);
    }

    @Override
    public AuthenticatorReg[] getMatchingAuthenticatorList(String username, String appId, String authenticationToken) {
        return registrationChecker.fetchRegistrations(username, appId, authenticationToken);
    }

    @Override
    public AuthenticatorReg[][] getMatchingAuthenticators(String username, String appId, String authenticationToken) {
        return registrationChecker.listRegistrationGroups(username, appId, authenticationToken);
    }

    @Override
    public int getOOTPTimeToLive() {
        // Returns the int from ootpGenerator.getOtp() unchanged.
        return ootpGenerator.getOtp();
    }

    @Override
    public Bundle getStatus() {
        return statusProvider.buildBundle();
    }

    @Override
    public boolean isInitialised() {
        return initialiser.isInitialised();
    }

    @Override
    public boolean isInitialisedWithWarnings() {
        // Returns hasErrors() from the initialiser; it does not consult isInitialised.
        return ((UafClientInitialiser) initialiser).hasErrors();
    }

    @Override
    public IUafClientOperation notifyUafResult(String appID, short statusCode, INotifyUafResultCallback callback) {
        // The INotifyUafResultCallback overload calls notifyUafResult, while the
        // NotifyResultCallback overload calls notifyResult on the same notifier.
        notifier.notifyUafResult(appID, statusCode, callback);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation notifyUafResult(String appID, short statusCode, NotifyResultCallback callback) {
        notifier.notifyResult(appID, statusCode, callback);
        return (IUafClientOperation) notifier;
    }

    @Override
    public IUafClientOperation register(String userName, IUafRegistrationExCallback callback) {
        // Passes null extras. The Bundle overload passes the caller's extras to the same
        // startRegistrationEx call, whereas register with an IUafRegistrationCallback uses
        // startRegistration.
        registrar.startRegistrationEx(userName, null, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public void reenrol(String appId, String username, String authenticationToken) {
        // Forwards to recordUsage and returns nothing, so the caller gets no result value from
        // this call.
        reenroller.recordUsage(appId, username, authenticationToken);
    }

    @Override
    public IUafClientOperation register(String userName, Bundle extras, IUafRegistrationExCallback callback) {
        registrar.startRegistrationEx(userName, extras, callback);
        return (IUafClientOperation) registrar;
    }

    @Override
    public void setAuthenticatorChoiceUI(AuthenticatorChoiceUI authenticatorChoiceUI) {
        // Writes through to the shared FidoSdkContext, so the setting applies to every FidoSdkImpl
        // instance and is what getAuthenticatorChoiceUI reads back.
        FidoSdkContext.getInstance().setAuthenticatorChoiceUI(authenticatorChoiceUI);
    }

    @Override
    public boolean startLocator(ILocationListener listener) {
        // Starts updates with the shared context, then immediately reads the latitude the tracker
        // holds.
        LocationTracker.getInstance().startUpdates(FidoSdkContext.getInstance().getContext(), listener);
        // Returns true only if that latitude differs from 3.4028234663852886E38, the largest float
        // value widened to double. The read happens right after starting, so it reflects whatever
        // the tracker holds at that moment.
        return LocationTracker.getInstance().getLatitude() != 3.4028234663852886E38;
    }

    @Override
    public void stopLocator() {
        LocationTracker.getInstance().stopUpdates(FidoSdkContext.getInstance().getContext());
    }

    @Override
    public void unlock(String appID, String username, String authenticationToken) {
        // Forwards to lockManager.registerKey, the same object getLockStatus queries.
        lockManager.registerKey(appID, username, authenticationToken);
    }

    @Override
    public IUafClientOperation initialise(Bundle extras, IUafInitialiseCallback callback) {
        initialiser.initialise(extras, null, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public IUafClientOperation initialise(Bundle extras, com.qualevik.sdk.authenticator.ClassResolver authenticator, IUafInitialiseCallback callback) {
        // Only this overload supplies an authenticator to the initialiser; the other initialise
        // forms pass null.
        initialiser.initialise(extras, authenticator, callback);
        return (IUafClientOperation) initialiser;
    }

    @Override
    public boolean isSdkAuthenticator(String appId) {
        return registrationChecker.hasRegisteredAuthenticator(appId);
    }

    @Override
    public void reset(String appId, String username, IUafDeregistrationCallback callback) {
        resetter.deregisterKey(appId, username, callback);
    }

    @Override
    public boolean isRegistered(String appId, String username, String authenticationToken) {
        return registrationChecker.isRegistered(appId, username, authenticationToken);
    }
}
