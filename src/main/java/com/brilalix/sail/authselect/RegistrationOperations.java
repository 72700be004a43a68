package com.brilalix.sail.authselect;

import com.qualevik.fido.client.sdk.core.IUafCheckForRegistrationsCallback;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

/**
 * Operations that query existing authenticator registrations.
 */
public interface RegistrationOperations {

    /**
     * Asynchronous query for current authenticator registrations for the given facet and user id
     * under the given policy requirements.
     *
     * @param policy  string containing the UAF policy
     * @param username   the username/account ID to query registrations for
     * @param facetId  explicit facet ID, or {@code null} or empty to use the calculated facet ID
     * @param callback  the callback object for receiving the query result
     */
    void checkForRegistrations(String policy, String username, String facetId, IUafCheckForRegistrationsCallback callback);

    /**
     * Checks the given AAID against the configured authenticators.
     */
    boolean hasRegisteredAuthenticator(String aaid);

    /**
     * Synchronous query for current authenticator registrations for the given facet and user id
     * under the given policy requirements.
     *
     * @param policy  string containing the UAF policy
     * @param username   the username/account ID to query registrations for
     * @param facetId  explicit facet ID, or {@code null} or empty to use the calculated facet ID
     * @return one registration entry per AAID
     */
    AuthenticatorReg[] fetchRegistrations(String policy, String username, String facetId);

    /**
     * Checks whether a registration for the given AAID, username and facet exists.
     *
     * @param aaid  AAID to query registration for
     * @param username  username to query AAID registration for
     * @param facetId  explicit facet ID, or {@code null} or empty to use the calculated facet ID
     * @return  {@code true} if the AAID is registered for the username and facet ID
     */
    boolean isRegistered(String aaid, String username, String facetId);

    /**
     * Synchronous query returning the registration groups for the given policy, username and facet.
     *
     * @param policy  string containing the UAF policy
     * @param username   the username/account ID to query registrations for
     * @param facetId  explicit facet ID, or {@code null} or empty to use the calculated facet ID
     * @return the registration entries, grouped
     */
    AuthenticatorReg[][] listRegistrationGroups(String policy, String username, String facetId);

}
