/*
 * Runs an authentication step through an external UAF client instead of an ASM. All of the
 * context's requests are rebuilt at once and sent as one JSON array to
 * UafClientAuthenticateActivity. The client's response array is handled in ClientResponseTask,
 * which processes all authenticators together against the first response. Success is reported
 * through onPageChanged and failure through onError. On the first final-challenge mismatch the
 * client's fcParams is adopted and useNewFinalChallenge is set; a mismatch after that is a
 * PROTOCOL_ERROR.
 */
package com.brilalix.sail.auth3;

import android.content.Intent;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.auth.UafClientAuthenticateActivity;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.List;

import strings.StringDecoder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.uaf2.UafSession;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.attest.ServiceRegistry;
import com.brilalix.sail.authselect.PolicyBuilder;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.RegistrationState;

public class ClientAuthenticationHandler extends AuthOperationBase implements IExternalUafAuthenticationCallback
{
   /**
    * With HTML escaping off, characters such as '<', '>', '&' and '=' stay literal in the JSON.
    * The same instance parses the response.
    */
   public Gson gson = new GsonBuilder().disableHtmlEscaping().create();
   /**
    * Non-null while a response is being processed; it is cleared in onPostExecute and onCancelled.
    */
   public ClientResponseTask asyncTask;

   @Override
   public void startAuthentication(AuthenticatorGroup authSelectGroup, RegistrationState regState, PagedAuthenticationOperation.PagedAuthenticationCallback callback)
   {
      super.startAuthentication(authSelectGroup, regState, callback);

      authenticate();
   }

   @Override
   public void onUafAuthenticationComplete(String uafResponse)
   {
      Logger2.logDebug(StringDecoder.decode(8846));

      // The raw response is stored under the provider's getName() value before it is parsed.
      UafSession.getInstance().putEntry(getAuthenticatorsHolder().getName(), uafResponse);
      startResponseTask(uafResponse);
   }

   @Override
   public void onUafAuthenticationFailed(Error result)
   {
      Logger2.logError(StringDecoder.decode(8847) + result.getCode() + StringDecoder.decode(8848) + result.getMessage());
      getCallback().onError(mapError(result));
   }

   public Error mapError(Error result)
   {
      // Example: with exactly one authenticator name, the error is wrapped with that authenticator
      // from AuthenticatorRegistry. With zero or several names, the error is returned unchanged.
      Authenticator auth = null;
      if ( getAuthenticatorNames().length == 1 )
      {
         auth = AuthenticatorRegistry.getInstance().getAuthenticator(getAuthenticatorNames()[0]);
         return new Error(result, auth);
      }
      return result;
   }

   public void startResponseTask(String uafResponse)
   {
      asyncTask = new ClientResponseTask(uafResponse);
      asyncTask.execute();
   }

   public void launchAuthenticateActivity(AuthenticationRequest[] authReq)
   {
      Logger2.logDebug(StringDecoder.decode(8849) + getAuthenticatorsHolder().getName());

      String json = gson.toJson(authReq);
      Logger2.logDebug(StringDecoder.decode(8850) + json);

      // The callback must be registered before startActivity, so the client's result reaches this
      // handler.
      UafCallbackDispatcher.getInstance().setCallback(this);

      Intent intent = new Intent(FidoSdkContext.getInstance().getContext(), UafClientAuthenticateActivity.class);
      intent.putExtra(UafClientAuthenticateActivity.EXTRA_AUTHENTICATION_REQUEST, json);
      intent.putExtra(UafClientAuthenticateActivity.EXTRA_UAF_CLIENT_IDENTIFIER, getAuthenticatorsHolder().getName());
      // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
      // Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      FidoSdkContext.getInstance().getContext().startActivity(intent);
   }

   public void authenticate()
   {
      try
      {
         launchAuthenticateActivity(buildRequests());
      }
      catch (Exception e)
      {
         // A UafProcessingException, such as UNSUPPORTED_VERSION thrown by buildRequests, reaches the
         // callback with its own error; every other failure reaches it as UNEXPECTED_ERROR.
         Logger2.logError(StringDecoder.decode(8851) + getOperation().toString());
         Logger2.logError(Logger2.stackTraceToString(e));
         getCallback().onError(mapError(e instanceof UafProcessingException ? ((UafProcessingException) e).getError() : Error.UNEXPECTED_ERROR));
      }
   }

