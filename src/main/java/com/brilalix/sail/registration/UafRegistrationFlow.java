/*
 * Registers a group's authenticators one after another through the ASM register activity, and can
 * undo them through the deregister activity. startRegistration builds the records and registers
 * the authenticator at position count. Each successful result comes back through
 * onUafRegistrationComplete, is processed by a background RegisterResponseTask, and advances count
 * until every authenticator is done and onPageChanged delivers the records. sendServerRequest
 * instead walks the records from index 0, deregistering each one that has a keyId and continuing
 * from the deregistration callbacks. count drives registration and also bounds the deregistration
 * walk, while index is used only by deregistration.
 */
package com.brilalix.sail.registration;

import android.content.Intent;
import android.os.AsyncTask;

import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.CancellableServerOperation;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.fido.AsmRequestFactory;
import com.brilalix.sail.fido.AsmVersionSelector;
import com.brilalix.sail.fido.HeaderStore;
import com.brilalix.sail.deregistration.CallbackDispatcher;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.uaf2.UafUtils;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IExternalUafRegistrationCallback;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.dereg.UafAsmDeregisterActivity;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AsmAuthenticatorInfo;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.DeregisterAsmRequest;
import com.qualevik.fido.client.sdk.model.DeregisterIn;
import com.qualevik.fido.client.sdk.model.RegisterAsmRequest;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.model.RegisterIn;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.reg.UafAsmRegisterActivity;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.google.gson.Gson;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public class UafRegistrationFlow extends AbstractRegistrationTask implements IExternalUafRegistrationCallback, IUafDeregistrationCallback {
	/**
	 * Priority per attestation tag id, where the higher number wins: ECDAA 1, basic surrogate 2,
	 * basic full 3. Lookups use Short keys.
	 */
	public static final Map attestationPriority = new HashMap(3);
	public Gson gson = new Gson();

	public CancellableServerOperation.ServerCallback serverCallback;
	public RegisterResponseTask registrationTask;
	/**
	 * Position of the record being deregistered; sendServerRequest resets it to 0.
	 */
	public int index = 0;
	/**
	 * Number of authenticators registered so far, which is also the position of the one being
	 * registered.
	 */
	public int count = 0;

	static {
		attestationPriority.put(
				com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_ECDAA.id,
				Integer.valueOf(1));
		attestationPriority
				.put(com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_BASIC_SURROGATE.id,
						Integer.valueOf(2));
		attestationPriority
				.put(com.qualevik.fido.client.sdk.failure.UafTag.TAG_ATTESTATION_BASIC_FULL.id,
						Integer.valueOf(3));
	}

	public void deregisterCurrent() {
		try {
			AuthenticatorRecord record = (AuthenticatorRecord) getAuthenticators().get(index);
			// With no key ID there is nothing to remove for this record, so the walk moves
			// straight on.
			if (null == record.keyId) {
				advanceDeregistration();
				return;
			}
            AsmAuthenticatorInfo ai = ((com.qualevik.fido.client.sdk.discovery.AsmIntentProvider) getAuthenticatorsHolder()).
                    findAuthenticatorInfo(getAuthenticatorNames()[index]);
			Version version;
			// With the config flag on, the version comes from the request header; otherwise it is
			// chosen from what the ASM reports.
			if (UafUtils.isConfigFlagEnabled()) {
				Version pv = ((RegistrationRequest) getContext().getCurrentMessage()).header.upv;

				version = pv;
			} else {
				version = AsmVersionSelector.selectVersion(ai);
			}

			DeregisterIn input = new DeregisterIn();
			input.keyID = UafMessageUtils.uafEncodeKeyId(record.keyId);
			input.appID = getContext().tag;

			DeregisterAsmRequest dar = (DeregisterAsmRequest) AsmRequestFactory
					.createDeregister(ai.authenticatorIndex, version, input).getRequest();

			// launchDeregisterActivity registers this flow with CallbackDispatcher; the walk then
			// resumes in onUafDeregistrationComplete or stops in onUafDeregistrationFailed.
			launchDeregisterActivity(dar);

		} catch (UafProcessingException e) {
			Logger2.logError(StringDecoder.decode(21261) + e.getError()
					+ StringDecoder.decode(21262));
			serverCallback.onError(e.getError());
		} catch (Throwable e) {
			Logger2.logError(StringDecoder.decode(21260));
			Logger2.logError(Logger2.stackTraceToString(e));
			serverCallback.onError(Error.UNEXPECTED_ERROR);
		}
	}

	public void advanceDeregistration() {
		index += 1;
		// index runs from 0 through count inclusive, but never past the last record. For example,
		// count 1 visits index 0 and 1 when there are at least two records.
		if (index <= count && index < getAuthenticatorNames().length) {
			deregisterCurrent();
		} else {
			Logger2.logDebug(StringDecoder.decode(21263));
			// Reaching the end of the walk is signalled as onError with a null error.
			serverCallback.onError(null);
		}
	}

	public void registerCurrent() {
		try {
            AsmAuthenticatorInfo ai = currentAuthenticatorInfo();
			Version upv;

			if (UafUtils.isConfigFlagEnabled()) {
				Version cv = ((RegistrationRequest) getContext().getCurrentMessage()).header.upv;

				upv = cv;
			} else {
				upv = AsmVersionSelector.selectVersion(ai);
			}

			// A null version is turned into UNSUPPORTED_VERSION and reported to the registration
			// callback through the catch below.
			if (null == upv) {
				throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
			}

			RegisterIn asmInput = new RegisterIn();
			asmInput.appID = getContext().tag;
			asmInput.username = ((RegistrationRequest) getContext()
					.getCurrentMessage()).username;
			asmInput.finalChallenge = getContext().finalChallenge;
			asmInput.attestationType = selectAttestationType(ai);

			RegisterAsmRequest request = (RegisterAsmRequest) AsmRequestFactory
					.createRegister(ai.authenticatorIndex, upv, asmInput).getRequest();

			// launchRegisterActivity sets this flow as the registration callback, so the outcome
			// arrives in onUafRegistrationComplete or onUafRegistrationFailed.
			launchRegisterActivity(request);

		} catch (UafProcessingException e) {
			Logger2.logError(StringDecoder.decode(21265) + e.getError()
					+ StringDecoder.decode(21266));
			getCallback().onError(e.getError());
		} catch (Throwable e) {
			Logger2.logError(StringDecoder.decode(21264));
			Logger2.logError(Logger2.stackTraceToString(e));
			getCallback().onError(Error.UNEXPECTED_ERROR);
		}
	}

	/**
	 * Indexed by count, not index, like every current* helper, so these always refer to the
	 * authenticator being registered.
	 */
	public AuthenticatorRecord currentRecord() {
		return ((AuthenticatorRecord) getAuthenticators().get(this.count));
	}

	public String currentAaid() {
		return getAuthenticatorNames()[this.count];
	}

	public AsmAuthenticatorInfo currentAuthenticatorInfo() {
		return ((com.qualevik.fido.client.sdk.discovery.AsmIntentProvider) getAuthenticatorsHolder())
				.findAuthenticatorInfo(currentAaid());
	}

	public Authenticator currentAuthenticator() {
		return currentRecord().entry.getCallback().getAuthenticator();
	}

	@Override
	public void startRegistration(AuthenticatorGroup group,
			RegistrationContext context, RegistrationCallback callback) {
		super.startRegistration(group, context, callback);
		// Registration starts with the record at count, which is 0 for a fresh flow.
		registerCurrent();
	}

	@Override
	public void sendServerRequest(int reason, String data,
			CancellableServerOperation.ServerCallback callback) {
		// Deregistration always restarts from the first record and reports through the given
		// callback.
		index = 0;
		serverCallback = callback;
		deregisterCurrent();
	}

	@Override
	public void onUafDeregistrationComplete() {
		Logger2.logDebug(StringDecoder.decode(21267));
		advanceDeregistration();
	}

	@Override
	public void onUafDeregistrationFailed(int errorCode, String errorMsg) {
		Logger2.logError(StringDecoder.decode(21268)
				+ errorCode + StringDecoder.decode(21269) + errorMsg);
		// A failed deregistration ends the walk; later records are not visited.
		serverCallback.onError(new Error(errorCode, errorMsg));
	}

	@Override
	public void onUafRegistrationComplete(String result) {
		Logger2.logDebug(StringDecoder.decode(21270));

		// The raw ASM result is stored under the ASM's name before background processing begins.
		HeaderStore.getShared().addHeader(
				getAuthenticatorsHolder().getName(), result);
		registrationTask = new RegisterResponseTask(result);
		registrationTask.execute(new Void[0]);
	}

	@Override
	public void onUafRegistrationFailed(Error error) {
		Logger2.logError(StringDecoder.decode(21271)
				+ currentAaid() + StringDecoder.decode(21272) + error + StringDecoder.decode(21273));
		getCallback().onError(wrapError(error));
	}

	public Error wrapError(Error result) {
		// Attaches the authenticator at position count to the error.
		return new Error(result, currentAuthenticator());
	}

	// picks the attestation type with the highest priority
	public final short selectAttestationType(AsmAuthenticatorInfo info) {
		// Starts from the first type, so an empty array throws, and a single type is returned
		// without any map lookup. Ties keep the earlier type, and a type with no map entry makes
		// the unboxing throw, which registerCurrent reports as UNEXPECTED_ERROR. For example,
		// types ECDAA then BASIC_FULL start at priority 1; at i = 1, priority 3 beats 1, so
		// BASIC_FULL is returned.
		short an = info.attestationTypes[0];

		for (int i = 1; i < info.attestationTypes.length; ++i) {
			int cp = ((Integer) UafRegistrationFlow.attestationPriority
					.get(Short.valueOf(info.attestationTypes[i]))).intValue();
			int np = ((Integer) UafRegistrationFlow.attestationPriority
					.get(Short.valueOf(an))).intValue();
			if (cp > np) {
				an = info.attestationTypes[i];
			}
		}

		return an;
	}

	public void launchDeregisterActivity(DeregisterAsmRequest request) {
		Logger2.logDebug(StringDecoder.decode(21274)
				+ getAuthenticatorsHolder().getName());

		String json = gson.toJson(request);
		Logger2.logDebug(StringDecoder.decode(21275) + json);
		// Registers this flow so the deregistration callbacks reach it before the activity starts.
		CallbackDispatcher.getInstance().init(this);
		Intent intent = new Intent(
				FidoSdkContext.getInstance().getContext(),
                UafAsmDeregisterActivity.class);
		intent.putExtra(UafAsmDeregisterActivity.EXTRA_DEREGISTER_ASM_REQUEST, json);
		intent.putExtra(UafAsmDeregisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getAuthenticatorsHolder().getName());
		// NEW_TASK lets startActivity run from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		FidoSdkContext.getInstance().getContext().startActivity(intent);
	}

	public void launchRegisterActivity(RegisterAsmRequest request) {
		Logger2.logDebug(StringDecoder.decode(21276)
				+ getAuthenticatorsHolder().getName());

		String json = gson.toJson(request);
		Logger2.logDebug(StringDecoder.decode(21277) + json);

		RegistrationCallbackDispatcher.getInstance().setCallback(this);
		Intent activityIntent = new Intent(
				FidoSdkContext.getInstance().getContext(),
                UafAsmRegisterActivity.class);
		activityIntent.putExtra(UafAsmRegisterActivity.EXTRA_REGISTER_ASM_REQUEST, json);
		activityIntent.putExtra(UafAsmRegisterActivity.EXTRA_UAF_ASM_IDENTIFIER, getAuthenticatorsHolder().getName());
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		FidoSdkContext.getInstance().getContext().startActivity(activityIntent);

	}

	/**
	 * Processes the ASM result off the main thread and then, back on the main thread, either
	 * registers the next authenticator or finishes the page.
	 */
	public class RegisterResponseTask extends AsyncTask {
		public String registrationJson;

		public RegisterResponseTask(String json) {
			registrationJson = json;
		}

		/**
		 * Maps a UafProcessingException to its error, any other Throwable to UNEXPECTED_ERROR, and
		 * success to NO_ERROR.
		 */
		public Error processResponse(Void... params) {
			try {
				sendRegistration();
			} catch (UafProcessingException e) {
				Logger2.logError(StringDecoder.decode(18914)
						+ e.getError() + StringDecoder.decode(18915));
				return e.getError();
			} catch (Throwable e) {
				Logger2.logError(StringDecoder.decode(18913));
				Logger2.logError(Logger2.stackTraceToString(e));
				return Error.UNEXPECTED_ERROR;
			}
			return Error.NO_ERROR;
		}

		@Override
		public Object doInBackground(Object[] params) {
			return processResponse((Void[]) params);
		}

		public void sendRegistration() throws SecurityFactoryException,
				IOException, InvalidKeyException, NoSuchAlgorithmException,
				SignatureException, UnrecoverableKeyException,
				CertificateException, InvalidKeySpecException {
			RegisterAsmResponse response = gson.fromJson(registrationJson,
					RegisterAsmResponse.class);
			AuthenticatorCollector collector = new RegisterAssertionProcessor(
					response);
			List processList = new ArrayList(1);
			// Only the record at position count is processed against this response.
			processList.add(currentRecord());
			collector.process(processList);
		}

		@Override
		public void onCancelled() {
			registrationTask = null;
		}

		@Override
		public void onPostExecute(Object result) {
			handleResult((Error) result);
		}

		public void handleResult(Error result) {
			// Cleared first so the field is null whichever branch follows.
			registrationTask = null;
			Logger2.logDebug(StringDecoder.decode(18916));
			if (0 == result.getCode()) {
				// For three authenticators, success at count 0 gives 1 and registers the next.
				// After the third success count is 3, equal to the length, so onPageChanged
				// receives every record.
				++count;
				if (count < getAuthenticatorNames().length) {
					registerCurrent();
				} else {
					getCallback().onPageChanged(getContext().nextIndex,
							new AuthenticatorListHolder(getAuthenticators()));
				}
			} else {
				Logger2.logError(StringDecoder.decode(18917)
						+ currentAaid() + StringDecoder.decode(18918) + result + StringDecoder.decode(18919));
				// count is not advanced on failure, so the logged AAID and the wrapped
				// authenticator are the ones that failed.
				getCallback().onError(wrapError(result));
			}
		}
	}
}
