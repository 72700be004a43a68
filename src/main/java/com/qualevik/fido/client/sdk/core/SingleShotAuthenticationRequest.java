package com.qualevik.fido.client.sdk.core;

import runtime.StringDecoder;

/** Builds a single use authentication request for an application
 * <br>The primary function of this class is to convert an authentication request message received from an application server into a request that can be processed by the SDK.
 * <br> There are several ways to generate a request intended for a single use. Each wraps an offline authentication request
 * <pre><code>
 * //Perform authentication with the specified authenticator
 * SingleShotAuthenticationRequest request = SingleShotAuthenticationRequest.createLoginWithAuthenticator(fidoRequestMessage, authenticatorAaid);
 *
 * //Perform authentication with a pool of authenticators
 * SingleShotAuthenticationRequest request = SingleShotAuthenticationRequest.createLoginWithAuthenticators(fidoRequestMessage, new String[] {authenticatorAaid1, authenticatorAaid2, authenticatorAaid3});
 *
 * //Perform authentication with an open policy
 * SingleShotAuthenticationRequest request = SingleShotAuthenticationRequest.createLoginWithOpenPolicy(fidoRequestMessage);
 *
 * //Perform authentication using a specific authenticator for a single account
 * SingleShotAuthenticationRequest request = SingleShotAuthenticationRequest.createUserAuthWithAuthenticator(fidoRequestMessage, accountName, authenticatorAaid);
 *
 * //Perform authentication with a pool of authenticators for a single account
 * SingleShotAuthenticationRequest request = SingleShotAuthenticationRequest.createUserAuthWithAuthenticators(fidoRequestMessage, accountName, new String[] {authenticatorAaid1, authenticatorAaid2, authenticatorAaid3});
 *
 * //Perform authentication with all available authenticators for a single account
 * SingleShotAuthenticationRequest request = SingleShotAuthenticationRequest.createUserAuthWithAllRegisteredAuthenticators(fidoRequestMessage, accountName);
 * </code></pre>
 */
public class SingleShotAuthenticationRequest extends SingleShotRequest<OfflineAuthenticationRequest> {

    /**
     * Wraps an already built offline request; every factory below goes through this constructor.
     */
    public SingleShotAuthenticationRequest(OfflineAuthenticationRequest request) {
        setOfflineRequest(request);
    }

    /** Create a new request using a FIDO request format message as received from an application server
     * @param fidoRequestMessage The FIDO request format message as received from an application server
     * @return A request object
     */
    public static SingleShotAuthenticationRequest createFromServerRequest(String fidoRequestMessage) {
        // There is no try block here, so any exception from reading the message reaches the caller
        // unchanged.
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage));
    }

    /** Create a new request using a FIDO request format message as received from an application server and a specific authenticator
     * @param fidoRequestMessage The FIDO request format message as received from an application server
     * @param authenticatorAaid The Authenticator Attestation ID (AAID) for the desired authenticator
     * @return A request object
     */
    public static SingleShotAuthenticationRequest createLoginWithAuthenticator(String fidoRequestMessage, String authenticatorAaid) {
        // The login factories turn any failure into an unchecked RuntimeException. Its message has
        // the cause's message appended, and the cause is kept for the stack trace.
        try {
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage, authenticatorAaid));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode(10293) + e.getMessage(), e);
        }
    }

    /** Create a new request using a FIDO request format message as received from an application server and a specific pool of authenticators.
     * @param fidoRequestMessage The FIDO request format message as received from an application server
     * @param policyAaids An array of Authenticator Attestation IDs (AAID) that should be included in a authentication policy
     * @return A request object
     */
    public static SingleShotAuthenticationRequest createLoginWithAuthenticators(String fidoRequestMessage, String[] policyAaids) {
        try {
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage, policyAaids));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode(10294) + e.getMessage(), e);
        }
    }

    /** Create a new request using a FIDO request format message as received from an application server with an open authentication policy
     * @param fidoRequestMessage The FIDO request format message as received from an application server
     * @return A request object
     */
    public static SingleShotAuthenticationRequest createLoginWithOpenPolicy(String fidoRequestMessage) {
        try {
            // An open policy is passed as an empty AAID array, not null, so it uses the same
            // constructor overload as the pool variant.
            return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage, new String[0]));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode(10295) + e.getMessage(), e);
        }
    }

    /** Create a new request using a FIDO request format message containing an authentication request, a user name and an open authentication policy
     * @param fidoRequestMessage The FIDO request format message containing an authentication request
     * @param userName The user name
     * @return A request object
     * @throws Exception
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAllRegisteredAuthenticators(String fidoRequestMessage, String userName) throws Exception {
        // Unlike the login factories, the user-name factories declare Exception and let failures
        // pass through unwrapped. Here an empty AAID array stands for all registered
        // authenticators of the account.
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage, userName, new String[0]));
    }

    /** Create a new request using a FIDO request format message containing an authentication request, a user name and a specific authenticator
     * @param fidoRequestMessage The FIDO request format message containing an authentication request
     * @param userName The user name
     * @param authenticatorAaid An Authenticator Attestation ID (AAID) for the desired authenticator
     * @return A request object
     * @throws Exception
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAuthenticator(String fidoRequestMessage, String userName, String authenticatorAaid) throws Exception {
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage, userName, authenticatorAaid));
    }
    
    /** Create a new request using a FIDO request format message containing an authentication request, a user name and a pool of authenticators
     * @param fidoRequestMessage The FIDO request format message containing an authentication request
     * @param userName The user name
     * @param policyAaids An array of Authenticator Attestation IDs (AAID) that should be included in a authentication policy
     * @return A request object
     * @throws Exception
     */
    public static SingleShotAuthenticationRequest createUserAuthWithAuthenticators(String fidoRequestMessage, String userName, String[] policyAaids) throws Exception {
        return new SingleShotAuthenticationRequest(new OfflineAuthenticationRequest(fidoRequestMessage, userName, policyAaids));
    }
}
