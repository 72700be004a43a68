/*
 * Adds fingerprint authentication in front of KeyStoreSigner signing. sign stores a static Handler
 * that wraps the caller's callback, then runs authentication through one of two paths. The first
 * is a native session with an inline listener. The second is a capture fragment, shown as a dialog
 * or placed into a container. Both paths report back through the static send methods as Messages.
 * ResultHandler passes a code of 0 on to the inherited sign, turns other codes into onError and
 * turns what=2 messages into onWarning.
 */
package com.qualevik.sdk.device;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.brilalix.sail.device.BaseAuthenticator;
import com.brilalix.sail.device.FingerprintListener;
import com.brilalix.sail.device.FingerprintSessionFactory;
import com.brilalix.sail.device.DeviceSecurity;
import com.brilalix.sail.keystore.KeyStoreSigner;
import com.brilalix.sail.keystore.SignCallback;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import support.StringDecoder;

public class FingerprintAuthenticator extends KeyStoreSigner {

    /**
     * Static and replaced on each sign call that proceeds, so results from any instance reach the
     * most recent callback. When it is null, every send is dropped.
     */
    public static Handler callbackHandler;

    public IXAFingerprintCaptureFragment fragment;
    public int containerId = 0;
    public Bundle options = new Bundle();

    public FingerprintAuthenticator(final Activity activity, final String alias, final String user, final int flags, final Bundle options)
            throws SecurityFactoryException, IOException, NoSuchAlgorithmException, CertificateException {
        // Bit 4 is added to the flags unless the sensor name matches the emulated one. For
        // example, flags 0 become 4 on a real sensor and stay 0 on the emulated one.
        super(activity, alias, user, isEmulatedSensor(activity) ? flags : (flags | 4), options);
        // containerId is still 0 here, so the default fragment keeps its dialog mode.
        setFragment(new IXAFingerprintCaptureFragment());
    }

    @Override
    public synchronized void sign(SignCallback callback) {

        // A call made during a fragment authentication returns at once: the callback is never
        // invoked and the handler is left as it was.
        if (fragment != null && fragment.isAuthenticating()) {
            // Authentication is already in progress
            return;
        }

        // The Handler binds to the calling thread's Looper, so sign must run on a thread that has
        // one, and results are delivered on that thread.
        FingerprintAuthenticator.callbackHandler = new Handler(new ResultHandler(callback));

        if (!hasKey()) {
            // Code 1005 reaches the callback as onError through ResultHandler.
            sendHelpMessage(1005, getResourceString(R.string.error_no_keys));

        } else {
            BaseAuthenticator session = FingerprintSessionFactory.create(context, getFlags());
            authenticateWith(session);
        }
    }

    public synchronized void cancelAuthentication(final boolean isInterrupted) {
        // Cancels through a new session from the factory, with the current flags, rather than a
        // stored one.
        BaseAuthenticator session = FingerprintSessionFactory.create(context, getFlags());
        if (session != null) {
            if (isNativeAuthAvailable(session)) {
                session.cancel(false);

            } else if (fragment != null) {
                fragment.stopAndDismiss(isInterrupted);
            }
        }
    }

    public void authenticateWith(final BaseAuthenticator session) {

        if (session == null) {
            // Code 1 is reported when the factory produced no session.
            sendHelpMessage(1, getResourceString(R.string.error_hw_unavailable));

        } else {

            try {
                // Any exception from here on, including key store failures, is reported as code
                // 1007.
                signature = keyStore.initSignature(getKeyAlias());

                if (isNativeAuthAvailable(session)) {
                    session.setListener(new FingerprintListener() {
                        @Override
                        public void onFailed(final int result) {
                            FingerprintAuthenticator.sendErrorCode(result);
                        }

                        @Override
                        public void onError(final int reason, final CharSequence msg) {
                            FingerprintAuthenticator.sendHelpMessage(reason, msg);
                        }

                        @Override
                        public void onSucceeded() {
                            // Code 0 makes ResultHandler call the inherited sign, which completes
                            // the signature.
                            FingerprintAuthenticator.sendHelpMessage(0, StringDecoder.decode(123));
                        }

                        @Override
                        public void onHelp(final int then, final CharSequence msg) {
                        }
                    });

                    session.authenticate(signature, options);

                } else {

                    if (session.hasEnrolledFingerprints()) {

                        // With flag 8 the signature is initialised a second time before the
                        // fragment receives it.
                        if ((getFlags() & 8) != 0) {
                            signature = keyStore.initSignature(getKeyAlias());
                        }

                        if (containerId == 0) {
                            showDialogFragment();

                        } else {
                            replaceWithFragment();
                        }

                    } else {

                        // With flag 0x40 the key validity check runs, but its result is discarded
                        // and code 1001 follows anyway.
                        if ((getFlags() & 0x40) != 0) {
                            if (keyStore.hasKey(getKeyAlias())) {
                                keyStore.isValid(getKeyAlias());
                            }
                        }

                        sendHelpMessage(1001, getResourceString(R.string.error_no_prints));
                    }
                }

            } catch (Exception e) {
                sendHelpMessage(1007, getResourceString(R.string.error_keys_invalidated));
            }
        }
    }

    public static void dispatchMessage(
            final FingerprintAuthenticator authenticator, final SignCallback listener, final int arg1, final CharSequence obj) {
        authenticator.deliverResult(listener, arg1, obj);
    }

