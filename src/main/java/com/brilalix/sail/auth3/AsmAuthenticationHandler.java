/*
 * Runs an authentication step through an ASM authenticator, one key at a time. startAuthentication
 * sets up the base state and calls authenticateCurrent. authenticateCurrent builds an
 * AuthenticateIn for the key at keyIndex, wraps it in an ASM authenticate request and starts
 * UafAsmAuthenticateActivity, with this handler registered for the result. A completed result
 * starts an AsmResponseTask, which parses and processes the response on a background thread. Its
 * onPostExecute then either advances keyIndex and calls authenticateCurrent again, or reports the
 * whole authenticator list through onPageChanged after the last key. The first error from any key
 * ends the loop with one onError call.
 */
package com.brilalix.sail.auth3;

import android.content.Intent;
import android.os.AsyncTask;

import com.qualevik.fido.client.sdk.auth.UafAsmAuthenticateActivity;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmRequest;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticateIn;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.fido.AsmVersionSelector;
import com.brilalix.sail.fido.AsmRequestFactory;
import com.brilalix.sail.fido.HeaderStore;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.PagedAuthenticationOperation;
import com.brilalix.sail.id.RegistrationState;

public class AsmAuthenticationHandler extends AuthOperationBase implements IExternalUafAuthenticationCallback
{
   /**
    * Indexes getAuthenticatorNames() and getAuthenticators() alike, so the two must hold the same keys in
    * the same order. Only a successful onPostExecute advances it.
    */
   public int keyIndex = 0;
   /**
    * AsmResponseTask.processResponse reuses this instance to parse the ASM response, so the JSON
    * settings for sending and receiving stay the same.
    */
   public Gson gson = new Gson();
   /**
    * Non-null only while a response is being processed; onPostExecute and onCancelled both reset
    * it to null.
    */
   public AsmResponseTask currentTask;

   @Override
   public void startAuthentication(AuthenticatorGroup authSelectGroup, RegistrationState regState, PagedAuthenticationOperation.PagedAuthenticationCallback callback)
   {
      // Runs before authenticateCurrent, which reads the context, operation and callback through
      // the base class getters.
      super.startAuthentication(authSelectGroup, regState, callback);

      authenticateCurrent();
   }

   /**
    * Sends the request for the key at keyIndex. Failures are caught here and passed to
    * getCallback().onError instead of being thrown, so the caller never sees an exception.
    */
   public void authenticateCurrent()
   {
      try
      {
         AsmAuthenticatorInfo info = getAsmInfo();

         Version version;
         // With the flag on, the version comes from the request header; otherwise
         // AsmVersionSelector picks one from the authenticator info. Either way the result can be
         // null.
         if (UafUtils.isConfigFlagEnabled())
         {
            // Use the same version as specified in the request.
            version = ((AuthenticationRequest)getContext().getCurrentMessage()).header.upv;
         }
         else
         {
            version = AsmVersionSelector.selectVersion(info);
         }

         // This is caught by the first handler below and reaches onError as UNSUPPORTED_VERSION,
         // without an authenticator attached.
         if (version == null)
         {
            throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
         }

         AuthenticateIn ain = new AuthenticateIn();

         // Each key's request carries the same appID and final challenge from the shared context;
         // only the transaction and keyIDs differ per key.
         ain.appID = this.getContext().tag;
         ain.finalChallenge = this.getContext().finalChallenge;

         // Only the key ID equal to the group's getSelectedAaid() value gets the request's transaction; every
         // other key is sent without one.
         if ( getCurrentKeyId().equals(getOperation().getSelectedAaid()) )
         {
            ain.transaction = ((AuthenticationRequest)getContext().getCurrentMessage()).transaction;
         }
         // keyIDs are the ones the request's policy allows for this key.
         ain.keyIDs = getContext().request.getAaidsForPolicy(getCurrentKeyId(), ((AuthenticationRequest)getContext().getCurrentMessage()).policy);

         // info.authenticatorIndex picks the authenticator inside the ASM, and the request is then
         // sent to the activity as JSON.
         launchAuthenticateActivity((AuthenticateAsmRequest)AsmRequestFactory.createAuthenticate(info.authenticatorIndex, version, ain).getRequest());
      }
      catch (UafProcessingException e)
      {
         // The error is forwarded as-is, unlike onUafAuthenticationFailed, which wraps it with the
         // current authenticator.
         Logger2.logError(StringDecoder.decode(8987) + e.getError() + StringDecoder.decode(8988));
         getCallback().onError(e.getError());
      }
      catch (Throwable t)
      {
         // Any other throwable, including a ClassCastException from the message casts above,
         // becomes UNEXPECTED_ERROR.
         Logger2.logError(StringDecoder.decode(8986));
         Logger2.logError(Logger2.stackTraceToString(t));
         getCallback().onError(Error.UNEXPECTED_ERROR);
      }
   }

   /**
    * Assumes every entry in getAuthenticators() is an AuthenticationResult and that keyIndex is
    * still in range.
    */
   public AuthenticationResult getCurrentItem()
   {
      return (AuthenticationResult)getAuthenticators().get(keyIndex);
   }

   public String getCurrentKeyId()
   {
      // This throws if keyIndex has passed the end. onPostExecute checks the length before calling
      // authenticateCurrent, so the check must stay there.
      return getAuthenticatorNames()[this.keyIndex];
   }

