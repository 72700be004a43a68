/*
 * Produces the signed response for a selected account, hands it to the caller for the server, and
 * acts on the server's status reply. With one account the task runs directly; otherwise the
 * session callbacks let the user choose, and the choice narrows the account list first. The
 * background task builds a signature request from the final challenge and the first account's key
 * and title, then applies it to the current item. onPostExecute serializes the response and passes
 * it to onServerData. The status code then ends the flow with success, lockout, applied
 * authenticator data, or an error.
 */
package com.brilalix.sail.auth3;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attestation.AttestationUtils;
import com.brilalix.sail.id.AuthenticatorHolder;
import com.brilalix.sail.auth.AuthenticatorUtils;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

public class ServerAuthenticationOperation extends AuthenticationFlow implements IServerDataAuthenticateCallback {

	/**
	 * HTML escaping is off, so JSON characters such as < > = & stay literal in the response.
	 */
	public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Build Data package (2)
	//
	/////////////////////////////////////////////////////////////////////////////////////////


	public ServerAuthenticationTask serverTask;

	public class ServerAuthenticationTask extends AsyncTask<Void, Integer, Error> {


		@Override
		public Error doInBackground(Void... params) {

			try {

				// Only the first account is used. With a single account it is that account, and
				// after a choice selectAccount has already narrowed the list. Its key is decoded
				// with uafDecodeKeyId.
				AuthStepHandler processor = new SignatureRequestHandler(getContext().finalChallenge,
					UafMessageUtils.uafDecodeKeyId(((Item) accounts.get(0)).getKey()), ((Item) accounts.get(0)).getTitle());

				// The handler takes a collection, so the current item goes in a one-element list.
				// buildResponseJson later reads the assertion the handler leaves on that item.
				List registrations = new ArrayList(1);

				registrations.add(getCurrentItem());

				processor.processAuthenticators(registrations);
				
			} catch (UafProcessingException ex) {

				Logger2.logError(StringDecoder.decode(13915) + ex.getError() + StringDecoder.decode(13916));	
				return ex.getError();

			} catch (Throwable t) {

				Logger2.logError(StringDecoder.decode(13914));
				Logger2.logError(Logger2.stackTraceToString(t));
				return Error.UNEXPECTED_ERROR;
			}

			return Error.NO_ERROR;
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		// i.e. onPostExecute() callback (non-Javadoc)
		//
		//////////////////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		public void onPostExecute(Error result) {

			serverTask = null;

			Logger2.logDebug(StringDecoder.decode(13919));

			if (result.getCode() == 0) {

				sendResponseToServer();

			} else {

				Logger2.logError(StringDecoder.decode(13920) + result.getCode() + StringDecoder.decode(13921) + result.getMessage());
				// Failures are wrapped by wrapError. sendError then reports them and also runs
				// authenticateWithKey with a null message and false.
				sendError(wrapError(result));
			}
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		//	onCancelled() callback (non-Javadoc)
		//
		//////////////////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		public void onCancelled() {

			serverTask = null;
		}

		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		//	Handle authentication response
		//
		//////////////////////////////////////////////////////////////////////////////////////////////////////////

		public String buildResponseJson() {

			Logger2.logDebug(StringDecoder.decode(13922));

			// The response is a one-element array built from the current request, the final
			// challenge and the current item's assertion.
			AuthenticationResponse[] rv = new AuthenticationResponse[1];

			rv[0] = AuthenticationResponseBuilder.buildAuthenticationResponse((AuthenticationRequest) getContext()
				.getCurrentMessage(), getContext().finalChallenge, getCurrentItem().assertion);

			String response = gson.toJson(rv);

			return response;
		}

