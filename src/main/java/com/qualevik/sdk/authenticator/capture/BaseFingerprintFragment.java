/*
 * Runs a fingerprint capture step. onReady, or onResume in silent mode, calls startFingerprint. On
 * the crypto verify path it builds a keystore signer and completes at once; otherwise it creates a
 * fingerprint session, attaches a resolved capture fragment to it and asks it to sign a fixed
 * payload. The SignCallback results feed sendResult, onHelperEvent and the delayed reporting
 * methods inherited from CaptureFragment. The flags pendingStart, capturing, waiting and completed
 * are shared by the lifecycle callbacks and the sign callback, and decide whether a resumed or
 * paused fragment starts, fails or leaves a capture alone.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brilalix.sail.auth2.AuthenticationManager;
import com.brilalix.sail.auth4.AuthPolicy;
import com.brilalix.sail.auth4.FingerprintAuthenticator;
import com.brilalix.sail.device.DeviceSecurity;
import com.brilalix.sail.capture.HelperEvent;
import com.brilalix.sail.keystore.KeyStoreSigner;
import com.brilalix.sail.keystore.SignCallback;
import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.ClassResolver;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;
import com.qualevik.sdk.device.IXAFingerprintCaptureFragment;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import strings.StringDecoder;

public class BaseFingerprintFragment extends CaptureFragment {

    /**
     * Set when the view becomes visible and cleared when it is hidden; onResume starts a
     * silent-mode capture only while it is true.
     */
    public boolean pendingStart = false;
    /**
     * True once a capture has been started, until the view is hidden or a second onPause ends it;
     * onReady and onResume check it so they do not open a second session.
     */
    public boolean capturing = false;
    /**
     * Set by a successful signature or by the crypto path; onPause and onStop use it to tell a
     * finished capture from an unfinished one.
     */
    public boolean completed = false;
    /**
     * True for an enrolment (no transaction id) whose key is not yet in the secure store; set in
     * startFingerprint and read by removeKey and onStop.
     */
    public boolean keyNeedsCleanup;
    /**
     * Set to true whenever a capture starts; onPause clears it on the first pause, and a later
     * pause that finds it false ends the capture.
     */
    public boolean waiting = true;
    public boolean requireConfirmation;
    /**
     * Last code passed to onWarning; sendResult writes it under a fixed key into both the result
     * bundle and the update bundle.
     */
    public int errorCode;
    public Delay delay = Delay.DEFAULT;

    /**
     * Cached answer of isKeyRegistered; null means the store has not been read yet, or the last
     * read threw before a value was cached.
     */
    public Boolean keyRegistered = null;
    /**
     * Session built by the non-crypto path of startFingerprint; stays null until then, so each
     * cancel below checks it first.
     */
    public com.qualevik.sdk.device.FingerprintAuthenticator captureSession;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.daon_fingerprint, viewGroup, false);
    }

    /**
     * True only when the boolean argument read here (default false) is set and the code is 7, 9 or
     * 2003, which getErrorMessage maps to lockout, permanent lockout and the default message; for
     * example, with the flag set, 9 gives true and 3 gives false.
     */
    public boolean shouldRetry(int errorCode) {
        return getBooleanArg(StringDecoder.decode(9250), false) && (errorCode == 7 || errorCode == 9 || errorCode == 2003);
    }

    @Override
    public void reportError(int errorId, String errorMessage, long delayTime) {
        boolean strong = AuthPolicy.getInstance().isStrongProtection();
        // Cancels the live session before the base report when device security is supported
        // without strong protection, or when the code is retryable; with no session the error is
        // only reported.
        if ((DeviceSecurity.isSupported() && !strong || shouldRetry(errorId)) && captureSession != null) {
            captureSession.cancelAuthentication(true);
        }
        super.reportError(errorId, errorMessage, delayTime);
    }

    @Override
    public void onRetryStateChanged(int retryCount, boolean enabled) {
        if (enabled) {
            showErrorMessage(R.string.fingerprint_verify_warning, false);
        }
    }

    @Override
    public void onVisibilityChanged(boolean viewVisible) {
        String msg = StringDecoder.decode(9234) + viewVisible + StringDecoder.decode(9235);
        Log.d(StringDecoder.decode(9236), msg);

        if (!viewVisible) {
            if (captureSession != null) {
                Log.d(StringDecoder.decode(9237),StringDecoder.decode(9238));
                captureSession.cancelAuthentication(true);
            }
            pendingStart = false;
            capturing = false;
        } else {
            pendingStart = true;
        }
    }

    @Override
    public void onReady() {
        String msg = StringDecoder.decode(9239) + capturing;
        Log.d(StringDecoder.decode(9240), msg);

        // completed is reset on every ready call, but a new session starts only when none is
        // running, so repeated onReady calls do not stack sessions.
        completed = false;
        if (!capturing) {
            capturing = true;
            waiting = true;
            startFingerprint();
        }
    }

    public void startFingerprint() {
        final String TAG = StringDecoder.decode(9241);
        final String UNKNOWN_ERROR_MESSAGE = StringDecoder.decode(9242);
        Log.d(StringDecoder.decode(9243), StringDecoder.decode(9244));

        setAuthEnabled(true);
        // Without enrolled prints the step fails at once with 1001, which getErrorMessage maps to
        // the no-prints message.
        if (!com.qualevik.sdk.device.FingerprintAuthenticator.canAuthenticate(getContext())) {
            reportError(1001, getString(R.string.error_no_prints), 0);
            return;
        }

        try {
            // Check if this is an enroll or verify to determine if we need to delete the key if something goes wrong
            keyNeedsCleanup = getTransactionId() == null && !isKeyRegistered();
        } catch (Exception ex) {
            // An UnrecoverableKeyException is only logged, leaving keyNeedsCleanup unchanged and
            // letting the capture continue; any other failure reports code 2 and stops.
            if (ex instanceof UnrecoverableKeyException) {
                Log.w(TAG, StringDecoder.decode(9245));
            } else {
                reportError(2, UNKNOWN_ERROR_MESSAGE, 0);
                return;
            }
        }

        try {
            // The two bases differ by one bit (26 is 0x1A, 24 is 0x18), so only an enrolment sets
            // 0x2. For example, an enrolment with both arguments at their defaults, no
            // confirmation, and supported non-strong security gives 0x1A | 0x40 | 0x100 = 0x15A.
            int flags = (getTransactionId() == null) ? 26 : 24;

            if (getBooleanArg(StringDecoder.decode(9246), false)) {
                flags = flags | 0x20;
            }
            if (getBooleanArg(StringDecoder.decode(9247), true)) {
                flags = flags | 0x40;
            }
            if (requireConfirmation) {
                flags = flags | 0x80;
            }

            boolean strong = AuthPolicy.getInstance().isStrongProtection();
            // Same condition that makes reportError cancel the session.
            if (DeviceSecurity.isSupported() && !strong) {
                flags = flags | 0x100;
            }

            // The crypto path builds a signer and completes at once without a fingerprint session.
            // Neither constructor throws UnrecoverableKeyException, so a failure falls to the
            // outer catches.
            if (isCryptoEnabled()) {
                flags = flags | 4;
                new KeyStoreSigner(getActivity(),
                        FingerprintAuthenticator.resolveDeviceId(getContext()),
                        null,
                        flags,
                        null);
                // This path needs a transaction id, so keyNeedsCleanup is false here; completed is
                // set before the step advances so onPause and onStop treat it as finished.
                completed = true;
                startCaptureAfter(0);
            } else {
                captureSession = new com.qualevik.sdk.device.FingerprintAuthenticator(getActivity(),
                        FingerprintAuthenticator.resolveDeviceId(getContext()),
                        null,
                        flags, null);

                //We need to dynamically attach captureSession to this view
                attachCaptureFragment(captureSession);

                if (isSilentMode()){
                    // In silent mode the session is given this fragment's R.id.fragment container
                    // to host its UI.
                    captureSession.setContainerId(R.id.fragment);
                }

                captureSession.setPendingData(StringDecoder.decode(9248).getBytes());
                captureSession.sign(
                    new SignCallback() {
                        @Override
                        public void onWarning(int error) {
                            String msg = StringDecoder.decode(15800) + error + StringDecoder.decode(15801);
                            Log.d(StringDecoder.decode(15802), msg);
                            // The warning code is kept for sendResult, which retryCapture calls
                            // with completed false, counting an attempt unless multiple retries
                            // are allowed.
                            errorCode = error;
                            retryCapture();
                        }

                        @Override
                        public void onError(int error) {
                            String msg = StringDecoder.decode(15793) + error + StringDecoder.decode(15794);
                            Log.d(StringDecoder.decode(15795), msg);
                            // Stays true except in silent mode for codes 5 and 10, the codes
                            // getErrorMessage maps to the cancel message; order matters:
                            // onHelperEvent first runs removeKey, then the final result is sent,
                            // then the failure is reported.
                            boolean reportNow = !isSilentMode() || (error != 5 && error != 10);
                            onHelperEvent(new HelperEvent(error));
                            sendResult(true, error);
                            reportFailureDelayed(error, getErrorMessage(error), getDelay(), reportNow);
                        }

                        @Override
                        public void onSigned(byte[] signature) {
                            Log.d(StringDecoder.decode(15796), StringDecoder.decode(15797));
                            // completed is set first so a later onPause or onStop does not fail
                            // the capture or touch the key.
                            completed = true;
                            ContextUtil.recordEvent(getContext(), StringDecoder.decode(15798));
                            // With this boolean argument (default false) set, the session is
                            // cancelled after a successful signature.
                            if (getBooleanArg(StringDecoder.decode(15799), false)) {
                                captureSession.cancelAuthentication(true);
                            }
                            onHelperEvent(new HelperEvent(0));
                            startCaptureWithDelay(0, 0, getDelay());
                        }
                    }
                );
            }
        } catch (IllegalStateException e) {
            // screen lock is not enabled
            reportError(1002, getString(R.string.error_device_lock_disabled), 0);
        } catch (Exception ex) {
            // Any other failure, including one raised while resolving or instantiating the capture
            // fragment, is logged and reported as code 2.
            Log.e(TAG, StringDecoder.decode(9249) + ex.getMessage(), ex);
            reportError(2, UNKNOWN_ERROR_MESSAGE, 0);
        }
    }

    public SecureKeyStore createFingerprintHelper() throws SecurityFactoryException {
        // Builds a new SecureKeyStore from a one-entry Bundle on each call; no caller keeps the
        // instance.
        Bundle params = new Bundle();
        params.putString(StringDecoder.decode(9251), StringDecoder.decode(9252));
        return SecurityFactory.createProvider(getContext(), params);
    }

    public String getErrorMessage(int statusCode) {
        // return null if the activity is not available
        if (getActivity() == null || !isAdded()) {
            return null;
        }

        switch (statusCode) {
            case 1:
                return getString(R.string.error_hw_unavailable);
            case 3:
                return getString(R.string.error_timeout);
            case 5:
            case 10:
                return getString(R.string.error_cancel);
            case 7:
                return getString(R.string.error_lockout);
            case 9:
                return getString(R.string.error_permanent_lockout);
            case 1001:
                return getString(R.string.error_no_prints);
            case 1002:
                return getString(R.string.error_device_lock_disabled);
            case 1003:
                return getString(R.string.error_no_private_key);
            case 1004:
                return getString(R.string.error_no_challenge);
            case 1005:
                return getString(R.string.error_no_keys);
            case 1006:
                return getString(R.string.error_sign);
            case 1007:
                return getString(R.string.error_keys_invalidated);
            case 1008:
                return getString(R.string.error_user_not_authenticated);
            case 1009:
                return getString(R.string.error_permission_denied);
            case 1010:
                // Code 1010 is the only case answered with a decoded literal instead of a string
                // resource; unlisted codes such as 2003 get the default message.
                return StringDecoder.decode(9253);

            default:
                return getString(R.string.error_default);
        }
    }

    public boolean isRequireConfirmation() {
        return requireConfirmation;
    }

    public boolean isCryptoEnabled() {
        // Check if crypto has been requested and that this is a verify request
        return (getBooleanArg(StringDecoder.decode(9255), false) || getBooleanArg(StringDecoder.decode(9256), false)) && getTransactionId() != null;
    }

    public CaptureFragment.Delay getDelay() {
        return delay;
    }

    @Override
    public String getCounterKey() {
        return StringDecoder.decode(9254);
    }

    public boolean isKeyRegistered() throws SecurityFactoryException, IOException, CertificateException {
        // Reads the store only until a value is cached, so later calls on the same instance return
        // the first answer; store failures propagate to the caller.
        if (keyRegistered == null) {
            SecureKeyStore helper = createFingerprintHelper();
            keyRegistered = helper.hasKey(FingerprintAuthenticator.resolveDeviceId(getContext()));
        }
        return keyRegistered;
    }

    public void retryCapture() {
        // A non-completed result with code 0; the warning code travels in the errorCode field
        // instead.
        sendResult(false, 0);
    }

    /**
     * The parameters shadow the fields: the errorCode argument is sent under its own key only when
     * completed is true, while the errorCode field is always sent. With retries limited, each
     * non-completed call adds one to attemptCount, for example from 1 to 2.
     */
    public void sendResult(boolean completed, int errorCode) {
        boolean allowMultipleRetries = getBooleanArg(StringDecoder.decode(9257), false);

        if(!completed && !allowMultipleRetries){
            attemptCount++;
        }

        Bundle resBundle = getResultBundle();
        resBundle.putInt(StringDecoder.decode(9258), this.errorCode);

        Bundle updateBundle = new Bundle();
        if(completed){
            updateBundle.putInt(StringDecoder.decode(9259), errorCode);
        }
        updateBundle.putInt(StringDecoder.decode(9260), this.errorCode);
        updateBundle.putInt(StringDecoder.decode(9261), attemptCount);

        // Only an unfinished enrolment with multiple retries allowed goes through
        // performCaptureAttemptDelayed; every other case sends an immediate update under
        // getAlias().
        if(getTransactionId() == null && !completed && allowMultipleRetries){
            performCaptureAttemptDelayed(updateBundle, getDelay());
        }else{
            sendAuthUpdate(getAlias(), updateBundle, 0L);
        }
    }

    public void removeKey() {
        final String BASE_ERROR_MESSAGE = StringDecoder.decode(9262);
        final String TAG = StringDecoder.decode(9263);

        // Runs only when startFingerprint found an enrolment without a registered key.
        // A failure is logged as an error and does not escape.
        if (keyNeedsCleanup) {
            try {
                SecureKeyStore helper = createFingerprintHelper();
                // Calls isValid on the store entry for the resolved device id.
                helper.isValid(FingerprintAuthenticator.resolveDeviceId(getContext()));
            } catch (Exception e) {
                Log.e(TAG, BASE_ERROR_MESSAGE + FingerprintAuthenticator.resolveDeviceId(getContext()) + StringDecoder.decode(9264), e);
            }
        }
    }

    public void onHelperEvent(HelperEvent event) {
        // Code 0 shows the enrol-complete text; any other code first runs removeKey, then shows
        // the mapped message in a snackbar.
        if (event.getCode() == 0) {
            showErrorMessage(R.string.fingerprint_enroll_complete, false);
        } else {
            removeKey();
            showSnackbar(getErrorMessage(event.getCode()), false);
        }
    }

    /**
     * Asks the authenticator's ClassResolver for the capture fragment class and gives the session
     * a new instance; a null resolver or class leaves the session without a fragment.
     * Instantiation errors, or a class that is not an IXAFingerprintCaptureFragment, propagate to
     * startFingerprint's generic catch.
     */
    public void attachCaptureFragment(com.qualevik.sdk.device.FingerprintAuthenticator captureSession) throws IllegalAccessException, java.lang.InstantiationException {
        Class fingerprintCaptureFragmentClass;
        ClassResolver classResolver = AuthenticationManager.getInstance().getAuthenticator();
        if (classResolver != null) {
            // Look up the capture fragment class
            fingerprintCaptureFragmentClass = classResolver.getFactorClassByName(Authenticator.Factor.FINGERPRINT, Authenticator.Type.STANDARD, StringDecoder.decode(9266));

            // Create an instance of the resolved class
            if (fingerprintCaptureFragmentClass != null) {
                captureSession.setFragment((IXAFingerprintCaptureFragment)fingerprintCaptureFragmentClass.newInstance());
            }
        }
    }

    @Override
    public void onPause() {
        String msg = StringDecoder.decode(9267) + capturing + StringDecoder.decode(9268) + waiting + StringDecoder.decode(9269) + completed + StringDecoder.decode(9270) + isReady();
        final String TAG = StringDecoder.decode(9271);
        Log.d(TAG, msg);
        super.onPause();

        // Example: after a start (capturing and waiting both true), the first pause only clears
        // waiting. A second pause while capturing clears capturing; if the boolean argument is set
        // and the capture is neither completed nor ready, it ends with code 5 and returns with
        // waiting true; otherwise waiting ends false.
        if (capturing) {
            if (!waiting) {
                capturing = false;
                waiting = true;
                // Fail the capture if it is paused before it has completed
                if (getBooleanArg(StringDecoder.decode(9272), false) && !completed && !isReady()) {
                    Log.d(TAG,StringDecoder.decode(9273));
                    onHelperEvent(new HelperEvent(5));
                    sendResult(true, 5);
                    reportFailureWithDelay(5, getErrorMessage(5), getDelay());
                    return;
                }
            }
            waiting = false;
        }
    }

    @Override
    public void onResume() {
        String msg = StringDecoder.decode(9274) + completed + StringDecoder.decode(9275) + capturing + StringDecoder.decode(9276) + isSilentMode() + StringDecoder.decode(9277) + pendingStart + StringDecoder.decode(9278) + isViewVisible();
        final String TAG = StringDecoder.decode(9279);
        Log.d(TAG, msg);

        super.onResume();
        // Restarts only a silent-mode capture that is visible, armed by onVisibilityChanged, and
        // neither running nor finished; the flags are set after the call, so capturing is true
        // even when startFingerprint failed early.
        if (!completed && !capturing && isSilentMode() && isViewVisible() && pendingStart) {
            startFingerprint();
            waiting = true;
            capturing = true;
        }
    }

    @Override
    public void onStop() {
        final String BASE_ERROR_MESSAGE = StringDecoder.decode(9280);
        final String TAG = StringDecoder.decode(9281);

        String msg = StringDecoder.decode(9282) + completed + StringDecoder.decode(9283) + keyNeedsCleanup;
        Log.d(StringDecoder.decode(9284), msg);

        super.onStop();
        // An enrolment that stops before completing runs the same isValid call as removeKey;
        // failures are logged and do not escape.
        if (keyNeedsCleanup && !completed) {
            try {
                SecureKeyStore helper = createFingerprintHelper();
                helper.isValid(FingerprintAuthenticator.resolveDeviceId(getContext()));
            } catch (Exception e) {
                Log.e(TAG, BASE_ERROR_MESSAGE + FingerprintAuthenticator.resolveDeviceId(getContext()) + StringDecoder.decode(9285), e);
            }
        }
    }
}
