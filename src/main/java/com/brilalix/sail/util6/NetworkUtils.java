package com.brilalix.sail.util6;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.auth5.PrefsStore;
import com.telletro.boc.authapp.task.RegistrationResponseTask;

import decoder.StringDecoder;

/**
 * Starts the soft-token (FIO) screens for the app and answers its network and registration
 * questions. Each screen reports back through onActivityResult under the request code used here.
 * The extras are put under the keys the started screen reads.
 */
public abstract class NetworkUtils {
    public static final String CHECK_POLICY = "com.telletro.boc.sotp.ui.CheckPolicyActivity";
    public static final String PRE_REGISTRATION = "com.telletro.boc.sotp.ui.PreRegistrationActivity";
    public static final String REGISTRATION = "com.telletro.boc.sotp.ui.RegistrationActivity";
    public static final String AUTH = "com.telletro.boc.sotp.ui.AuthActivity";
    public static final String AUTHENTICATION = "com.telletro.boc.sotp.ui.AuthenticationActivity";

    public static boolean isNetworkAvailable(Context context) {
        return com.brilalix.sail.util4.NetworkUtils.INSTANCE.isNetworkAvailable(context);
    }

    public static boolean isAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Device and FIDO readiness check: CheckPolicyActivity, request 41.
     */
    public static void startDeviceAuth(Activity activity) {
        activity.startActivityForResult(screen(activity, CHECK_POLICY), 41);
    }

    /**
     * Pre-registration of the soft token: PreRegistrationActivity returns the Base64 registration
     * request, request 61.
     */
    public static void startRegistration(String sessionId, String channel, String sessionData,
                                         String language, Activity activity) {
        Intent intent = screen(activity, PRE_REGISTRATION);
        intent.putExtra(StringDecoder.decode(12515), sessionId);
        intent.putExtra(StringDecoder.decode(12514), channel);
        activity.startActivityForResult(intent, 61);
    }

    /**
     * Registration with the server's registration data: RegistrationActivity, request 11.
     */
    public static void startFioBio01Flow(String seedWords, String pinLength, String flags,
                                         String transactionId, String regData, Activity activity) {
        Intent intent = screen(activity, REGISTRATION);
        intent.putExtra(StringDecoder.decode(894), seedWords);
        intent.putExtra(StringDecoder.decode(895), pinLength);
        intent.putExtra(StringDecoder.decode(896), flags);
        intent.putExtra(StringDecoder.decode(897), transactionId);
        intent.putExtra(StringDecoder.decode(911), regData);
        activity.startActivityForResult(intent, 11);
    }

    /**
     * FIO transaction authentication: AuthActivity, request 21.
     */
    public static void startFioFlow(String requestId, String deviceToken, String language,
                                    String fidoRequest, boolean skipIntro, boolean showCancel,
                                    boolean showTips, String pdfUrl, String tcUrl, String pcdUrl,
                                    Activity activity) {
        Intent intent = screen(activity, AUTH);
        intent.putExtra(StringDecoder.decode(14417), requestId);
        intent.putExtra(StringDecoder.decode(14418), deviceToken);
        intent.putExtra(StringDecoder.decode(14420), fidoRequest);
        intent.putExtra(StringDecoder.decode(14422), skipIntro);
        intent.putExtra(StringDecoder.decode(14423), showCancel);
        intent.putExtra(StringDecoder.decode(14424), showTips);
        intent.putExtra(StringDecoder.decode(14425), pdfUrl);
        intent.putExtra(StringDecoder.decode(14426), tcUrl);
        intent.putExtra(StringDecoder.decode(14427), pcdUrl);
        activity.startActivityForResult(intent, 21);
    }

    /**
     * Authentication screen for a login.
     */
    public static void startAuthRequest(String requestId, String sessionId, String authenticatorId,
                                        String usageCode, boolean showOtpDialog, boolean showInfo,
                                        boolean allowReset, String accountInfo, String deviceInfo,
                                        boolean forceRefresh, String optionsJson, Activity activity,
                                        int requestCode) {
        activity.startActivityForResult(authentication(activity, requestId, sessionId, authenticatorId,
                usageCode, showOtpDialog, showInfo, allowReset, accountInfo, deviceInfo, optionsJson),
                requestCode);
    }

    /**
     * Authentication screen for a transaction; the token id is the transaction.
     */
    public static void startTransactionRequest(String requestId, String sessionId, String authenticatorId,
                                               String usageCode, boolean showOtpDialog, boolean showInfo,
                                               boolean allowReset, String accountInfo, String deviceInfo,
                                               boolean showPin, String transactionInfo, Activity activity,
                                               int requestCode, boolean forceRefresh) {
        Intent intent = authentication(activity, requestId, sessionId, authenticatorId, usageCode,
                showOtpDialog, showInfo, allowReset, accountInfo, deviceInfo, null);
        intent.putExtra(StringDecoder.decode(14441), transactionInfo);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Checks the server's Base64 registration confirmation and informs the SDK of it. Throws
     * FidoAppException when it is missing or carries an error code.
     */
    public static void verifyFidoData(String confirmation) {
        new RegistrationResponseTask(confirmation).process();
    }

    /**
     * True once a registration stored its FIO id.
     */
    public static boolean isFidoRegistered(Context context) {
        if (FidoHolder.getContext() == null) {
            FidoHolder.setContext(context.getApplicationContext());
        }
        return !PrefsStore.isBlank(PrefsStore.getRegisteredFioId());
    }

    /**
     * Drops the stored soft-token state of this device.
     */
    public static void reset(Context context) {
        if (FidoHolder.getContext() == null) {
            FidoHolder.setContext(context.getApplicationContext());
        }
        // the values the screens' local wipe clears (FIO id, device, key, authenticator, policy, profile)
        PrefsStore.setUserData(null);
        PrefsStore.setDeviceData(null);
        PrefsStore.setKeyData(null);
        PrefsStore.setTokenData(null);
        PrefsStore.setPolicyData(null);
        PrefsStore.setStoredProfile(null);
        PrefsStore.clearPrefsAndNotify();
    }

    public static Intent screen(Context context, String className) {
        return new Intent().setClassName(context, className);
    }

    public static Intent authentication(Context context, String requestId, String sessionId,
                                        String authenticatorId, String usageCode,
                                        boolean showOtpDialog, boolean showInfo, boolean allowReset,
                                        String accountInfo, String deviceInfo, String optionsJson) {
        Intent intent = screen(context, AUTHENTICATION);
        intent.putExtra(StringDecoder.decode(14431), requestId);
        intent.putExtra(StringDecoder.decode(14432), sessionId);
        intent.putExtra(StringDecoder.decode(14433), authenticatorId);
        intent.putExtra(StringDecoder.decode(14434), usageCode);
        intent.putExtra(StringDecoder.decode(14435), showOtpDialog);
        intent.putExtra(StringDecoder.decode(14436), showInfo);
        intent.putExtra(StringDecoder.decode(14437), allowReset);
        intent.putExtra(StringDecoder.decode(14438), accountInfo);
        intent.putExtra(StringDecoder.decode(14439), deviceInfo);
        intent.putExtra(StringDecoder.decode(14440), optionsJson);
        return intent;
    }
}
