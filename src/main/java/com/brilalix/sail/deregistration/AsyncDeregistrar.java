/*
 * Removes locally stored authenticator keys named in a deregistration request on an AsyncTask,
 * then reports the outcome to the callback. runDeregistration goes through the request entries in
 * order. A reserved aaid removes every key stored for the request's app. Otherwise, entries whose
 * AAID the AuthenticatorRegistry knows remove either all keys for that AAID and app (reserved
 * keyID) or one matching key. Each removal goes through AuthenticatorKeyRemover, and the first
 * exception stops the loop and becomes the reported error.
 */
package com.brilalix.sail.deregistration;

import android.os.AsyncTask;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.CancellableServerOperation;
import com.brilalix.sail.id.DeregistrationInfo;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.cert.CertificateException;

import strings.StringDecoder;

public class AsyncDeregistrar extends DeregistrationBase {

	/**
	 * The running task; it is replaced on each startDeregistration and set to null when the task
	 * finishes or is cancelled.
	 */
	public DeregistrationTask task;

	@Override
	public void cancelAuthenticationUI() {
		// Not supported
	}

	@Override
	public void sendServerRequest(int header, String body,
			CancellableServerOperation.ServerCallback callback) {
	}

	@Override
	public void startDeregistration(DeregistrationInfo deregRequest, com.brilalix.sail.id.DeregistrationOperation.DeregistrationCallback callback) {
		task = new DeregistrationTask(deregRequest, callback);
		// AsyncTask.execute runs doInBackground on a background thread and onPostExecute on the
		// main thread.
		task.execute();		
	}
	
	public class DeregistrationTask extends AsyncTask<Void, Void, Error> {
		
		public com.brilalix.sail.id.DeregistrationOperation.DeregistrationCallback callback;
		public DeregistrationInfo request;

		public DeregistrationTask(DeregistrationInfo deregRequest, com.brilalix.sail.id.DeregistrationOperation.DeregistrationCallback callback) {
			request = deregRequest;
			this.callback = callback;
		}
		
		@Override
		public void onPostExecute(Error result) { 
			onDeregistrationResult(result);
		}		

		@Override
		public void onCancelled() {
			task = null;
		}

		@Override
		public Error doInBackground(Void... params) {
			return runDeregistration(params);
		}
		
		public void onDeregistrationResult(Error result) {
			// A result with code 0 goes to onComplete and any other code goes to onError; the task
			// reference is dropped first in both cases.
			task = null;
			if (result.getCode() == 0 ) {
				callback.onComplete();
			} else {
				callback.onError(result);
			}
		}

		/**
		 * Entries whose AAID the registry does not know are skipped without error. Example: the
		 * entries [reserved aaid, "A"/"k1"] first remove all of the app's keys, then remove k1
		 * under "A" only if "A" is known and k1 is still stored.
		 */
		public Error runDeregistration(Void... params) {
			Error result = Error.NO_ERROR;
			String reservedId = StringDecoder.decode(15652);

			try {
				for (DeregisterAuthenticator authenticator : request.request.authenticators) {
					if (authenticator.aaid.equals(reservedId)) {
						deregisterAllForApp(request, authenticator);
					} else if (AuthenticatorRegistry.getInstance().findByAaid(authenticator.aaid) != null) {
						if (authenticator.keyID.equals(reservedId)) {
							deregisterAllForAaid(request, authenticator);
						} else {
							deregisterAuthenticator(request, authenticator);
						}
					}
				}
			} catch (UafProcessingException e) {
				Logger2.logError(StringDecoder.decode(15654) + e.getError() + StringDecoder.decode(15655));
				result = e.getError();
			} catch (Throwable t) {
				Logger2.logError(StringDecoder.decode(15653));
				Logger2.logError(Logger2.stackTraceToString(t));
				result = Error.UNEXPECTED_ERROR;
			}
		   return result;
		}
	}
	
	/**
	 * Does nothing unless the items stored for this AAID and app include the entry's keyID. The
	 * removal may delete the underlying key only when there is at most one such item. For example,
	 * two stored keys give KEEP, and a single stored key gives COULD_DELETE.
	 */
	public final void deregisterAuthenticator(DeregistrationInfo regInfo, DeregisterAuthenticator authenticator) 
			throws SecurityFactoryException, IOException, CertificateException {
		Item[] keys = FidoSdkContext.getInstance().getKeyConfig().queryByKeys(authenticator.aaid, regInfo.aaid);
		
		if (containsKeyId(authenticator, keys)) {
			com.qualevik.fido.client.sdk.dereg.KeyDeletion deletionStatus = com.qualevik.fido.client.sdk.dereg.KeyDeletion.KEEP;
		
			if (keys.length <= 1) {
				deletionStatus = com.qualevik.fido.client.sdk.dereg.KeyDeletion.COULD_DELETE;
			}
			// The matching item's title is passed as the key name; containsKeyId has already
			// confirmed that a match exists.
			final String deviceName = findKeyValue(keys, authenticator.keyID);
			AuthenticatorKeyRemover.removeAuthenticatorKey(authenticator.aaid, authenticator.keyID, deviceName, deletionStatus);
		}
	}

	public final boolean containsKeyId(DeregisterAuthenticator authenticator,
			Item[] keys) {
		boolean result = false;
		
		for (Item item : keys) {
			if (item.getKey().equals(authenticator.keyID)) {
				result = true;
				break;
			}
		}
		
		return result;
	}

	/**
	 * Every item stored for this AAID and app is removed with COULD_DELETE, using the item's key
	 * and title.
	 */
	public final void deregisterAllForAaid(DeregistrationInfo regInfo, DeregisterAuthenticator authenticator)
			throws SecurityFactoryException, IOException, CertificateException {
		Logger2.logDebug(StringDecoder.decode(13158) + authenticator.aaid + StringDecoder.decode(13159) + regInfo.aaid);
		Item[] aaids = FidoSdkContext.getInstance().getKeyConfig().queryByKeys(authenticator.aaid, regInfo.aaid );

		for (Item aaidItem : aaids) {
			AuthenticatorKeyRemover.removeAuthenticatorKey(authenticator.aaid, 
					aaidItem.getKey(), 
					aaidItem.getTitle(),
					com.qualevik.fido.client.sdk.dereg.KeyDeletion.COULD_DELETE);
		}
	}

	/**
	 * The query is by app only, so each item's note supplies the AAID passed to the remover.
	 */
	public final void deregisterAllForApp(DeregistrationInfo regInfo, DeregisterAuthenticator authenticator)
			throws SecurityFactoryException, IOException, CertificateException {
		Logger2.logDebug(StringDecoder.decode(13160) + regInfo.aaid);
		Item[] items = FidoSdkContext.getInstance().getKeyConfig().queryByKey(regInfo.aaid);
		
		for (Item keyItem : items) {
			AuthenticatorKeyRemover.removeAuthenticatorKey(keyItem.getNote(), 
					keyItem.getKey(), keyItem.getTitle(),
					com.qualevik.fido.client.sdk.dereg.KeyDeletion.COULD_DELETE);
		}
	}
	
	/**
	 * Returns the title of the first item whose key equals keyId, or a decoded default string when
	 * none does.
	 */
	public String findKeyValue(Item[] keys, String keyId) {
		String result = StringDecoder.decode(13157);
		
		for (Item item : keys) {
			if (item.getKey().equals(keyId)) {
				result = item.getTitle();
				break;
			}
		}
		return result;
	}

}
