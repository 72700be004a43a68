/*
 * Assembles an AuthenticationResponse from the request, the final challenge and the assertions.
 * op, appID, serverData and upv are copied from the request header into a new header, the
 * extensions are replaced with those from ConfigHolder's store, and fcParams is set to the final
 * challenge. One method takes a single assertion and the other takes a list.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.attest.ConfigHolder;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.OperationHeader;

import java.util.List;

public abstract class AuthenticationResponseBuilder
{
   public static AuthenticationResponse buildAuthenticationResponse(AuthenticationRequest request,
                                                                     String finalChallenge, AuthenticatorSignAssertion assertion)
   {
      AuthenticationResponse authResp = new AuthenticationResponse();

      // A new header object is used, so setting exts below does not change the request's header.
      authResp.header = new OperationHeader();
      //  Copy Header Details
      authResp.header.op = request.header.op;
      authResp.header.appID = request.header.appID;
      authResp.header.serverData = request.header.serverData;
      authResp.header.upv = request.header.upv;

      // The request's own header extensions are not carried over.
      authResp.header.exts = ConfigHolder.getStore().getExtensions();

      // Copy final challenge
      authResp.fcParams = finalChallenge;

      authResp.assertions = new AuthenticatorSignAssertion[1];
      authResp.assertions[0] = assertion;

      return authResp;
   }

   public static AuthenticationResponse buildAuthenticationResponseList(AuthenticationRequest request,
      String finalChallenge, List<AuthenticatorSignAssertion> assertionList)
   {
      AuthenticationResponse authResp = new AuthenticationResponse();

      authResp.header = new OperationHeader();
      //  Copy Header Details
      authResp.header.op = request.header.op;
      authResp.header.appID = request.header.appID;
      authResp.header.serverData = request.header.serverData;
      authResp.header.upv = request.header.upv;

      authResp.header.exts = ConfigHolder.getStore().getExtensions();

      // Copy final challenge
      authResp.fcParams = finalChallenge;

      // The array is sized to the list, so an empty list gives an empty assertions array.
      AuthenticatorSignAssertion[] assertions = new AuthenticatorSignAssertion[assertionList.size()];
      authResp.assertions = assertionList.toArray(assertions);

      return authResp;
   }
}
