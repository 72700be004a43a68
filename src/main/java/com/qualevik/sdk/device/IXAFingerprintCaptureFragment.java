/*
 * DialogFragment that acts as both the capture UI and the FingerprintListener of one session.
 * onCreate reads the flags and dialog arguments and creates a session with this fragment as
 * listener. onStart checks device security and enrolment, then starts authentication. Listener
 * callbacks update the icon and text through the main-thread handler and report results through
 * FingerprintAuthenticator's static send methods. onPause, the cancel button and onCancel release
 * the session.
 */
package com.qualevik.sdk.device;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilalix.sail.device.BaseAuthenticator;
import com.brilalix.sail.device.FingerprintListener;
import com.brilalix.sail.device.FingerprintSessionFactory;
import com.brilalix.sail.keystore.KeyStoreSigner;

import java.security.Signature;

import support.StringDecoder;

public class IXAFingerprintCaptureFragment extends DialogFragment implements FingerprintListener {

    public BaseAuthenticator session = null;

    /**
     * Passed to session.setMode in attachSession. The mode argument of createSession shadows this
     * field, so setMode gets the field's value (0 unless it was set beforehand), while the factory
     * gets the argument.
     */
    public int mode = 0;
    /**
     * Set only after authenticate is called and cleared by releaseSession.
     * FingerprintAuthenticator.sign reads it to ignore repeated calls.
     */
    public boolean authenticating = false;
    public TextView infoText;
    public ImageView iconView;

    public boolean useDialogLayout = false;
    public Signature signature = null;
    /**
     * Passed to session.cancel, so a release triggered by the user is told apart from one
     * triggered by a pause.
     */
    public boolean cancelled = false;

    public Handler handler = new Handler(Looper.getMainLooper());

    public IXAFingerprintCaptureFragment() {

    }

    public boolean isAuthenticating() {
        return authenticating;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Not cancelable, so the back key and outside touches do not cancel the dialog; the cancel
        // button is the exit.
        setRetainInstance(false);
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog);
        setCancelable(false);

        int mode = 0;
        // A missing argument reads as false and 0, giving the container layout and default flags.
        if (getArguments() != null) {
            useDialogLayout = getArguments().getBoolean(StringDecoder.decode(11179));
            mode = getArguments().getInt(StringDecoder.decode(11178));
        }

