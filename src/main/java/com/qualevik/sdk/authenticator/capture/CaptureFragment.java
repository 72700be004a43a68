package com.qualevik.sdk.authenticator.capture;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.brilalix.sail.auth4.AuthPolicy;
import com.brilalix.sail.authui.BusyDialogs;
import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.authui.LocalEvents;
import com.brilalix.sail.authui.Stopwatch;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.support.CryptoHelper;
import com.brilalix.sail.support.ICryptoHelper;
import com.brilalix.sail.support.IMessageHandler;
import com.brilalix.sail.support.MessageHandlerFactory;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.util.EventReceiver;
import com.google.android.material.snackbar.Snackbar;

import decoder.StringDecoder;

/**
 * Base fragment for authenticator capture screens. Provides the common capture, attempt counting,
 * locking and result reporting logic.
 */
public abstract class CaptureFragment extends Fragment {

    /**
     * The callback the activity must implement
     */
    public CaptureCallback callback;
    public int timeoutMillis;
    public byte[] data;
    public byte[] challenge;
    public int dataLength;
    public int dataOffset;
    public boolean cancelled;
    /**
     * The same bundle collects results across attempts and is handed to both callbacks.
     */
    public Bundle resultBundle = new Bundle();
    public IMessageHandler errorMessages = MessageHandlerFactory.getInstance();
    public EventReceiver eventReceiver;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment; all
     * posted callbacks run there.
     */
    public Handler handler = new Handler();
    public int attemptCount = 0;
    /**
     * Static, so the count spans all capture fragments in the process.
     */
    public static int instanceCount = 0;
    public int pendingCount = 0;
    /**
     * Started in onStart; the elapsed time is written into the result bundle on success and on
     * failure.
     */
    public Stopwatch stopwatch = new Stopwatch(StringDecoder.decode(6116));
    public Object lock = new Object();
    public ICryptoHelper cryptoHelper = new CryptoHelper();
    public volatile boolean menuVisible = false;
    public boolean touchMonitoring = false;
    public AlertDialog dialog;
    public boolean dialogShown;
    public boolean authEnabled = true;
    public boolean ready;
    private volatile boolean destroyed = false;

    /**
     * Implemented by the hosting activity so that it learns whether the capture succeeded or failed.
     */
    public interface CaptureCallback {
        void onCaptureComplete(Bundle result);
        void onCaptureFailed(Bundle result, int errorCode, String text);
    }

    public enum ExplicitPermission {
        GRANTED,
        DENIED
    }

    public enum Delay {
        NONE,
        DEFAULT,
        SHORT,
        MEDIUM,
        LONG
    }

    public enum LockState {
        TEMPORARY,
        PERMANENT,
        MAX_ATTEMPTS
    }

    /**
     * Passed to showLockState; remaining is only meaningful for a temporary lock.
     */
    public class LockStatus {

        public final LockState state;
        public final int remaining;

        public LockStatus(LockState state, int remaining) {
            this.state = state;
            this.remaining = remaining;
        }

        public LockStatus(LockState state) {
            this(state, 0);
        }

        public LockState getState() {
            return state;
        }

    }