   public AsmAuthenticatorInfo getAsmInfo()
   {
      // The holder must be an AsmIntentProvider. Any other type throws a ClassCastException, which
      // authenticateCurrent turns into UNEXPECTED_ERROR.
      return ((com.qualevik.fido.client.sdk.discovery.AsmIntentProvider)getAuthenticatorsHolder()).findAuthenticatorInfo(getCurrentKeyId());
   }

   public Authenticator getAuthenticator()
   {
      // This resolves to the authenticator of the current key, which wrapError attaches to errors.
      return getCurrentItem().entry.getCallback().getAuthenticator();
   }

   @Override
   public void onUafAuthenticationComplete(String uafResponse)
   {
      Logger2.logDebug(StringDecoder.decode(8989));

      // The raw response is stored under the provider's getName() value before it is parsed.
      HeaderStore.getShared().addHeader(getAuthenticatorsHolder().getName(), uafResponse);
      // Parsing and assertion processing run in an AsyncTask, and the outcome comes back in
      // onPostExecute.
      currentTask = new AsmResponseTask(uafResponse);
      currentTask.execute();
   }

   @Override
   public void onUafAuthenticationFailed(Error result)
   {
      Logger2.logError(StringDecoder.decode(8990) + getCurrentKeyId() + StringDecoder.decode(8991) + result + StringDecoder.decode(8992));
      // A failure ends the loop: keyIndex is not advanced and the remaining keys are not tried.
      getCallback().onError(wrapError(result));
   }

   public Error wrapError(Error result)
   {
      // The error is tied to the key at keyIndex. On every failure path keyIndex has not moved, so
      // this is the key that failed.
      return new Error(result, getAuthenticator());
   }

   public void launchAuthenticateActivity(AuthenticateAsmRequest asmr)
   {
      Logger2.logDebug(StringDecoder.decode(8993) + getAuthenticatorsHolder().getName());

      String json = gson.toJson(asmr);
      Logger2.logDebug(StringDecoder.decode(8994) + json);

      // The callback must be registered before startActivity, so that the activity's result
      // reaches this handler.
      UafCallbackDispatcher.getInstance().setCallback(this);

      Intent intent = new Intent(FidoSdkContext.getInstance().getContext(), UafAsmAuthenticateActivity.class);
      intent.putExtra(UafAsmAuthenticateActivity.EXTRA_AUTHENTICATE_ASM_REQUEST, json);
      intent.putExtra(UafAsmAuthenticateActivity.EXTRA_UAF_ASM_IDENTIFIER, getAuthenticatorsHolder().getName());
      // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
      // Activity.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

      FidoSdkContext.getInstance().getContext().startActivity(intent);
   }

   /**
    * Processes one ASM response for the key at keyIndex. doInBackground turns every outcome into
    * an Error, and NO_ERROR means success.
    */
   public class AsmResponseTask extends AsyncTask<Void, Void, Error>
   {
      public String jsonResponse;

      public AsmResponseTask(String jsonResponse)
      {
         this.jsonResponse = jsonResponse;
      }

      @Override
      public Error doInBackground(Void... params)
      {
         try
         {
            processResponse();
            return Error.NO_ERROR;
         }
         catch (UafProcessingException e)
         {
            Logger2.logError(StringDecoder.decode(17649) +  e.getError() + StringDecoder.decode(17650));
            return e.getError();
         }
         catch (Throwable t)
         {
            Logger2.logError(StringDecoder.decode(17648));
            Logger2.logError(Logger2.stackTraceToString(t));
            return Error.UNEXPECTED_ERROR;
         }
      }

      public void processResponse() throws IOException, NoSuchAlgorithmException
      {
         Gson gson = AsmAuthenticationHandler.this.gson;
         AuthenticateAsmResponse response = gson.fromJson(this.jsonResponse, AuthenticateAsmResponse.class);

         // Only the current item is passed in, so each ASM response fills in one
         // AuthenticationResult.
         AuthStepHandler processor = new AssertionProcessor(response, getContext().request);
         List<AuthenticationResult> authList = new ArrayList<AuthenticationResult>(1);
         authList.add(getCurrentItem());

         processor.processAuthenticators(authList);
      }

      @Override
      public void onPostExecute(Error result)
      {
         AsmAuthenticationHandler.this.currentTask = null;
         Logger2.logDebug(StringDecoder.decode(17651));
         // A zero code counts as success. Example: with three names, successes move keyIndex from
         // 0 to 1 to 2 to 3, and at 3 the list is reported through onPageChanged.
         if (result.getCode() == 0)
         {
            keyIndex++;
            if (keyIndex < getAuthenticatorNames().length)
            {
               authenticateCurrent();
            }
            else
            {
               getCallback().onPageChanged(getContext().stepIndex, new AuthenticatorListHolder(getAuthenticators()));
            }
         }
         else
         {
            // keyIndex was not advanced on this path, so wrapError attaches the authenticator of
            // the key that failed.
            Logger2.logError(StringDecoder.decode(17652) + result.getCode() + StringDecoder.decode(17653) + result.getMessage());
            getCallback().onError(wrapError(result));
         }
      }

      @Override
      public void onCancelled()
      {
         // When the task is cancelled, no callback fires, so the operation's callback is not told
         // about it.
         AsmAuthenticationHandler.this.currentTask = null;
      }
   }
}