        createSession(mode);
    }

    public void setSignature(final Signature signature) {
        this.signature = signature;
    }

    @Override
    public void onStart() {
        super.onStart();
        checkPreconditions();
    }

    @Override
    public void onPause() {

        super.onPause();

        // Pausing stops the session, but the fragment dismisses itself only when it uses the
        // dialog layout.
        if (authenticating) {
            stopAndDismiss(useDialogLayout);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // With no session, or a session that draws its own UI, no view is built, infoText and
        // iconView stay null, and every text and icon update does nothing.
        if (session != null && !session.hasOwnUi()) {

            if (getDialog() != null) {
                getDialog().setTitle(getString(R.string.fingerprint_title));
            }

            final View view = inflater.inflate(useDialogLayout ? R.layout.daon_fingerprint_dialog_container : R.layout.daon_fingerprint_container, container, false);

            infoText = (TextView) view.findViewById(R.id.fingerprint_info);
            iconView = (ImageView) view.findViewById(R.id.fingerprint_icon);

            Button mCancelButton = (Button) view.findViewById(R.id.cancel_button);
            if (mCancelButton != null) {
                mCancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        cancelled = true;
                        // Releases the session without sending a result or dismissing the
                        // fragment.
                        releaseSession();
                    }
                });
            }

            final Button passwordButton = (Button) view.findViewById(R.id.password_button);

            if (passwordButton != null) {
                passwordButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Code 1010 reaches the signer's callback as onError.
                        sendResult(1010);
                    }
                });

                if (getArguments() != null) {

                    final int flags = getArguments().getInt(StringDecoder.decode(11178));
                    // Flag 0x80 shows the password button. Without arguments the layout's own
                    // visibility is kept.
                    if ((flags & 0x80) != 0) {
                        passwordButton.setVisibility(View.VISIBLE);

                    } else {
                        passwordButton.setVisibility(View.GONE);
                    }
                }
            }

            return view;

        } else {
            return null;
        }
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
        releaseSession();
    }

    @Override
    public void onFailed(final int errorCode) {
        // The error icon and text show for 1000 ms before the defaults return. The code then goes
        // out as a what=2 message, which ResultHandler turns into onWarning.
        showIconForDelay(R.drawable.ic_fingerprint_error, 1000);
        showInfoForDelay(R.string.fingerprint_failed, 1000);
        FingerprintAuthenticator.sendErrorCode(errorCode);
    }

    @Override
    public void onError(final int error, final CharSequence helpStr) {

        setIcon(R.drawable.ic_fingerprint_error);
        setInfoText(helpStr);

        // Once the fragment is detached, the error only updates the views and no result is sent.
        if (getActivity() == null) {
            return;
        }

        // Error 5, or having no text view, sends the result at once. Other errors wait 1600 ms so
        // the message stays readable.
        if (infoText != null && error != 5) {
            sendResultDelayed(error, 1600);

        } else {
            sendResult(error);
        }
    }

    @Override
    public void onSucceeded() {

        setIcon(R.drawable.ic_fingerprint_success);
        showInfoMessage(R.string.fingerprint_recognized);

        // session must be non-null here. The 1300 ms delay applies only when this fragment shows
        // its own success text.
        if (infoText != null && !session.hasOwnUi()) {
            sendResultDelayed(0, 1300);

        } else {
            sendResult(0);
        }
    }

    @Override
    public void onHelp(final int imageWidth, final CharSequence msg) {
        if (msg != null) {
            setInfoText(msg);

        } else {
            // With no message, the first argument is used as a string resource id.
            showInfoMessage(imageWidth);
        }
    }

    public void stopAndDismiss(final boolean dismiss) {
        releaseSession();
        if (dismiss) {
            dismiss();
        }
    }

    public final void releaseSession() {
        if (session != null) {
            session.cancel(cancelled);
        }
        authenticating = false;
    }

    public void sendResult(final int errorCode) {
        // Code 0 makes the signer complete signing; any other code becomes onError.
        FingerprintAuthenticator.sendHelpMessage(errorCode, getErrorMessage(errorCode));
        // In container mode the fragment was set not to show as a dialog, so it stays in place.
        if (getShowsDialog()) {
            dismiss();
        }
    }

    public final void sendResultDelayed(final int errorCode, final long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendResult(errorCode);
            }
        }, delay);
    }

    public final String getErrorMessage(final int errorCode) {
        // The same decoded text is returned for every code.
        return StringDecoder.decode(10205);
    }

    public final void checkPreconditions() {
        // Code 1002 is sent when the device is not secure. Code 1001 is sent when a session exists
        // but has no enrolled fingerprints.
        if (!KeyStoreSigner.isDeviceSecure(getActivity())) {
            sendResult(1002);

        } else if (session == null || session.hasEnrolledFingerprints()) {
            startAuthentication();

        } else {
            sendResult(1001);
        }
    }

    public void attachSession(final BaseAuthenticator session) {
        if (session == null) {
            sendResult(1);

        } else {

            if (session.hasOwnUi()) {
                // Runs from onCreate before the dialog exists, so the frameless transparent style
                // takes effect for sessions with their own UI.
                setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Transparent);
            }

            session.setMode(mode);
            session.setListener(this);
        }
    }

    public void createSession(final int mode) {
        this.session = FingerprintSessionFactory.create(getActivity(), mode);
        attachSession(session);
    }

    public final void startAuthentication() {

        setIcon(R.drawable.ic_fp_40px);
        showInfoMessage(R.string.fingerprint_info);

        if (session != null) {

            // signature stays null unless setSignature was called first, as the signer does before
            // showing the fragment.
            session.authenticate(signature, null);

            authenticating = true;
        }
    }

    public void setIcon(final int resourceId) {
        if (iconView != null) {
            // Removing the pending reset keeps a delayed restore from overwriting the icon set
            // here.
            iconView.removeCallbacks(resetIconTask);
            postIconResource(resourceId);
        }
    }

    public final void showIconForDelay(final int resId, final long delay) {
        if (iconView != null) {
            postIconResource(resId);
            // For example, onFailed shows the error icon, and 1000 ms later resetIconTask restores
            // the default icon.
            iconView.postDelayed(resetIconTask, delay);
        }
    }

    public final void postIconResource(final int resId) {
        // Posting through the main-looper handler makes the view change run on the main thread,
        // whichever thread the listener calls from.
        handler.post(new Runnable() {
            @Override
            public void run() {
                iconView.setImageResource(resId);
            }
        });
    }

    public void showInfoMessage(final int resId) {
        if (infoText != null) {
            // getHandler is null while the view is detached, and then no reset can be pending to
            // remove.
            if (infoText.getHandler() != null) {
                infoText.getHandler().removeCallbacks(resetInfoTask);
            }
            postInfoMessage(resId);
        }
    }

    public final void showInfoForDelay(final int resId, final long delay) {
        if (infoText != null) {
            postInfoMessage(resId);
            infoText.postDelayed(resetInfoTask, delay);
        }
    }

    public void setInfoText(final CharSequence info) {
        if (infoText != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    infoText.setText(info);
                }
            });
        }
    }

    public final void postInfoMessage(final int resId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                infoText.setText(resId);
            }
        });
    }

    /**
     * Restores the default prompt. showInfoForDelay schedules it, and showInfoMessage removes it
     * when it is still pending.
     */
    public Runnable resetInfoTask = new Runnable() {
        @Override
        public void run() {
            infoText.setText(R.string.fingerprint_info);
        }
    };

    /**
     * Restores the default icon. showIconForDelay schedules it and setIcon removes it.
     */
    private final Runnable resetIconTask = new Runnable() {
        @Override
        public void run() {
            iconView.setImageResource(R.drawable.ic_fp_40px);
        }
    };
}