    public static void sendErrorCode(final int errorCode) {

        if (FingerprintAuthenticator.callbackHandler != null) {

            // obtainMessage(int, Object) boxes the code as an Integer in obj, which ResultHandler
            // casts back for onWarning.
            Message m = FingerprintAuthenticator.callbackHandler.obtainMessage(2, errorCode);
            if (m != null) {
                m.sendToTarget();
            }
        }
    }

    public static void sendHelpMessage(final int error, final CharSequence msg) {

        if (FingerprintAuthenticator.callbackHandler != null) {

            // The error code travels in arg2 with arg1 fixed at 0, and the text travels in obj.
            Message m = FingerprintAuthenticator.callbackHandler.obtainMessage(1, 0, error, msg);
            if (m != null) {
                m.sendToTarget();
            }
        }
    }

    public static String getSensorName(final Context context) {
        BaseAuthenticator s = FingerprintSessionFactory.create(context, 0);
        if (s != null) {
            return s.getName();
        }
        // A fixed decoded name is returned when no session can be created.
        return StringDecoder.decode(11175);
    }

    public static boolean hasEnrolledPrints(final Context context) {
        BaseAuthenticator s = FingerprintSessionFactory.create(context, 0);
        return s != null && s.hasEnrolledFingerprints();
    }

    public static boolean canAuthenticate(final Context context) {
        return FingerprintAuthenticator.hasEnrolledPrints(context);
    }

    public static boolean isEmulatedSensor(final Context context) {
        // Comparing from the constant side means a null sensor name simply yields false.
        return StringDecoder.decode(11176).equals(FingerprintAuthenticator.getSensorName(context));
    }

    public static boolean hasEnrolledPrintsFor(final Context context, final int flags) {
        BaseAuthenticator s = FingerprintSessionFactory.create(context, flags);
        // Returns true when a session exists for these flags and reports itself supported;
        // enrolment is not checked.
        return s != null && s.isSupported();
    }

    public final boolean isNativeAuthAvailable(final BaseAuthenticator session) {
        // Native authentication is chosen when the session stands alone or device security is
        // enabled; otherwise the fragment path is used.
        return session.isStandalone() || DeviceSecurity.isEnabled();
    }

    public final void deliverResult(final SignCallback listener, final int errorCode, final CharSequence errorString) {
        // errorString is not used; only the code decides between signing and onError.
        if (errorCode == 0) {
            super.sign(listener);
        } else {
            listener.onError(errorCode);
        }
    }

    public void setFragment(final IXAFingerprintCaptureFragment fragment) {
        this.fragment = fragment;
        // Switches a new fragment to embedded mode only once a container has already been set.
        if (containerId != 0) {
            this.fragment.setShowsDialog(false);
        }
    }

    public void setContainerId(final int containerId) {
        this.containerId = containerId;
        // Requires fragment to be non-null; the constructor sets a default one.
        this.fragment.setShowsDialog(false);
    }

    public final void showDialogFragment() {

        if (context instanceof Activity) {

            final Activity activity = (Activity) context;

            final FragmentTransaction ft = activity.getFragmentManager().beginTransaction();

            // A fragment left from an earlier show under the same tag is removed in its own
            // committed transaction before the new show.
            final Fragment prev = activity.getFragmentManager().findFragmentByTag(StringDecoder.decode(11177));

            if (prev != null) {
                ft.remove(prev);
            }
            ft.commit();

            if (fragment != null) {
                final Bundle args = new Bundle();
                args.putInt(StringDecoder.decode(11178), getFlags());
                // This boolean makes the fragment inflate its dialog layout and dismiss itself on
                // pause.
                args.putBoolean(StringDecoder.decode(11179), true);
                fragment.setSignature(signature);
                fragment.setArguments(args);
                fragment.show(activity.getFragmentManager(), StringDecoder.decode(11177));
            }

        } else {
            // Code 1011 is reported when the context is not an Activity and so cannot host
            // fragments.
            sendHelpMessage(1011, getResourceString(R.string.error_activity_required));
        }
    }

    public final void replaceWithFragment() {

        if (context instanceof Activity) {

            final Activity activity = (Activity) context;

            if (fragment != null) {
                fragment.setSignature(signature);
                final FragmentManager fm = activity.getFragmentManager();

                final Bundle args = new Bundle();
                // Only the flags are passed, so the embedded fragment uses the non-dialog layout.
                args.putInt(StringDecoder.decode(11178), getFlags());

                fragment.setArguments(args);
                fm.beginTransaction().replace(containerId, fragment).commit();
            }

        } else {
            sendHelpMessage(1011, getResourceString(R.string.error_activity_required));
        }
    }

    /**
     * Inner, non-static class, so each instance is tied to the authenticator that created it and
     * reaches deliverResult through it.
     */
    public class ResultHandler implements Handler.Callback {

        public SignCallback listener;

        public ResultHandler(final SignCallback listener) {
            this.listener = listener;
        }

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    dispatchMessage(FingerprintAuthenticator.this, listener, msg.arg2, (CharSequence) msg.obj);
                    return true;
                case 2:
                    listener.onWarning((Integer) msg.obj);
                    return true;
                // what=3 is consumed without any effect; any other value is left unhandled.
                case 3:
                    return true;
                default:
                    break;
            }
            return false;
        }
    }
}