    /**
     * The android lifecycle callback called on activity creation.
     *
     * @param savedInstanceState the bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Registers the event receiver and, unless in silent mode, takes the activity as the callback.
     *
     * @param activity the activity that the fragment is hosted by
     * @throws ClassCastException if the activity does not implement {@link CaptureCallback}
     */
    @Override
    public void onAttach(Activity activity)	{
        super.onAttach(activity);
        destroyed = false;
        eventReceiver = createEventReceiver();
        LocalEvents.getInstance(getActivity()).register(eventReceiver);
        // In silent mode callback stays null. The null checks in performCapture and reportFailure,
        // and the silent check in the receiver, then skip every callback.
        if (isSilentMode()) return;

        try {
            // A host that does not implement CaptureCallback fails at attach time rather than at
            // first use.
            callback = (CaptureCallback) activity;
        } catch(ClassCastException e) {
            throw new ClassCastException(activity.toString() + StringDecoder.decode(6159));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each new view re-enables sending, which the send methods switch off.
        setAuthEnabled(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Creates the receiver for authenticator events addressed to this fragment's alias.
     * isResultValid() is only called when the event carries the flag that is checked first.
     *
     * @return the resultant event receiver object
     */
    public final EventReceiver createEventReceiver() {
        EventReceiver receiver = new EventReceiver() {
            @Override
            public void onEvent(final String name, Bundle args) {
                if (args != null) {
                    // (Only process event if it corresponds to the same alias)
                    String alias = args.getString(StringDecoder.decode(4311), null);
                    if (alias.equals(getAlias())) {
                        // Event has been received so unblock user
                        setScreenSecure(false);
                        setAuthEnabled(true);
                        if (name.equals(StringDecoder.decode(18192))) {
                            // Process the result in a sub-class
                            handleResult(args);
                        }
                        if (name.equals(StringDecoder.decode(4312))) {
                            boolean success = args.getBoolean(StringDecoder.decode(4310), false);
                            if (success) {
                                // A success the subclass rejects goes through the error path in
                                // handleResult and returns early. The session data is kept, no
                                // completion request is sent and the callback is not invoked.
                                if (!isResultValid(args)) {
                                    handleResult(args);
                                    return;
                                }
                            }
                            clearSessionData();
                            // timeoutMillis is set only by startCaptureWithData, so a success
                            // event after any other start completes with no delay. Failure events
                            // always use 0, both for the completion request and for the callback.
                            long delay = (success ? getTimeout(CaptureFragment.this) : 0);
                            sendTimeoutRequest(delay);
                            if (success) {
                                // The message shown on success is dataOffset, which
                                // startCaptureWithData fills from its message argument; 0 shows
                                // nothing.
                                showMessageAsync(getMessageId(CaptureFragment.this));
                            }
                            if (!isSilentMode()) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onCaptureComplete(getResultBundle());
                                    }
                                }, delay);
                            }
                        }
                    }
                }
            }
        };
        return receiver;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sending is switched off before the receiver is unregistered, so late sends from this
        // fragment do nothing.
        setAuthEnabled(false);
        destroyed = true;
        if (eventReceiver != null) {
            LocalEvents.getInstance(getActivity()).unregister(eventReceiver);
        }
    }

    /**
     * Starts the capture with no messages after the given delay.
     *
     * @param delay the delay to wait before calling back
     */
    public void startCaptureAfter(Delay delay) {
        startCaptureAfter(getDelayMillis(delay));
    }

    /**
     * Starts the capture with no messages, completing after the given time.
     *
     * @param timeout the delay in milliseconds
     */
    public void startCaptureAfter(int timeout) {
        startCapture(0, 0, timeout);
    }

    @Override
    public void onStart() {
        super.onStart();

        cancelled = false;
        stopwatch.start();

        if(!isSilentMode()) {
            // Call onReady
            onReady();
        }

        // Determine if touch monitoring is required
        touchMonitoring = AuthPolicy.getInstance().isRequireUserPresence();

        if(touchMonitoring) {
            registerTouchListener();
        }
    }

    private void registerTouchListener() {
        // Touches that arrive while the window is obscured are rejected and the user is warned
        // once with an alert.
        CaptureActivity.TouchListener touchListener = new CaptureActivity.TouchListener() {
            @Override
            public boolean handleTouch(MotionEvent event) {

                boolean result = true;
                if ((event.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) == MotionEvent.FLAG_WINDOW_IS_OBSCURED) {
                    // The alert appears only once per dialogShown cycle. The flag is cleared only
                    // in onActivityResult for request code 0, so until then obscured touches get
                    // false without a new alert.
                    if (!isDialogShown(CaptureFragment.this)) {
                        showObscureWindowAlert();
                        setDialogShown(CaptureFragment.this, true);
                    }
                    result = false;
                }
                return result;
            }
        };
        // Register the custom touch listener with the host activity.
        if(getActivity() instanceof CaptureActivity) {
            CaptureActivity host = (CaptureActivity)getActivity();
            host.registerMyOnTouchListener(touchListener);
        }
    }

    /**
     * Dismisses the obscured window alert when a result arrives for request code 0.
     *
     * @param requestCode The request code originally supplied to startActivityForResult().
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 0) {
            // Closes the alert created by showObscureWindowAlert and allows it to be shown again.
            dialog.dismiss();
            dialogShown = false;
        }
    }

    /**
     * Called when the visibility of the fragment changes. Does nothing by default.
     *
     * @param visible true if visible, otherwise false
     */
    public void onVisibilityChanged(boolean visible) {
        // Default implementation
    }

    /**
     * Records the menu visibility and notifies the fragment once its view is visible.
     *
     * @param visible true if visible, otherwise false
     */
    @Override
    public void setMenuVisibility(boolean visible) {

        super.setMenuVisibility(visible);

        this.menuVisible = visible;
        if (visible) {
            // Fragment is visible
            if (isViewVisible()) {
                // View also visible so handle it
                onVisibilityChanged(true);
                // onStart also calls onReady when not in silent mode, so onReady can run more than
                // once for one display.
                onReady();
            } else {
                // View not yet visible so wait until it is
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Poll for whether fragment visible or not
                            while (!isViewVisible() && menuVisible && !destroyed) {
                                synchronized (getLock(CaptureFragment.this)) {
                                    getLock(CaptureFragment.this).wait(500L);
                                }
                            }

                        } catch (Exception e) {
                            // If the wait is interrupted the error is logged and the UI callback
                            // is still posted.
                            Log.e(StringDecoder.decode(17189), StringDecoder.decode(17190) + e.getMessage());
                        }

                        // Now view is visible so call handler from UI thread
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The menu visibility may have been turned off while polling, so
                                // it is checked again on the handler thread.
                                if (menuVisible && !destroyed) {
                                    onVisibilityChanged(true);
                                    onReady();
                                }
                            }
                        });
                    }
                }).start();
            }
        } else {
            // Fragment is not visible
            if (isViewVisible()) {
                // View was previously visible so handle it now
                onVisibilityChanged(false);
            }
        }
    }

    /**
     * Whether the fragment is added, attached, not being removed and visible.
     *
     * @return true if the view is visible, otherwise false
     */
    public boolean isViewVisible() {
        return isAdded() && !isDetached() && !isRemoving() && isVisible();
    }

    /**
     * Called when the fragment is ready for capture. Does nothing by default.
     */
    public void onReady() {
       // Default implementation is a no-op
    }

    /**
     * Shows an alert telling the user that the window is obscured.
     */
    public void showObscureWindowAlert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setTitle(R.string.obscure_window_alert_title);
        alertDialogBuilder.setMessage(R.string.obscure_window_alert_message);
        alertDialogBuilder.setPositiveButton(R.string.obscure_window_positive_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog = alertDialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Informs of whether the fragment is currently ready.
     *
     *  @return true if ready, otherwise false
     */
    public boolean isReady() {
        return this.ready;
    }

    /**
     * Sets whether the fragment is ready.
     *
     * @param value the value to set readiness to
     */
    public void setReady(boolean value) {
        this.ready = value;
    }

    /**
     * Performs the capture after the given delay if the fragment is added; in silent mode only while the menu is visible.
     *
     * @param delay the delay to use
     */
    public void performCaptureWithDelay(Delay delay) {
        if((getActivity() != null) && isAdded()) {
            if(isSilentMode()) {
                // In silent mode a capture only happens while the menu is visible; otherwise the
                // call does nothing.
                if(menuVisible) {
                    performCapture(getDelayMillis(delay));
                    return;
                }
            } else {
                performCapture(getDelayMillis(delay));
            }
        }
    }

    /**
     * Determines whether to attempt capture according to whether in silent mode and whether the fragment is visible.
     *
     * @param callback the message reference to display
     * @param resultPos the message reference to display on error
     * @param delay the delay to use
     */
    public void startCaptureWithDelay(int callback, int resultPos, Delay delay) {
        if((getActivity() != null) & (isAdded())) {
            if(isSilentMode()) {
                // Wait until fragment visible
                if(menuVisible) {
                    startCapture(callback, resultPos, getDelayMillis(delay));
                }
            } else {
                // Visibility of no immediate issue
                startCapture(callback, resultPos, getDelayMillis(delay));
            }
        }
    }

    /**
     * Starts the capture with no messages and the default delay.
     */
    public void startCapture() {
        startCapture(0, 0);
    }

    /**
     * Starts the capture with the default delay.
     *
     * @param message the message reference to display
     * @param resultPos the message reference to display on error
     */
    public void startCapture(final int message, final int resultPos) {
        // 500 ms is the same value as Delay.DEFAULT.
        startCapture(message, resultPos, 500);
    }

    /**
     * Starts a capture for the given data after the given delay.
     *
     * @param data the data to process
     * @param message the message reference to display
     * @param resultPos the message reference to display on error
     * @param delay the delay to use
     */
    public void startCaptureWithDataDelay(byte[] data, int message, int resultPos, Delay delay) {
        startCaptureWithData(data, message, resultPos, getDelayMillis(delay));
    }

    /**
     * Stores the data and messages and starts the capture immediately.
     *
     * @param dataBytes the data to process
     * @param message the message reference to display
     * @param resultPos the message reference to display on error
     * @param timeout the delay used when a timeout event is received
     */
    public void startCaptureWithData(final byte[] dataBytes, final int message, final int resultPos, final int timeout) {
        // Kept for the success event: timeoutMillis delays completion and dataOffset is the
        // success message. dataLength is the error message if data processing fails.
        timeoutMillis = timeout;
        data = dataBytes;
        dataLength = resultPos;
        dataOffset = message;
        // The capture itself starts without delay; the timeout only applies when the completion
        // event arrives.
        startCapture(message, resultPos, 0);
    }

    /**
     * Starts the capture, first creating a key for the transaction id if none exists.
     *
     * @param messageId the message reference to display
     * @param resultPos the message reference to display on error
     * @param timeout the delay to use
     */
    public void startCapture(final int messageId, final int resultPos, final int timeout) {

        final String optionKey = StringDecoder.decode(6148);

        boolean setScreenSecure = false;

        try {
            Bundle keystoreProperties = new Bundle();
            keystoreProperties.putString(StringDecoder.decode(6149), StringDecoder.decode(6150));

            String optionValue = getStringArg(optionKey, null);
            if (optionValue != null) {
                keystoreProperties.putString(optionKey, optionValue);
            }

            // Create the secure key store
            final SecureKeyStore keyStore = SecurityFactory.createProvider(getContext(), keystoreProperties);

            if(getAuthType() == Authenticator.Type.ADOS) {
                setScreenSecure = true;
                // For ADOS the busy indicator is shown here, and in this branch only a STANDARD
                // type hides it again.
                setScreenSecure(true);
            }

            // Check whether key exists
            if((getTransactionId() == null) || (keyStore.hasKey(getTransactionId()))) {
                if(getFactor() != Authenticator.Factor.SILENT) {
                    // getFactor() returns null for a missing or unknown factor, which also resets
                    // the count.
                    instanceCount = 0;
                }

                // Only STANDARD resets the stored attempt count and shows the start message before
                // capturing.
                if (getAuthType() == Authenticator.Type.STANDARD) {
                    resetAttemptCount();
                    setScreenSecure(false);
                    // Show the starting message
                    showMessageAsync(messageId);
                }

                // Perform the capture
                performCapture(timeout);

            } else {

                if (getAuthType() == Authenticator.Type.STANDARD) {
                    setScreenSecure = true;
                    setScreenSecure(true);
                }

                // The key is created off the calling thread, and performCapture then runs on this
                // worker thread as well.
                Runnable keyGen = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // No key exists for the transaction id yet, so create one
                            Bundle keyBundle = new Bundle();

                            String phKeyString = getStringArg(StringDecoder.decode(18180), null);
                            if (phKeyString != null) {
                                // The value is base 64 encoded
                                byte[] physicalKey = Base64.decode(phKeyString, Base64.DEFAULT);

                                keyBundle.putByteArray(StringDecoder.decode(18181), physicalKey);
                            }

                            // Create the key passing the decoded bytes in the bundle
                            keyStore.storeKey(getTransactionId(), keyBundle);

                            // A key password is added only when a physical key was supplied;
                            // without a server password the fixed fallback value is stored.
                            if (phKeyString != null) {
                                String serverPassword = keyStore.getAttestationJson(getTransactionId());
                                String passwordKey = StringDecoder.decode(18182);

                                if (serverPassword != null) {
                                    getResultBundle().putString(passwordKey, serverPassword);
                                } else {
                                    getResultBundle().putString(passwordKey, StringDecoder.decode(18183));
                                }
                            }

                            // Add public key to result bundle
                            String publicKey = Base64.encodeToString(keyStore.getPublicKey(getTransactionId()).getEncoded(), Base64.NO_WRAP);
                            getResultBundle().putString(StringDecoder.decode(18184), publicKey);

                            // Add account name to result bundle
                            getResultBundle().putString(StringDecoder.decode(18185), getAccountName());

                        } catch (Exception e) {
                            // Key creation failed, so the capture is never attempted. The user
                            // sees the resultPos message and error 2002 follows after 500 ms.
                            setScreenSecure(false);
                            reportException(e, resultPos);

                            reportError(2002, e.getLocalizedMessage(), 500L);

                            // Return as nothing more can be done
                            return;
                        }

                        try {
                            if (getAuthType() == Authenticator.Type.STANDARD) {
                                setScreenSecure(false);
                                // Show the starting message
                                showMessageAsync(messageId);
                            }

                            // Perform the capture
                            performCapture(timeout);

                        } catch (Exception e) {

                            setScreenSecure(false);
                            reportException(e, resultPos);

                            reportError(2002, e.getLocalizedMessage(), 500L);

                        }

                    }
                };

                Thread keyGenThread = new Thread(keyGen);
                keyGenThread.start();

            }
        } catch(Exception e) {

            // Hide the busy indicator only if this call showed it.
            if(setScreenSecure) {
                setScreenSecure(false);
            }

            reportException(e, resultPos);

            reportError(2002, e.getLocalizedMessage(), 500L);

            // Return as nothing more can be done
            return;
        }
    }

    /**
     * Shows or hides the busy indicator while the screen must not be used.
     *
     * @param secure whether to show the busy indicator
     */
    public void setScreenSecure(boolean secure) {
        setKeepScreenOn(secure);
    }

    /**
     * Shows the busy indicator on the hosting activity if true, otherwise hides it.
     *
     * @param secure whether to show the busy indicator
     */
    public void setKeepScreenOn(boolean secure) {

        if(secure) {
            BusyDialogs.showBusy(getActivity(), null);
        }
        else{
            BusyDialogs.hideBusy(getActivity());
        }

    }

    /**
     * Whether the result in the given event is acceptable.
     *
     * @param args the bundle containing the results of the capture
     * @return true by default
     */
    public boolean isResultValid(Bundle args) {
        return true;
    }

    /**
     * Enables or disables sending of authenticator events.
     *
     * @param enabled whether to enable sending
     */
    public void setAuthEnabled(boolean enabled) {
        authEnabled = enabled;
    }

    /**
     * Clears the lock and starts the capture after the given delay.
     *
     * @param message the message reference to display
     * @param resultPos the message reference to display on error
     * @param delay an enumeration representation of a desired delay
     */
    public void resetAndCaptureDelayed(int message, int resultPos, Delay delay) {
        resetAndCapture(message, resultPos, getDelayMillis(delay));
    }

    /**
     * Starts the capture of the authentication after the lock has been cleared.
     *
     * @param message the message reference to display
     * @param resultPos the message reference to display on error
     * @param timeout the delay in milliseconds
     */
    public void resetAndCapture(final int message, final int resultPos, final int timeout) {
        // The stored lock is cleared before starting so a locked user can capture again.
        AuthStore.getInstance(getContext()).unlock(getUsername());

        // Start the capture
        startCapture(message, resultPos, timeout);
    }

    /**
     * Copies the event into the extras and reports the error or the remaining retries.
     *
     * @param args the bundle containing information on the result
     */
    public void handleResult(Bundle args) {

        Bundle extras = getExtraBundle();
        if (extras == null && getArguments() != null) {
            extras = new Bundle();
            getArguments().putBundle(StringDecoder.decode(4283), extras);
        }
        if (extras != null) {
            extras.putAll(args);
        }

        int errorCodePrimary = getIntArg(StringDecoder.decode(6135), -1);
        int errorCode = getIntArg(StringDecoder.decode(6136), -1);

        // A value of -1 means the key is absent. Either code present counts as an error, and with
        // neither present error 2 is reported.
        if ((errorCodePrimary != -1) || (errorCode != -1)) {

            int remaining = getIntArg(StringDecoder.decode(6138), -1);

            // The specific code wins over the primary one when both are present.
            String errorText = getErrorText(errorCode, errorCodePrimary);

            // Zero attempts left reports max attempts. An absent count (-1) falls through to a
            // plain try-again message.
            if (remaining == 0) {
                reportError(2003, appendMaxAttemptsMessage(errorText), 500L);
            } else {
                handleFailureCount(remaining, errorText);
            }

        } else {
            reportError(2, StringDecoder.decode(6137), 500L);
        }
    }

    /**
     * Subclasses can override this to react to the remaining count; by default it only shows the
     * retry message.
     */
    public void handleFailureCount(int remaining, String errorText) {
        showRetryMessage(remaining, errorText);
    }

    /**
     * Shows the error text together with the number of retries left.
     *
     * @param remaining 0 or less if no more retries are known, otherwise the number of retries left
     * @param errorText description of the error
     */
    public void showRetryMessage(int remaining, String errorText) {

        String delimiter = StringDecoder.decode(6142);
        String message;

        // A count of 1 uses the singular text, more than 1 the plural with the number, and 0 or
        // less just asks to try again.
        if (remaining > 0) {
            if (remaining == 1) {
                message = errorText + delimiter + getContext().getString(R.string.retry_remaining);
                showSnackbar(message, false);
            } else {
                message = errorText + delimiter + getContext().getString(R.string.retries_remaining, remaining);
                showSnackbar(message, false);
            }
        } else {
            message = errorText + delimiter + getResources().getString(R.string.try_again);
            showSnackbar(message, false);
        }
    }

    /**
     * Retrieves the error text.
     *
     * @param errorCode the more specific error code, or -1
     * @param templateCode the code used when no specific one is given
     * @return the text description of the error
     */
    public String getErrorText(int errorCode, int templateCode) {
        return errorMessages.getMessage(getContext(), (errorCode != -1 ? errorCode : templateCode));
    }

    /**
     * Returns the extras bundle from the arguments.
     *
     * @return the extras bundle, or null
     */
    public Bundle getExtraBundle() {
        return getArguments() != null ? getArguments().getBundle(StringDecoder.decode(4283)) : null;
    }

    /**
     * Returns a string from the extras bundle.
     *
     * @param key the identifier for the data stored in the bundle
     * @return the String value stored in the bundle
     */
    public String getStringArg(String key, String defaultValue) {
        Bundle bundle = getExtraBundle();

        if (bundle != null) {
            return bundle.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns an integer parsed from a string in the extras bundle.
     *
     * @param key the identifier stored in the bundle
     * @return the value stored in the bundle
     */
    public int getIntArg(String key, int defaultValue) {
        String str;

        Bundle bundle = getExtraBundle();

        if(bundle != null) {
            // Values must be stored as strings. An int stored under the key reads as null here and
            // the default is returned.
            str = bundle.getString(key);
            if (str != null) {
                // Integer.valueOf throws NumberFormatException for text that is not a decimal
                // integer.
                defaultValue = Integer.valueOf(str);
            }
        }

        return defaultValue;
    }

    /**
     * Returns a boolean parsed from a string in the extras bundle.
     *
     * @param key the identifier stored in the bundle
     * @return the value stored in the bundle
     */
    public boolean getBooleanArg(String key, boolean defaultValue) {

        String str;

        Bundle bundle = getExtraBundle();

        if(bundle != null) {
            str = bundle.getString(key);
            if (str != null) {
                // Boolean.valueOf yields true only for "true" in any case; any other text gives
                // false.
                defaultValue = Boolean.valueOf(str);
            }
        }

        return defaultValue;
    }

    /**
     * Returns the result bundle.
     *
     * @return the result bundle
     */
    public Bundle getResultBundle() {
        return resultBundle;
    }

    /**
     * Returns the transaction id from the arguments.
     *
     * @return the transaction id
     */
    public String getTransactionId() {
        return getArguments() != null ? getArguments().getString(StringDecoder.decode(4313)) : null;
    }

    /**
     * Converts a delay into milliseconds.
     *
     * @return the delay in milliseconds
     */
    public int getDelayMillis(Delay delay) {
        // NONE is 0, SHORT 1.5 s, MEDIUM 2.5 s and LONG 3.5 s. DEFAULT and anything else give 500
        // ms.
        switch(delay) {

            case NONE: { return 0; }
            case SHORT: { return 1500; }
            case MEDIUM: { return 2500; }
            case LONG: { return 3500; }
            case DEFAULT:
            default: { return 500; }
        }
    }

    /**
     * Sends an update event for the given alias.
     *
     * @param alias the authenticator alias
     * @param args the bundle with the update data
     * @param delay the delay before sending
     */
    public void sendAuthUpdate(String alias, Bundle args, long delay) {

        if(isAuthEnabled()) {
            Log.d(StringDecoder.decode(6131), StringDecoder.decode(6132));
            // Now send event in a delayed fashion
            AbstractAuthenticator.sendSuccess(alias, args, delay);
        }
    }

    /**
     * Sends the result for a transaction.
     *
     * @param alias the authenticator alias
     * @param transactionMessage the transaction id
     * @param args the result bundle
     * @param delay the delay before sending
     */
    public void sendSignedRequest(String alias, String transactionMessage, Bundle args, long delay) {

        if(isAuthEnabled()) {
            Log.d(StringDecoder.decode(6127), StringDecoder.decode(6128));
            // Now send event in a delayed fashion
            AbstractAuthenticator.sendStatus(alias, transactionMessage, args, delay);

            // After one signed request, later sends are no-ops until setAuthEnabled(true) is
            // called again by onCreateView or by an incoming event for this alias.
            setAuthEnabled(false);
        }
    }

    /**
     * Sends the capture result. This can be delayed to allow a period for the user to see the result message.
     *
     * @param alias the authenticator alias
     * @param EventObjects the string array from the arguments
     * @param args the result bundle
     * @param delay the delay before sending
     */
    public void sendAuthRequest(String alias, String[] EventObjects, Bundle args, long delay) {
        if(isAuthEnabled()) {
            Log.d(StringDecoder.decode(6117), StringDecoder.decode(6118));
            // Now send event in a delayed fashion
            AbstractAuthenticator.sendChoices(alias, EventObjects, args, delay);

            // Block user from continuing with authentication until result received
            setAuthEnabled(false);
        }

    }

    /**
     * Sends a failure. This can be delayed to allow a period for the user to see the result message.
     *
     * @param alias the authenticator alias
     * @param errorCode the error code
     * @param errorDetails the error text
     * @param delay the delay before sending
     * @param topLevel whether sending is disabled afterwards
     */
    public void sendAuthFailure(String alias, int errorCode, String errorDetails, long delay, boolean topLevel) {
        if(isAuthEnabled()) {
            String message = StringDecoder.decode(6121) + !topLevel;
            Log.d(StringDecoder.decode(6122), message);
            // Now send event in a delayed fashion
            AbstractAuthenticator.sendError(alias, errorCode, errorDetails, delay);

            // Sending stays enabled only for failures that are not top level
            setAuthEnabled(!topLevel);
        }
    }

    public void sendTimeoutRequest(long delay) {
        if(isAuthEnabled()) {
            Log.d(StringDecoder.decode(6129), StringDecoder.decode(6130));

            // Now send event in a delayed fashion
            AbstractAuthenticator.sendComplete(delay);

            // Stop user from continuing with authentication period
            setAuthEnabled(false);
        }
    }

    /**
     * Records a capture attempt, reporting errors after the given delay.
     *
     * @param args the bundle containing result data
     * @param delay the delay to use
     */
    public void performCaptureAttemptDelayed(Bundle args, Delay delay) {
        performCaptureAttempt(args, getDelayMillis(delay));
    }

    /**
     * Increments the attempt count and sends an update. If the maximum number of attempts has been
     * reached, applies the lock, shows it and reports the error.
     *
     * @param args the bundle containing result data
     * @param timeout the delay used when reporting errors
     */
    public void performCaptureAttempt(Bundle args, int timeout) {

        // instanceCount is static and shared by every capture fragment. startCapture resets it
        // unless the factor is SILENT.
        instanceCount++;

        // Increment the attempt count
        attemptCount = incrementAttemptCount();

        onRetryStateChanged(attemptCount, isLastAttempt(attemptCount));

        // Add current attempt count to the result bundle
        getResultBundle().putInt(StringDecoder.decode(6163), attemptCount);

        Bundle result = new Bundle();

        // Add given bundle to our result bundle
        if(args != null) {
            result.putAll(args);
        }

        putAttemptState(result);

        // If current count equals the maximum attempts
        if (attemptCount >= getMaxAttempts()) {
            try {
                // Determine the type of lock
                Authenticator.Lock state = AuthStore.getInstance(getContext()).applyLock(getUsername());
                // Stays -1 unless the lock is temporary. putLockState only stores the value in
                // that case.
                int remaining = -1;

                // Only a temporary lock has a remaining duration
                if(state == Authenticator.Lock.TEMPORARY) {
                    remaining = AuthStore.getInstance(getContext()).getLockRemaining(getUsername());
                }

                putLockState(result, state, remaining);

                // Send state
                sendAuthUpdate(getAlias(), result, 0);

                // Reaching the maximum without a lock stores false.
                boolean locked = (state == Authenticator.Lock.TEMPORARY)
                        || (state == Authenticator.Lock.PERMANENT);
                getResultBundle().putBoolean(StringDecoder.decode(6164), locked);

                // Depending on the type of lock, respond accordingly
                if(state == Authenticator.Lock.TEMPORARY) {
                    // Authenticator is temporarily locked
                    LockStatus status = new LockStatus(LockState.TEMPORARY, remaining);
                    // Display the relevant alert to the user
                    showLockState(status);
                    reportError(7, getString(R.string.authenticator_locked_temp, remaining),
                            timeout);
                } else if(state == Authenticator.Lock.PERMANENT) {
                    // Authenticator is permanently locked
                    LockStatus status = new LockStatus(LockState.PERMANENT);
                    showLockState(status);
                    reportError(7, getString(R.string.authenticator_locked),
                            timeout);
                } else {
                    // Maximum attempts reached without a lock
                    showLockState(new LockStatus(LockState.MAX_ATTEMPTS));
                    reportError(2003, getString(R.string.authenticator_max_attempts),
                            timeout);
                }

            } catch (Exception e) {
                reportError(2001, e.getLocalizedMessage(), timeout);
            }
        } else {
            // Send event
            sendAuthUpdate(getAlias(), result, 0);
        }

        // This runs after every attempt, not only the last. Any lock found, including one set
        // elsewhere, zeroes both the stored and the in-memory count.
        if(checkAndClearLock()) {
            // The counter was cleared so reset the attempts
            attemptCount = 0;
        }

    }

    /**
     * Shows the message for a permanent lock or for reaching the maximum attempts.
     *
     * @param status the lock status
     */
    public void showLockState(LockStatus status) {
        // TEMPORARY shows nothing here; its message with the remaining time goes through
        // reportError.
        switch (status.getState()) {
            case PERMANENT:
                showErrorMessage(R.string.authenticator_locked, false);
                return;
            case MAX_ATTEMPTS:
                showErrorMessage(R.string.authenticator_max_attempts, false);
                return;
            default:
                return;
        }
    }

    /**
     * Clears the attempt counter if the authenticator is locked.
     *
     * @return true if the authenticator is locked, otherwise false
     */
    public boolean checkAndClearLock() {
        // If reading the lock state throws, the authenticator is treated as permanently locked, so
        // the counter is cleared and true is returned.
        Authenticator.Lock state = Authenticator.Lock.PERMANENT;

        try {
            state = AuthStore.getInstance(getContext()).getLockState(getUsername());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any other state, such as UNLOCKED, leaves the counter untouched.
        if ((state == Authenticator.Lock.TEMPORARY) || (state == Authenticator.Lock.PERMANENT)) {
            ContextUtil.putInt(getContext(), getCounterKey(), 0);
            return true;
        }

        return false;
    }

    /**
     * Called after each attempt. Does nothing by default.
     *
     * @param attemptCount the current attempt count
     * @param finalAttempt whether this is the third of more than three attempts
     */
    public void onRetryStateChanged(int attemptCount, boolean finalAttempt) {

    }

    /**
     * Decides the finalAttempt flag given to onRetryStateChanged.
     */
    public boolean isLastAttempt(int attemptCount) {
        // True only on the third attempt when more than three are allowed. With the default of 5,
        // attempt 3 is flagged; with a maximum of 3, no attempt ever is.
        return ((getMaxAttempts()) > 3)
                && (attemptCount == 3);
    }
    /**
     *
     * @param state the constructed result bundle
     */
    public void putAttemptState(Bundle state) {
        state.putInt(StringDecoder.decode(6123), attemptCount);
        // Attempts left, for example 5 - 2 = 3. The value goes negative if the stored count has
        // passed the maximum.
        state.putInt(StringDecoder.decode(6124), (getMaxAttempts() - attemptCount));
        state.putInt(StringDecoder.decode(6125), instanceCount);
        // The attempt state always records UNLOCKED under its own key. The actual lock is added by
        // putLockState only when the maximum is reached.
        state.putString(StringDecoder.decode(6126), Authenticator.Lock.UNLOCKED.toString());
    }

    /**
     *
     * @param state the constructed result bundle
     * @param lockState the lock state
     * @param remaining the remaining lock duration, only stored for a temporary lock
     */
    public void putLockState(Bundle state, Authenticator.Lock lockState, int remaining) {
        // Send state
        state.putString(StringDecoder.decode(6119), lockState.toString());

        if (lockState == Authenticator.Lock.TEMPORARY) {
            state.putInt(StringDecoder.decode(6120), remaining);
        }
    }


    /**
     * Completes the capture: clears the session in standard mode or processes the data otherwise,
     * stores the result, sends it and, in standard mode, calls back after the given time.
     *
     * @param timeout the delay in milliseconds
     */
    public void performCapture(long timeout) {

        // STANDARD needs no data processing. It clears the session, zeroes the in-memory count and
        // resets the store's failures, ignoring any error from the store.
        if(getAuthType() == Authenticator.Type.STANDARD) {
            clearSessionData();
            attemptCount = 0;

            try {

                AuthStore.getInstance(getContext()).resetFailures(getUsername());

            } catch (Exception e) {
                // Ignore failure
            }
        } else {
            try {

                // Every other type, including an unknown one where getAuthType() is null,
                // processes data and challenge into the result bundle.
                cryptoHelper.process(data, challenge, getExtraBundle(), getResultBundle());

            } catch(Exception e) {
                // dataLength holds the resultPos given to startCaptureWithData and is used here as
                // the error message.
                reportException(e, dataLength);
                reportError(2002, e.getLocalizedMessage(), 500L);
                return;
            }
        }

        // The completion time is stored as a string of epoch milliseconds.
        getResultBundle().putString(StringDecoder.decode(6133), String.valueOf(System.currentTimeMillis()));

        // Save duration in the bundle
        stopwatch.recordElapsed(resultBundle);
        // Store end result as more might be added after the callback
        AuthStore.saveBundle(getActivity(), StringDecoder.decode(6134), resultBundle);

        if(isAltMode()) {
            // Sending is scheduled 500 ms before the callback posted below, so the result goes out
            // before the activity hears of it. The default 500 gives a send delay of 0 and a
            // callback at 500; startCaptureWithData's delay of 0 passes -500.
            sendSignedRequest(getAlias(), getTransactionId(), resultBundle, timeout - 500L);
        } else {
            sendAuthRequest(getAlias(), getStringArrayArg(), resultBundle, timeout - 500L);
        }

        // In standard mode, complete the capture after the delay
        if((getAuthType() == Authenticator.Type.STANDARD) && (callback != null)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptureComplete(getResultBundle());
                }
            }, timeout);
        }
    }


    public void showSnackbar(String message, boolean dismiss) {
        // A null or empty message, or no attached activity, shows nothing.
        if((message != null) && (message.length() > 0) && (getActivity() != null)) {
            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),
                    message, dismiss ? Snackbar.LENGTH_INDEFINITE
                            : Snackbar.LENGTH_LONG);
            TextView textView =
                    snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            // Error text plus the retry suffix can exceed the default line limit, so up to five
            // lines are allowed.
            textView.setMaxLines(5);
            snackbar.show();
        }
    }

    /**
     * Posts to the handler so callers on the key generation thread can show messages.
     */
    public void showMessageAsync(final int value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showErrorMessage(value, false);
            }
        });
    }

    public void showErrorMessage(int errorCode, boolean canVanish) {
        // 0 means no message. startCapture() passes 0 and so shows nothing, and any other value
        // must be a string resource id.
        if((errorCode != 0) && (getActivity() != null)) {
            String alertMessage = getString(errorCode);
            showSnackbar(alertMessage, canVanish);
        }
    }

    /**
     * Returns the username from the arguments.
     *
     * @return the username
     */
    public String getUsername() {
        return getArguments() != null ? getArguments().getString(StringDecoder.decode(4284)) : null;
    }

    public String getAccountName() {
        String accountAlias = AuthStore.getAccountName(getContext(), getUsername());
        // Falls back to a fixed value when the store has no account name.
        accountAlias = (accountAlias != null ? accountAlias : StringDecoder.decode(6153));
        return accountAlias;
    }

    /**
     * Returns the alias from the arguments.
     *
     * @return the alias
     */
    public String getAlias() {
        return getArguments() != null ? getArguments().getString(StringDecoder.decode(4285)) : null;
    }

    /**
     * Returns the factor from the arguments.
     *
     * @return the Factor
     */
    public Authenticator.Factor getFactor() {

        Authenticator.Factor factor = null;

        String temp;

        if (getArguments() != null) {

            temp = getArguments().getString(StringDecoder.decode(4287));

            if(temp != null) {

                try {

                    // An unknown name leaves the factor null instead of throwing.
                    factor = Authenticator.Factor.valueOf(temp);

                } catch (IllegalArgumentException e) {
                    // No enum value for factor
                }
            }
        }

        return factor;
    }

    /**
     * Returns the authenticator type from the arguments.
     *
     * @return the AuthType
     */
    public Authenticator.Type getAuthType() {

        Authenticator.Type authType = null;

        String temp;

        if (getArguments() != null) {
            temp = getArguments().getString(StringDecoder.decode(4286));

            if(temp != null) {

                try {

                    // An unknown name leaves the type null, which matches neither STANDARD nor
                    // ADOS.
                    authType = Authenticator.Type.valueOf(temp);

                } catch (IllegalArgumentException e) {
                    // No enum value for type
                }

            }

        }
        return authType;
    }

    /**
     * Returns the string array from the arguments.
     *
     * @return the String array
     */
    public String[] getStringArrayArg() {
        return getArguments() != null ? getArguments().getStringArray(StringDecoder.decode(4309)) : null;
    }

    /**
     * Whether the transaction result is sent instead of the plain result.
     *
     * @return the boolean
     */
    public boolean isAltMode() {
        return getArguments() != null ? getArguments().getBoolean(StringDecoder.decode(4314), false) : false;
    }

    /**
     * Whether the fragment runs in silent mode.
     *
     * @return the boolean
     */
    public boolean isSilentMode() {
        // Without arguments, or without the flag, the fragment is not silent.
        return getArguments() != null ? getArguments().getBoolean(StringDecoder.decode(4288)) : false;
    }

    /**
     * Whether sending of authenticator events is enabled.
     *
     * @return the boolean
     */
    public boolean isAuthEnabled() {

        return authEnabled;
    }

    public void cancelCapture() {
        cancelled = true;

        // Cancellation is error 5 with no text. It is reported at once and disables further
        // sending.
        reportError(5, null, 0L);
    }

    /**
     * Shows the given message on the UI thread.
     *
     * @param e the exception
     * @param message the message reference to display
     */
    public void reportException(final Exception e, final int message) {

        // The exception is not shown; only the message resource is displayed, on the handler's
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {

                showErrorMessage(message, false);
            }
        });
    }

    /**
     * Reports a top level error and calls back after the given delay.
     *
     * @param errorId the error code
     * @param errorDetails the error text
     * @param delay the delay in milliseconds
     */
    public void reportError(int errorId, String errorDetails, long delay) {
        reportFailure(errorId, errorDetails, delay, true);
    }

    public void reportFailure(final int errorId, final String errorDetails, long delay, boolean topLevel) {
        // Code and text are stored before saving so the persisted bundle and the callback both
        // carry them.
        getResultBundle().putInt(StringDecoder.decode(6139), errorId);
        getResultBundle().putString(StringDecoder.decode(6140), errorDetails);

        // Store end result as more might be added after the callback
        if(resultBundle != null) {
            // Without an attached activity the failure bundle is not saved, but the failure is
            // still sent.
            if(getActivity() != null) {
                // Save duration in the bundle
                stopwatch.recordElapsed(resultBundle);
                AuthStore.saveBundle(getActivity(), StringDecoder.decode(6141), resultBundle);
            }
        }

        // The failure is sent 500 ms ahead of onCaptureFailed. reportError(..., 500L) sends with 0
        // and calls back at 500, while cancelCapture's 0 passes -500.
        sendAuthFailure(getAlias(), errorId, errorDetails, delay - 500L, topLevel);

        if(callback != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCaptureFailed(getResultBundle(), errorId, errorDetails);
                }
            }, delay);
        }
    }

    public void reportFailureWithDelay(int errorId, String errorDetails, Delay delay) {
        reportFailure(errorId, errorDetails, getDelayMillis(delay), true);
    }

    public void reportFailureDelayed(int errorId, String errorDetails, Delay delay, boolean topLevel) {
        reportFailure(errorId, errorDetails, getDelayMillis(delay), topLevel);
    }

    /**
     * Resets the stored attempt count to zero.
     */
    public void resetAttemptCount() {
        // Clear current attempt count
        ContextUtil.putInt(getContext(), getCounterKey(), 0);
    }

    /**
     * Increments the stored attempt count.
     *
     * @return the new attempt count
     */
    public int incrementAttemptCount() {
        // Get current attempt count
        String key = getCounterKey();
        // Read and written through ContextUtil under getCounterKey(). resetAttemptCount and
        // checkAndClearLock act on the same stored value.
        int count = ContextUtil.getInt(getContext(), key);

        // Increment current count
        count += 1;

        // Persist the new count
        ContextUtil.putInt(getContext(), key, count);

        return count;

    }

    /**
     * Returns the key under which the attempt count is stored.
     *
     * @return the key
     */
    public String getCounterKey() {
        // One fixed key for all instances, so every capture fragment shares a single stored count.
        return StringDecoder.decode(6152);
    }

    /**
     * Clears data stored during a session.
     */
    public void clearSessionData() {
        String[] keys = new String[4];
        String thirdKey = StringDecoder.decode(6143);
        String fourthKey = StringDecoder.decode(6144);
        keys[0] = StringDecoder.decode(6145);
        keys[1] = StringDecoder.decode(6146);
        keys[2] = thirdKey;
        keys[3] = fourthKey;
        AuthStore.removeKeys(getActivity(), StringDecoder.decode(6147), keys);
    }

    /**
     * Retrieves the maximum number of attempts, 5 unless given in the extras.
     *
     * @return the maximum number of attempts
     */
    public int getMaxAttempts() {
        // Five attempts unless the extras give a count as a string.
        return getIntArg(StringDecoder.decode(6160), 5);
    }

    /**
     * Appends the maximum attempts message to the given text.
     *
     * @param description the error text
     * @return the description to display to the user
     */
    public String appendMaxAttemptsMessage(String description) {
        // The separator is placed between the error text and the max attempts text.
        return description + StringDecoder.decode(6161) +
                getContext().getString(R.string.authenticator_max_attempts);
    }

    /**
     * Requests the given permission if it has not been granted.
     *
     * @param permission the permission
     * @param requestCode the request code
     * @return false if the permission was requested, otherwise true
     */
    public boolean requestPermissionIfNeeded(String permission, int requestCode) {

        if(getActivity() != null) {
            if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // The result arrives later through the fragment's permission callback; false tells
                // the caller to wait for it.
                requestPermissions(new String[]{permission}, requestCode);
                return false;
            }
        }

        return true;
    }

    /**
     * Static accessors let the anonymous classes reach these fields through an explicit instance.
     */
    public static Object getLock(CaptureFragment instance) {
        return instance.lock;
    }

    public static boolean isDialogShown(CaptureFragment instance) {
        return instance.dialogShown;
    }

    public static boolean setDialogShown(CaptureFragment instance, boolean val) {
        return instance.dialogShown = val;
    }

    public static int getMessageId(CaptureFragment instance) {
        return instance.dataOffset;
    }

    public static int getTimeout(CaptureFragment instance) {
        return instance.timeoutMillis;
    }
}
