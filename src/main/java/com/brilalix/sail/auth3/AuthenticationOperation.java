/*
 * Runs a UAF authentication from a request message. The three launch methods wrap the caller's
 * callback in one adapter type and call authenticate. authenticate refuses work while another run
 * is active, checks the message and SDK state, builds a fresh session and starts an AsyncTask. The
 * task validates the message in the background, fixes the tag and final challenge, and selects
 * matching authenticators. onPostExecute then hands the session and selection to a chooser-built
 * operation whose listener forwards results to the session callbacks, with inProgress held from
 * task start until the run ends.
 */
package com.brilalix.sail.auth3;

import android.os.AsyncTask;
import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.brilalix.sail.authselect.AuthenticatorService;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.id.UafAuthenticationCallbackAdapter;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf2.UafSession;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationCallback;
import com.qualevik.fido.client.sdk.core.IUafAuthenticationExCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import strings.StringDecoder;

public class AuthenticationOperation implements AuthenticatorLauncher, IUafCancellableClientOperation {


	/**
	 * Guards against overlapping runs. It is set just before the task executes and cleared when
	 * the run fails, completes, is cancelled or asks to retry.
	 */
	public boolean inProgress = false;

	/**
	 * HTML escaping is disabled, so characters such as <, >, = and & are written as-is into the
	 * final challenge JSON.
	 */
	public Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	public AuthenticationTask task;
	public RegistrationState session;
	
	/**
	 * Assigned only after the background step succeeds, so cancelAuthenticationUI does nothing
	 * before that point.
	 */
	public CancellableAuthOperation cancellableOperation;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Launcher entry points
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void launchAuthenticator(String message, Bundle extras, AuthenticatorFilter filter,
							  AuthenticationCallback callbacks) {

		// A null callback throws before any state is touched.
		if (callbacks == null) {

			throw new NullPointerException(StringDecoder.decode(9038));
		}

		authenticate(message, extras, filter, new UafAuthenticationCallbackAdapter(callbacks), true);
	}

	@Override
	public void launchExAuthenticator(String message, Bundle extras, AuthenticatorFilter filter,
			IUafAuthenticationExCallback callbacks) {

		if (callbacks == null) {

			throw new NullPointerException(StringDecoder.decode(9039));
		}

		authenticate(message, extras, filter, new UafAuthenticationCallbackAdapter(callbacks), true);
	}

	@Override
	public void launchUafAuthenticator(String message, Bundle extras, AuthenticatorFilter filter,
			IUafAuthenticationCallback callbacks) {

		if (callbacks == null) {

			throw new NullPointerException(StringDecoder.decode(9040));
		}

		// Only this plain UAF path passes false for supportedRetryCallBack. The other two pass
		// true, and the flag ends up in session.exCallback.
		authenticate(message, extras, filter, new UafAuthenticationCallbackAdapter(callbacks), false);
	}
	