		public void sendResponseToServer() {

			try {

				String response = buildResponseJson();

				Logger2.logDebug(StringDecoder.decode(13917));
				Logger2.logDebug(response);

				// This operation is passed alongside the JSON so the caller can report the
				// server's reply back to it.
				getContext().callbacks.onServerData(response, ServerAuthenticationOperation.this);
				return;

			} catch (Exception ex) {

				Logger2.logError(StringDecoder.decode(13918));
				Logger2.logError(Logger2.stackTraceToString(ex));
				// Any exception while building or handing over the JSON becomes a wrapped
				// UNEXPECTED_ERROR.
				sendError(wrapError(Error.UNEXPECTED_ERROR));
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Utilities
	//
	/////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public Bundle buildAuthBundle() throws IOException, InvalidKeyException,
										NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {

		// Takes the superclass bundle and adds attestation bytes when the preference checked in
		// addPreferredData is set.
		Bundle rv = super.buildAuthBundle();

		addPreferredData(rv);

		return rv;
	}

	@Override
	public void resetAndChooseAccount() {

		Logger2.logDebug(StringDecoder.decode(8926));

		// Exactly one account skips the chooser and goes straight to the task. Zero or several
		// accounts go to chooseAccount.
		if (accounts.size() == 1) {

			serverTask = new ServerAuthenticationTask();
			serverTask.execute();
			return;
		}

		getContext().callbacks.chooseAccount(getContext().request.toAccountInfoArray(accounts), this);
	}

	@Override
	public Authenticator getAuthenticator() {

		// Only releases the current SDK authenticator; this override always returns null.
		clearAccountData();

		return null;
	}

	public void addPreferredData(Bundle bundle) {

		// The attestation bytes are added whenever the preference exists, whatever its value.
		if (ConfigHolder.getStore().resolvePreference(StringDecoder.decode(8927), null) != null) {

			bundle.putByteArray(StringDecoder.decode(8928), AttestationUtils.getAttestationBytes());
		}
	}

	public void updateAuthenticatorData(String message) {

		try {

			Logger2.logDebug(StringDecoder.decode(8929) + getCurrentAuthenticatorInfo().getAaid());

			// The config store parses the server message for the current AAID, and the
			// authenticator is released afterwards. Any failure is reported as a wrapped
			// UNEXPECTED_ERROR.
			ConfigHolder.getStore().parseResponse(message, getCurrentAuthenticatorInfo().getAaid());

			clearAccountData();
			
		} catch (Exception e) {

			Logger2.logError(StringDecoder.decode(8930) + getCurrentAuthenticatorInfo().getAaid());
			Logger2.logError(Logger2.stackTraceToString(e));

			getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Handle account selection
	//
	//////////////////////////////////////////////////////////////////////////////////////////

	public AuthenticatorHolder clearAccountData() {

		// The cast assumes the current item's callback is an SdkAuthenticatorHolder, and release
		// acts on its SDK authenticator.
		AuthenticatorUtils.release(
			((SdkAuthenticatorHolder)getCurrentItem().entry.getCallback())
				.getSdkAuthenticator());

		return null;
	}


	@Override
	public void onChooseAccountComplete(AccountInfo account) {

		// A null choice is treated as a user cancel and reported through sendError as
		// USER_CANCELLED.
		if (account == null) {

			Logger2.logError(StringDecoder.decode(8931));
			sendError(Error.USER_CANCELLED);
			return;
		}

		try {

			Logger2.logDebug(StringDecoder.decode(8932) + account.getUserName());

			// The account list is narrowed to the chosen account before the task reads its first
			// element.
			accounts = getContext().request.selectAccount(accounts, account);

			serverTask = new ServerAuthenticationTask();
			serverTask.execute();

		} catch (UafProcessingException e) {

			Logger2.logError(StringDecoder.decode(8934) + e.getError() + StringDecoder.decode(8935));
			getCallback().onError(wrapError(e.getError()));

		} catch (Exception ex) {

			Logger2.logError(StringDecoder.decode(8933));
			Logger2.logError(Logger2.stackTraceToString(ex));
			getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
		}
	}


	//////////////////////////////////////////////////////////////////////////////////////////
	//
	// 	Handle server feedback
	//
	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public void onServerAuthenticateComplete(final String message, final short status) {

		// Success, lockout and the default case each run authenticateWithKey and continue only
		// from its completion callback. 1501 instead releases the authenticator at once.
		switch (status) {
		
		case 1200 : // authentication succeeded

			Logger2.logDebug(StringDecoder.decode(8940));
			// The server message is passed with true, and chooseAccountOrProceed runs only once
			// the key step reports completion.
			authenticateWithKey(message, true, new Authenticator.CompletionCallback() {

				@Override
				public void onComplete() {

					chooseAccountOrProceed();
				}
			});

			return;
		
		case 1493 : // user lockout

			Logger2.logError(StringDecoder.decode(8939));
			// Lockout runs the key step with a null message and false, and reports USER_LOCKOUT
			// only from its completion callback.
			authenticateWithKey(null, false, new Authenticator.CompletionCallback() {

				@Override
				public void onComplete() {

					getCallback().onError(wrapError(Error.USER_LOCKOUT));
				}
			});

			return;
		
		case 1501 :

			Logger2.logDebug(StringDecoder.decode(8937));
			Logger2.logDebug(StringDecoder.decode(8938) + message);

			// The authenticator is released and onSuccess is called with nulls. The message is
			// then applied through updateAuthenticatorData only when retry is disabled.
			clearAccountData();
			onSuccess(null, null);

			if (isRetryEnabled()) {

				return;
			}

			updateAuthenticatorData(message);

			return;
		
		default : // any other status

			Logger2.logError(StringDecoder.decode(8936) + status);
			// Any other status follows the lockout path but reports a wrapped UNEXPECTED_ERROR.
			authenticateWithKey(null, false, new Authenticator.CompletionCallback() {

				@Override
				public void onComplete() {

					getCallback().onError(wrapError(Error.UNEXPECTED_ERROR));
				}
			});

			return;
		}
	}


	@Override
	public void sendError(Error error) {

		// The error reaches the callback before authenticateWithKey runs with a null message,
		// false and an empty completion callback.
		getCallback().onError(error);
		
		authenticateWithKey(null, false, new Authenticator.CompletionCallback() {
			@Override
			public void onComplete() {

			}
		});
	}

}
