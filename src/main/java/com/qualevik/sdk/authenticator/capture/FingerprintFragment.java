/*
 * Runs fingerprint capture along one of several paths. With no transaction id and crypto enabled,
 * startFingerprint checks for enrolled prints, builds an option mask from the arguments, the
 * policy and device support, records a key store signer's provider, label and optional key data in
 * the result bundle, and performs capture at once. If isCryptoEnabled is false when checked the
 * second time, it instead attaches a FingerprintAuthenticator session and signs fixed pending
 * data, routing errors, warnings and success through callbacks into helper events, retries and
 * delayed completion or failure. In every other case the base class's standard capture runs.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.sail.auth4.AuthPolicy;
import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.capture.HelperEvent;
import com.brilalix.sail.keystore.KeyStoreSigner;
import com.brilalix.sail.keystore.SignCallback;
import com.brilalix.sail.device.DeviceSecurity;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.FingerprintAuthenticator;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import util.StringDecoder;

import org.json.JSONException;

public class FingerprintFragment extends BaseFingerprintFragment {

	/**
	 * Starts a key store signing capture unless a transaction is pending
	 * or the standard capture is to be used.
	 */
	@Override
	public void startFingerprint() {
		String errorMessage = StringDecoder.decode(9472);
		String originatorKey = StringDecoder.decode(9473);

		// Auth is enabled before a path is chosen, so it is on for both the standard and the key
		// store routes.
		setAuthEnabled(true);

		boolean standardCapture;

		try {
			// Neither call throws UnrecoverableKeyException, so a failure gets the generic code 2.
			standardCapture = getTransactionId() != null || !isCryptoEnabled();
		} catch (Exception e) {
			reportError(2, errorMessage, 0L);
			return;
		}

		String tag = StringDecoder.decode(9474);

		// Reached only when there is no transaction id and crypto is enabled.
		if (!standardCapture) {
			try {
				Log.d(tag, StringDecoder.decode(9475));

				// With no enrolled fingerprints, capture ends with code 1001 before any key is
				// created.
				if (!FingerprintAuthenticator.hasEnrolledPrints(getContext())) {
					reportError(1001, getString(R.string.error_no_prints), 0L);
					return;
				}

				// Falls back to a fixed decoded key name when no transaction id is set.
				final String keyName = getTransactionId() == null ? StringDecoder.decode(9476) : getTransactionId();

				Bundle extras = new Bundle();

				String challenge = getStringArg(StringDecoder.decode(9477), null);

				if (challenge != null) {
					// The challenge argument is Base64 text; its decoded bytes go into the extras,
					// while the original string still decides below whether key data is recorded.
					byte[] data = Base64.decode(challenge, Base64.DEFAULT);
					extras.putByteArray(StringDecoder.decode(9478), data);
				}

				String originator = getStringArg(originatorKey, null);

				if (originator != null) {
					extras.putString(originatorKey, originator);
				}

				int options = 0;

				// Bit 0x10 is set in every case. For example, with both boolean arguments true and
				// no other bits added, options = 0x10 | 0x20 | 0x48 = 0x78.
				if (getBooleanArg(StringDecoder.decode(9479), false)) {
					options = options | 0x20 | 0x10;
				} else {
					options = options | 0x10;
				}

				if (getBooleanArg(StringDecoder.decode(9480), false)) {
					options = options | 0x48;
				}

				if (isRequireConfirmation()) {
					options = options | 0x80;
				}

				boolean isStrongProtection = AuthPolicy.getInstance().isStrongProtection();

				// 0x100 is added only when the device supports strong auth and the policy does not
				// ask for strong protection.
				if (DeviceSecurity.supportsStrongAuth() && !isStrongProtection) {
					options = options | 0x100;
				}

				// This route stores the key details and performs capture immediately with no
				// delay, skipping the session setup below.
				if (isCryptoEnabled()) {
					storeFingerprintKey(keyName, options, extras, challenge);
					performCapture(0L);
					return;
				}

				// Stored in the inherited captureSession field so the sign callbacks can reach it
				// later.
				attachCaptureFragment(captureSession = new FingerprintAuthenticator(getActivity(), keyName, null, options, extras));

				if (isSilentMode()) {
					Log.d(tag, StringDecoder.decode(9481) + R.id.fragment);
					captureSession.setContainerId(R.id.fragment);
				}

				// Provider and label are recorded only for a transaction, and key data only when a
				// challenge was given, with a fixed decoded value used when the session returns
				// none.
				if (getTransactionId() != null) {
					getResultBundle().putString(StringDecoder.decode(9482), captureSession.getProviderName());
					getResultBundle().putString(StringDecoder.decode(9483), captureSession.getLabel());

					if (challenge != null) {
						String keyData = captureSession.getKeyData(getTransactionId());
						String attestationKey = StringDecoder.decode(9484);

						if (keyData != null) {
							getResultBundle().putString(attestationKey, keyData);
						} else {
							getResultBundle().putString(attestationKey, StringDecoder.decode(9485));
						}
					}
				}

				captureSession.setPendingData(StringDecoder.decode(9486).getBytes());
				captureSession.sign(new SignCallback() {
					@Override
					public void onError(int errorCode) {
						// On error the helper event removes the key and shows the message, then
						// the result is sent, then failure is reported after the delay.
						onHelperEvent(new HelperEvent(errorCode));
						sendResult(true, errorCode);
						reportFailureWithDelay(errorCode, getErrorMessage(errorCode), getDelay());
					}

					@Override
					public void onSigned(byte[] result) {
						completed = true;
						ContextUtil.notifyEvent(getContext(), StringDecoder.decode(2164));

						if (getBooleanArg(StringDecoder.decode(2165), false)) {
							// An optional argument cancels the session's authentication after a
							// successful signature.
							captureSession.cancelAuthentication(true);
						}

						onHelperEvent(new HelperEvent(0));
						performCaptureWithDelay(getDelay());
					}

					@Override
					public void onWarning(int errorCode) {
						// A warning stores its code in the fragment's field and retries instead of
						// failing.
						FingerprintFragment.this.errorCode = errorCode;
						retryCapture();
					}
				});

			} catch (IllegalStateException e) {
				// IllegalStateException is reported as code 1002 with the device-lock-disabled
				// message; any other exception is logged and reported as code 2.
				reportError(1002, getString(R.string.error_device_lock_disabled), 0L);
			} catch (Exception e) {
				Log.e(tag, StringDecoder.decode(9487) + e.getMessage(), e);
				reportError(2, errorMessage, 0L);
			}
			return;
		}

		Log.d(tag, StringDecoder.decode(9488));
		super.startFingerprint();
	}

	@Override
	public void onHelperEvent(HelperEvent event) {

	    // Code 0 shows the complete message; any other code removes the key before the error text
	    // is shown.
	    if (event.getCode() == 0) {
			showErrorMessage(R.string.fingerprint_verify_complete, false);
		} else {
			removeKey();
			showSnackbar(getErrorMessage(event.getCode()), false);
		}
	}

	public final void storeFingerprintKey(String keyName, int options, Bundle extras, String challenge) throws SecurityFactoryException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException {

		KeyStoreSigner cryptosystem;
		// Adds bit 4 to the mask, so options 0x10 becomes 0x14. Construction can throw any of the
		// declared exceptions, which startFingerprint reports as code 2.
		cryptosystem = new KeyStoreSigner(getActivity(), keyName, null, options | 4, extras);

		getResultBundle().putString(StringDecoder.decode(9489), cryptosystem.getProviderName());
		getResultBundle().putString(StringDecoder.decode(9490), cryptosystem.getLabel());

		if (challenge != null) {
			String keyData = cryptosystem.getKeyData(keyName);
			String attestationKey = StringDecoder.decode(9491);

			if (keyData != null) {
				getResultBundle().putString(attestationKey, keyData);
			} else {
				getResultBundle().putString(attestationKey, StringDecoder.decode(9492));
			}
		}
	}


	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		View view = layoutInflater.inflate(R.layout.daon_fingerprint, viewGroup, false);

		return view;
	}
}