	@Override
	public void cancelAuthenticationUI() {
		
		if (cancellableOperation != null) {
			
			cancellableOperation.cancelAuthenticationUI();
		}
	}
	

	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Session set up
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public final void startSession(UafAuthenticationCallbackAdapter callback, boolean supportedRetryCallBack) {

		// Drops the reference to any earlier task without cancelling it.
		task = null;
		
		// Each run gets a new session with its own account selector and retry counter. The counter
		// loads its stored value lazily on first read.
		session = new RegistrationState();
		session.callbacks = callback;
		session.request = new AccountSelector();
		session.attemptCounter = new RetryCounter();
		session.exCallback = supportedRetryCallBack;

		// Clears the shared UafSession singleton so nothing from a previous run carries over.
		UafSession.getInstance().clear();
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	expects request as valid json string
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final void authenticate(final String message, final Bundle extras, AuthenticatorFilter filter,
			final UafAuthenticationCallbackAdapter callback, boolean supportedRetryCallBack) {

		Logger2.logDebug(StringDecoder.decode(9041));
		Logger2.logDebug(StringDecoder.decode(9042));
		Logger2.logDebug(StringDecoder.decode(9041));

		// A call made while a run is active returns without notifying its callback at all.
		if (inProgress) {

			Logger2.logDebug(StringDecoder.decode(9044));
			return;
		}

		Logger2.logDebug(StringDecoder.decode(9043));

		// validateRequest reports a null message through the callback itself, so only the return
		// is needed here.
		if (validateRequest(message, callback) == false) {

			return;
		}

		// Proceeds only when isInitialising() returns true. Otherwise the caller gets
		// SDK_NOT_INITIALISED and no session is created.
		if (FidoSdkContext.getInstance().isInitialising() == false) {

			callback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
			return;
		}
		
		startSession(callback, supportedRetryCallBack);
		
		task = new AuthenticationTask(message, extras, filter);

		// Set before execute, so any authenticate call arriving while the task runs is rejected.
		inProgress = true;
		task.execute();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////////

	public final boolean validateRequest(String message, UafAuthenticationCallbackAdapter callback) {

		if (message == null) {

			Logger2.logError(StringDecoder.decode(9045));
			callback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
			return false;
		}

		return true;
	}


	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Main authentication operation
	//
	//////////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public class AuthenticationTask extends AsyncTask<Void, Integer, Error> {

		public final String uafMessage;
		public final AuthenticatorFilter filter;
		public final Bundle extras;

		public AuthenticatorGroups selection;


		public AuthenticationTask(String message, Bundle extras, AuthenticatorFilter filter) {

			this.uafMessage = message;
			this.filter = filter;
			this.extras = extras;
		}

		@Override
		public Error doInBackground(Void... params) {

			AuthenticatorService service = FidoSdkContext.getInstance().getSessionStore();

			Logger2.logDebug(StringDecoder.decode(12696) + uafMessage);

			try {

				// The message is validated as an Auth request, and exactly one message is
				// accepted; any other count becomes PROTOCOL_ERROR.
				UafProtocolMessageBase[] requests = UafMessageUtils.validateUafMessage(uafMessage,
					UafMessageUtils.OpDirection.Request, Operation.Auth, true);

				if (requests.length != 1) {

					Logger2.logError(StringDecoder.decode(12698));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}

				// The cast requires validateUafMessage to return an array whose runtime type is
				// AuthenticationRequest[]. Otherwise the ClassCastException is caught below as
				// UNEXPECTED_ERROR.
				session.messages = (AuthenticationRequest[]) requests;
				session.messageIndex = UafMessageUtils
					.getMostPreferredMessageIndex(session.messages);
				session.bundle = extras;

				AuthenticationRequest request = (AuthenticationRequest) session.getCurrentMessage();

				UafMessageUtils.processOneShotMessage(request);

				ConfigHolder.initWithExtensions(request.header.exts);

				//
				// appId may be in request
				//

				if ((request.header.appID != null) && (request.header.appID.length() != 0)) {

					session.tag = request.header.appID;

				} else {

					session.tag = UafMessageUtils
						.getFacetId(FidoSdkContext.getInstance().getContext());
				}

				// The final challenge combines the tag and the server challenge and is serialized
				// with the gson configured above.
				session.finalChallenge = UafMessageUtils.createFinalChallenge(session.tag,
					request.challenge, gson);

				// select authenticators

				selection = service.selectAuthenticators(AuthenticatorRegistry.getInstance()
						.getAllAuthenticators(), request.policy,
					session.tag, filter, null);

				selection = service.applyMessage(selection, request);

				if (selection.getEntries().length == 0) {

					Logger2.logError(StringDecoder.decode(12697));
					throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
				}
				
			} catch (UafProcessingException ex) {

				// A UafProcessingException carries its own error, which is returned as the task
				// result.
				Logger2.logError(StringDecoder.decode(12700) + ex.getError() + StringDecoder.decode(12701));	
				return ex.getError();

			} catch (Throwable t) {

				// Any other throwable is logged with its stack trace and mapped to
				// UNEXPECTED_ERROR.
				Logger2.logError(StringDecoder.decode(12699));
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

			// The task reference is cleared first; onPostExecute runs on the UI thread.
			task = null;

			Logger2.logDebug(StringDecoder.decode(12702));

			// warn when only one attempt is left

			if (session.attemptCounter.getRetryCount() == 1) {

				session.callbacks.onUserLockWarning();
			}

			// Code 0 means success. inProgress stays true while the chooser-built operation runs.
			if (result.getCode() == 0) {

				startAuthentication();
				return;

			} else {

				Logger2.logError(StringDecoder.decode(12703) + result.getCode() + StringDecoder.decode(12704) + result.getMessage());
				// Cleared before notifying, so a callback that calls authenticate again is not
				// rejected.
				inProgress = false;
				session.callbacks.onUafAuthenticationFailed(result);
			}
		}


		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		//	onCancelled() callback (non-Javadoc)
		//
		//////////////////////////////////////////////////////////////////////////////////////////////////////////

		@Override
		public void onCancelled() {

			// A cancelled task only resets state and never notifies the session callbacks.
			inProgress = false;
			task = null;
		}

		
		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		//
		//	Authentication handler takes over
		//
		//////////////////////////////////////////////////////////////////////////////////////////////////////////
		
		

		public final void startAuthentication() {
			
			// The operation is picked from the current request message and kept in a field so
			// cancelAuthenticationUI can reach it.
			cancellableOperation = AuthChoiceFactory.createChooser((AuthenticationRequest) session.getCurrentMessage());

			cancellableOperation.startOperation(session, selection, new AuthCallbackListener() {
				
				@Override
				public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle data) {
					
					session.callbacks.onAuthenticationAttemptFailed(authenticator, data);
				}
				
				@Override
				public void onUserLockWarning() {
					
					session.callbacks.onUserLockWarning();
				}
				
				@Override
				public void onUafAuthenticationFailed(Error reason) {

					// Every terminal listener event clears inProgress before forwarding.
					inProgress = false;
					
					// BACKUP_AUTHENTICATOR_CHOSEN is matched by code. It becomes
					// onChooseBackupAuthenticator, carrying the error's authenticator, instead of
					// a failure.
					if (reason.getCode() == Error.BACKUP_AUTHENTICATOR_CHOSEN.getCode()) {

						BackupAuthenticatorInfo backupAuthenticatorInfo = new BackupAuthenticatorInfo();
						backupAuthenticatorInfo.setAuthenticator(reason.getAuthenticator());
						session.callbacks.onChooseBackupAuthenticator(backupAuthenticatorInfo);
						
					} else {
						
						session.callbacks.onUafAuthenticationFailed(reason);
					}
				}
				
				@Override
				public void onUafAuthenticationComplete(String response) {

					inProgress = false;
					session.callbacks.onUafAuthenticationComplete(response);
				}
				
				@Override
				public void onRetry() {
					
					// A retry only clears the flag and notifies no one, so the caller can start a
					// new authenticate run.
					inProgress = false;
				}
			});
		}
	}

}
