/*
 * Builds registration responses that copy the request header's op, appID, serverData and upv, take
 * header extensions from the config store, and carry the given final challenge parameters and
 * assertions.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.attest.ConfigHolder;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;

import java.util.List;

public abstract class RegistrationResponses {
    /**
     * Single-assertion form: the assertions array always has exactly one element, even when
     * assertion is null.
     */
    public static RegistrationResponse buildSingleResponse(
        RegistrationRequest request,
        final String fcParams,
        AuthenticatorRegistrationAssertion assertion) {

        final RegistrationResponse response = new RegistrationResponse();
        response.header = new OperationHeader();
        response.header.op = request.header.op;
        response.header.appID = request.header.appID;
        response.header.serverData = request.header.serverData;
        response.header.upv = request.header.upv;
        response.header.exts = ConfigHolder.getStore().getExtensions();
        response.fcParams = fcParams;
        response.assertions = new AuthenticatorRegistrationAssertion[1];
        response.assertions[0] = assertion;

        return response;
    }

    public static RegistrationResponse buildResponse (
        RegistrationRequest request,
        final String fcParams,
        List<AuthenticatorRegistrationAssertion> assertions) {

        final RegistrationResponse response = new RegistrationResponse();
        response.header = new OperationHeader();
        response.header.op = request.header.op;
        response.header.appID = request.header.appID;
        response.header.serverData = request.header.serverData;
        response.header.upv = request.header.upv;
        response.header.exts = ConfigHolder.getStore().getExtensions();
        response.fcParams = fcParams;
        // The array is sized to the list, so toArray fills it in list order, and an empty list
        // gives an empty array. The request and its header must be non-null, or building fails
        // earlier with NullPointerException.
        response.assertions = new AuthenticatorRegistrationAssertion[assertions.size()];
        assertions.toArray(response.assertions);

        return response;
    }
}