   /**
    * Builds one request per context message, at the same index. A null upv throws
    * UNSUPPORTED_VERSION, which authenticate catches.
    */
   public AuthenticationRequest[] buildRequests()
   {
      // The context messages must really be an AuthenticationRequest array; otherwise the
      // ClassCastException becomes UNEXPECTED_ERROR in authenticate.
      AuthenticationRequest[] ai = (AuthenticationRequest[])getContext().messages;
      AuthenticationRequest[] req = new AuthenticationRequest[ai.length];

      for (int i = 0; i < ai.length; i++)
      {
         req[i] = new AuthenticationRequest();
         // The header object is shared with the context's message, not copied, so the upv and exts
         // set below also change ai[i].header.
         req[i].header = ai[i].header;

         if (!UafUtils.isConfigFlagEnabled())
         {
            com.qualevik.fido.client.sdk.discovery.ClientIntentProvider dprov = (com.qualevik.fido.client.sdk.discovery.ClientIntentProvider)getAuthenticatorsHolder();

            // The version is chosen from the client's discovery data, so it can differ from the
            // one in the original header.
            req[i].header.upv = UafUtils.selectVersion(dprov.getDiscoveryData());
            if (req[i].header.upv == null)
            {
               throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
            }
         }

         req[i].header.exts = ServiceRegistry.getRegistry().filter(ai[i].header.exts);
         req[i].challenge = ai[i].challenge;
         // The transaction is forwarded only when the group's getSelectedAaid() value is non-null.
         if (getOperation().getSelectedAaid() != null)
         {
            req[i].transaction = ai[i].transaction;
         }
         // The message's policy is narrowed using the operation and the context policy, so the
         // client is only offered what this step selected.
         req[i].policy = PolicyBuilder.narrowPolicy(ai[i].policy, getOperation(), getContext().policy);
      }

      return req;
   }

   public class ClientResponseTask extends AsyncTask<Void, Void, Error>
   {
      public String jsonResponse;

      public ClientResponseTask(String jsonResponse)
      {
         this.jsonResponse = jsonResponse;
      }

      @Override
      public Error doInBackground(Void... params)
      {
         try
         {
            // Keeps the SignatureException handler below valid for the compiler
            if (false)
            {
               throw (SignatureException) null;
            }
            processResponse();

            return Error.NO_ERROR;
         }
         catch (UafProcessingException e)
         {
            Logger2.logError(StringDecoder.decode(2968) + e.getError() + StringDecoder.decode(2969));
            return e.getError();
         }
         catch (SignatureException e)
         {
            Logger2.logError(StringDecoder.decode(2967));
            Logger2.logError(Logger2.stackTraceToString(e));
            // A SignatureException is reported as USER_NOT_RESPONSIVE.
            return Error.USER_NOT_RESPONSIVE;
         }
         catch (Throwable t)
         {
            Logger2.logError(StringDecoder.decode(2966));
            Logger2.logError(Logger2.stackTraceToString(t));
            return Error.UNEXPECTED_ERROR;
         }
      }

      public void processResponse() throws IOException, NoSuchAlgorithmException
      {
         Gson gson = ClientAuthenticationHandler.this.gson;
         // The response is parsed as an array, but only its first element is used.
         AuthenticationResponse[] response = gson.fromJson(this.jsonResponse, AuthenticationResponse[].class);

         // Every authenticator of the step is processed against this single response.
         AssertionResponseProcessor processor = new AssertionResponseProcessor(response[0], getContext().request);
         List<AuthenticationResult> authList = getAuthenticators();
         processor.processAuthenticators(authList);

         // This check runs after processing, so a PROTOCOL_ERROR still leaves the authenticators
         // updated. Example: the context holds A and the client returns B. If useNewFinalChallenge
         // was false, the context takes B, the flag becomes true and the task succeeds. If the
         // flag was already true, the result is PROTOCOL_ERROR.
         if (!getContext().finalChallenge.equals(response[0].fcParams))
         {
            if (getContext().useNewFinalChallenge)
            {
               Logger2.logError(StringDecoder.decode(2970) + getContext().finalChallenge + StringDecoder.decode(2971) + response[0].fcParams);
               Logger2.logDebug(StringDecoder.decode(2972));
               throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }
            else
            {
               getContext().finalChallenge = response[0].fcParams;
               getContext().useNewFinalChallenge = true;
               return;
            }
         }
      }

      @Override
      public void onPostExecute(Error result)
      {
         ClientAuthenticationHandler.this.asyncTask = null;
         Logger2.logDebug(StringDecoder.decode(2973));
         if (result.getCode() == 0)
         {
            // Unlike the ASM handler, there is no per-key loop here: one success reports the whole
            // list.
            getCallback().onPageChanged(getContext().stepIndex, new AuthenticatorListHolder(getAuthenticators()));
         }
         else
         {
            Logger2.logError(StringDecoder.decode(2974) + result.getCode() + StringDecoder.decode(2975) + result.getMessage());
            // mapError attaches an authenticator only when this step has exactly one authenticator
            // name.
            getCallback().onError(mapError(result));
         }
      }

      @Override
      public void onCancelled()
      {
         // When the task is cancelled, no callback fires, so the operation's callback is not told
         // about it.
         ClientAuthenticationHandler.this.asyncTask = null;
      }
   }
}
