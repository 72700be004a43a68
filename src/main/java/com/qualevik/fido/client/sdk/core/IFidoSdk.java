/*
 * Declares the operations an app uses to drive a FIDO UAF client: initialisation, discovery,
 * registration, authentication, policy checks, deregistration, result notification, key queries,
 * lock handling and one-time password generation. Most calls take a message or appId plus a
 * callback and return an IUafClientOperation. discover(), the key queries and the
 * matching-authenticator lookups answer directly instead. Nested enums carry the choices for
 * filtering, authenticator choice display, lock state and OOTP mode.
 */
package com.qualevik.fido.client.sdk.core;

import android.os.Bundle;

import com.brilalix.sail.uaf.EntryList;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;
import com.qualevik.sdk.authenticator.ClassResolver;

import java.util.List;

import strings.StringDecoder;

public interface IFidoSdk
{
    boolean startLocator(ILocationListener locationListener);
    void stopLocator();

    AuthenticatorReg[][] getMatchingAuthenticators(String appId, String username, String transactionText);

    IUafClientOperation discover(IUafDiscoverCallback callback);
    /**
     * Synchronous form of discovery; failures surface as UafProcessingException rather than
     * through a callback.
     */
    DiscoveryData discover() throws UafProcessingException;
    IUafClientOperation authenticate(String message, IUafAuthenticationCallback callback);
    IUafClientOperation authenticate(String message, AuthenticationCallback callback);
    IUafClientOperation authenticate(String message, Bundle locationData, AuthenticationCallback callback);
    /**
     * Unlike the overloads that take a full message, this one and the filtered
     * AuthenticationCallback variant take an appId as their first string.
     */
    IUafClientOperation authenticate(String appId, AuthenticatorFilter filter, IUafAuthenticationCallback callback);

    IUafClientOperation authenticate(String message, IUafAuthenticationExCallback callback);
    IUafClientOperation authenticate(String message, AuthenticatorFilter filter, IUafAuthenticationExCallback callback);
    IUafClientOperation authenticate(String appId, AuthenticatorFilter filter, AuthenticationCallback callback);

    IUafClientOperation authenticate(String message, Bundle locationData, AuthenticatorFilter filter, AuthenticationCallback callback);

    IUafClientOperation checkPolicy(String message, IUafCheckPolicyCallback callback);
    IUafClientOperation checkPolicy(String message, AuthenticatorFilter filter, IUafCheckPolicyCallback callback);

    IUafClientOperation deregister(String message, IUafDeregistrationCallback callback);
    IUafClientOperation notifyUafResult(String message, short statusCode);
    IUafClientOperation notifyUafResult(String message, short statusCode, INotifyUafResultCallback callback);
    IUafClientOperation notifyUafResult(String message, short statusCode, NotifyResultCallback callback);

    void unlock(String appId, String username, String aaid);
    void reenrol(String appId, String username, String aaid);
    Authenticator[] checkForUnsupportedAuthenticators(String[] pre1506policy);
    boolean isRegistered(String appId, String username, String aaid);

    IUafClientOperation initialise(IUafInitialiseCallback callback);
    IUafClientOperation initialise(Bundle config, IUafInitialiseCallback callback);
	IUafClientOperation initialise(Bundle config, ClassResolver authenticatorResolver, IUafInitialiseCallback callback);
    void reset(IUafDeregistrationCallback reregisterCallback);
    void reset(String username, IUafDeregistrationCallback reregisterCallback);
    void reset(String appId, String username, IUafDeregistrationCallback reregisterCallback);

    boolean isInitialised();
    IUafClientOperation register(String message, IUafRegistrationCallback callback);
    IUafClientOperation register(String appId, Bundle locationData, IUafRegistrationExCallback callback);
    IUafClientOperation register(String appId, IUafRegistrationExCallback callback);
    boolean isInitialisedWithWarnings();
	/**
	 * Each warning is an Error, carrying a code and message as defined in that class.
	 */
	List<Error> getInitialiseWarnings();

    AuthenticatorReg[] getMatchingAuthenticatorList(String appId, String username, String transactionText);

    IUafClientOperation checkForRegistrations(String appId, String username, String transactionText, IUafCheckForRegistrationsCallback callback);

    boolean isSdkAuthenticator(String aaid);


    int getOOTPTimeToLive();
    EntryList getKeys(String username);
    EntryList getKeys(String username, String keyId);
    boolean hasValidKeys(String username);
    boolean hasValidKeys(String username, String keyId);
    Bundle getStatus();
    LockStatus getLockStatus(String appId);
    IUafClientOperation generateOOTP(OOTPGenerationParams params, OOTPGenerationCallback callback);

    AuthenticatorChoiceUI getAuthenticatorChoiceUI();
    void setAuthenticatorChoiceUI(AuthenticatorChoiceUI authenticatorChoiceUI);

    enum OOTPGenerationMode {
        IdentifyWithOTP, SignWithOTP
    };
    /**
     * Passed to the authenticate and checkPolicy overloads that accept a filter.
     */
    enum AuthenticatorFilter {
        None, UnregisteredEmbedded, Unregistered
    }

    enum AuthenticatorChoiceUI {
        Standard, Paged, PagedMultipleChoice
    };

    /**
     * Returned by getLockStatus for one appId; Unknown is a third outcome besides Locked and
     * Unlocked.
     */
    enum LockStatus {
        Unknown, Locked, Unlocked
    }

    /**
     * A null initialiser is not a constant expression, so reading any of these fields initialises
     * the interface. Initialisers run in textual order, so these are assigned before begun calls
     * loadStrings.
     */
    final static String SDK_STATUS_ENVIRONMENT = null;
    final static String SDK_STATUS_NAME = null;
    final static String SDK_STATUS_APP_ID = null;
    final static String SDK_STATUS_DEVICE_ID = null;
    final static String SDK_STATUS_NOTIFICATION_TOKEN = null;
    final static String SDK_STATUS_MODEL = null;
    final static String SDK_STATUS_DEVICE = null;
    final static String SDK_STATUS_OS_VERSION = null;
    final static String SDK_STATUS_MAKE = null;
    final static String SDK_STATUS_SDK_VERSION = null;
    /**
     * Interface fields are implicitly public static final, so this runs once, during interface
     * initialisation. Loading an implementing class does not trigger it, because the interface
     * declares no default methods.
     */
    public final boolean begun = loadStrings();

    // Fills in the constants above once the interface is initialised
    static boolean loadStrings() {
        // Returning true lets this call serve as a field initialiser.
        StringDecoder.initClass(IFidoSdk.class, 161);
        return true;
    }
}
