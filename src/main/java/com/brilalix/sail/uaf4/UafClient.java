/*
 * Takes a UAF response message and its operation code, checks it on a background AsyncTask, then
 * on the main thread hands messages back to client apps and reports results through the caller's
 * callback. notifyUafResult and notifyResult wrap the callback in a CallbackAdapter and call
 * processResponseTask. That method lets only one ProcessResponseTask run at a time, tracked
 * through currentTask, and clears the previous expiryWarnings and confirmationOtp. doInBackground
 * validates the message and then either runs registerAssertions or gathers warnings and the OTP,
 * depending on the response type and whether the code is 1200. handleResult then launches
 * completion intents, starts deregistrations through notifyRegistrationResult, and delivers the
 * gathered values.
 */
package com.brilalix.sail.uaf4;

import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Base64;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.fido.HeaderStore;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.DeregistrationInfo;
import com.brilalix.sail.id.DeregistrationOperation;
import com.brilalix.sail.id.OperationRegistry;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.brilalix.sail.uaf.EmbeddedAuthenticatorLoader;
import com.brilalix.sail.uaf2.UafIntents;
import com.brilalix.sail.uaf2.UafSession;
import com.brilalix.sail.uaf2.UafUtils;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IConfirmationOtpListener;
import com.qualevik.fido.client.sdk.core.INotifyResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback.ExpiryWarning;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.failure.UafTag;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.UafClientIdentifier;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

/**
 * Processes one UAF response message on a background task, removes the new keys that a failed
 * registration carries, then on the main thread launches completion intents, starts
 * deregistrations and reports expiry warnings and the confirmation OTP.
 */
public class UafClient implements IUafClientOperation, Notifier {
    /**
     * Non-null from execute until handleResult or onCancelled clears it; while it is set,
     * processResponseTask drops new messages.
     */
    public ProcessResponseTask currentTask;
    public EmbeddedAuthenticatorLoader helper = new EmbeddedAuthenticatorLoader();
    /**
     * Written by doInBackground on the worker thread and read by handleResult on the main thread;
     * processResponseTask resets it before each run.
     */
    public ExpiryWarning[] expiryWarnings;
    /**
     * Plain text produced by decryptStoredValue; null means nothing is reported to
     * onConfirmationOTP.
     */
    public String confirmationOtp;
    /**
     * Kept across calls: a notify call with a null callback leaves the previous adapter in place
     * rather than clearing it.
     */
    public CallbackAdapter callback;
    public ResultListener listener = new DefaultResultListener();

    public class CallbackAdapter implements INotifyResultCallback {
        public INotifyUafResultCallback uafCallback;
        public IConfirmationOtpListener otpCallback;

        /**
         * Chosen by notifyUafResult; only uafCallback is filled here, so onConfirmationOTP does
         * nothing for adapters built this way.
         */
        public CallbackAdapter(INotifyUafResultCallback callback) {
            if (callback != null) {
                this.uafCallback = callback;
            }
        }

        /**
         * Both assignments compile only because INotifyResultCallback is a subtype of both
         * listener interfaces, so one object serves expiry warnings and the OTP.
         */
        public CallbackAdapter(INotifyResultCallback callback) {
            if (callback != null) {
                this.uafCallback = callback;
                this.otpCallback = callback;
            }
        }

        @Override
        public void onConfirmationOTP(String s) {
            if (otpCallback != null) {
                otpCallback.onConfirmationOTP(s);
            }
        }

        @Override
        public void onExpiryWarning(ExpiryWarning[] expiryWarnings) {
            if (uafCallback != null) {
                uafCallback.onExpiryWarning(expiryWarnings);
            }
        }

    }

    public class ProcessResponseTask extends AsyncTask<Void, Void, Error> {

        /**
         * Both branches in doInBackground test this against 1200. A registration response with
         * 1200, or an authentication response with any other code, therefore does neither step.
         */
        public final short operationCode;
        public final String message;
        /**
         * Set only for registration responses with a code other than 1200; handleResult uses it to
         * decide whether deregistrations start.
         */
        public RegistrationResponse registrationResponse;
        public ProcessResponseTask(String message, short operationCode) {
            this.message = message;
            this.operationCode = operationCode;
        }

        @Override
        public Error doInBackground(Void... params) {
            Logger2.logDebug(StringDecoder.decode(19174) + operationCode + StringDecoder.decode(19175));
            Error result = Error.NO_ERROR;
            try {
                UafProtocolMessageBase[] print;
                UafProtocolMessageBase response;

                // Validation also parses the message; the check below accepts exactly one message,
                // so the preferred-index lookup then picks from a single element.
                print = UafMessageUtils.validateUafMessage(message, UafMessageUtils.OpDirection.Response, null);
                if (print.length != 1) {
                    Logger2.logError(StringDecoder.decode(19176));
                    throw new UafProcessingException(Error.PROTOCOL_ERROR);
                }
                response = print[UafMessageUtils.getMostPreferredMessageIndex(print)];

                // Runs for every valid message before either branch, and both branches later read
                // settings through ConfigHolder.getStore().
                ConfigHolder.initWithExtensions(response.header.exts);

                // A registration the server did not accept (any code but 1200) has its new keys removed.
                if (response instanceof RegistrationResponse && operationCode != 1200) {
                    registrationResponse = (RegistrationResponse)response;
                    registerAssertions((RegistrationResponse)response);
                }

                // On an authentication response, reset the loader and collect warnings and the confirmation OTP.
                if (response instanceof AuthenticationResponse && operationCode == 1200) {
                    helper.provide(null);
                    // Warnings and the OTP are gathered only when some callback is registered,
                    // since handleResult calls it without a further null check.
                    if (callback != null) {
                        expiryWarnings = listener.getExpiryWarnings();
                        confirmationOtp = decryptStoredValue();
                    }
                }
            } catch (UafProcessingException e) {
                // The error carried by the exception becomes the task's result. Any other
                // throwable, including those rethrown by registerAuthenticator, ends as
                // UNEXPECTED_ERROR.
                Logger2.logError(StringDecoder.decode(19178) + e.getError() + StringDecoder.decode(19179));
                result = e.getError();
            } catch (Throwable t) {
                Logger2.logError(StringDecoder.decode(19177));
                Logger2.logError(Logger2.getStackTraceString(t));
                result = Error.UNEXPECTED_ERROR;
            }
            return result;
        }

        @Override
        public void onPostExecute(Error error) {
            handleResult(error);
        }

        @Override
        public void onCancelled() {
            currentTask = null;
        }

        /**
         * Each assertion is a base64url TLV block. Its AAID and key ID entries are read from it
         * and passed on, so a response with three assertions makes three registerAuthenticator
         * calls.
         */
        public void registerAssertions(RegistrationResponse response) throws SecurityFactoryException, IOException, CertificateException{
            TlvParser p = new TlvParser();
            for (AuthenticatorRegistrationAssertion assertion : response.assertions) {
                Logger2.logDebug(StringDecoder.decode(19188) + assertion.assertion);
                TlvMap tlv = p.parse(new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion)), true);
                String aaid = new String(((TlvEntry) tlv.getEntries().get(Integer.valueOf(UafTag.TAG_AAID.id))).value);
                byte[] keyId = ((TlvEntry) tlv.getEntries().get(UafTag.TAG_KEYID.id)).value;
                String appId = response.header.appID;
                // When the header has no app ID (null or ""), the facet ID of the SDK context
                // stands in, for example in the configuration lookup.
                if (appId == null || appId.length() == 0) {
                    appId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
                } else {
                    appId = response.header.appID;
                }
                registerAuthenticator(appId, aaid, keyId);
            }
        }

        /**
         * Reads a stored base64url string, decodes it and decrypts it with the session key pair's
         * private key. It returns null when either the stored value or the key pair is missing.
         * The bytes become a String in the platform default charset.
         */
        public String decryptStoredValue() throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
            String hashString = ConfigHolder.getStore().getValue(StringDecoder.decode(19180), null);
            KeyPair keyPair = UafSession.getInstance().getKeyPair();
            if (hashString != null && keyPair != null) {
                Cipher cipher = Cipher.getInstance(StringDecoder.decode(19181));
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                String decStr = new String(cipher.doFinal(Base64.decode(hashString, Base64.URL_SAFE)));
                return decStr;
            } else {
                return null;
            }
        }

        /**
         * A failure anywhere is logged with the AAID and encoded key, then rethrown to
         * doInBackground, which stops the loop over the remaining assertions.
         */
        public void registerAuthenticator(String appId, String aaid, byte[] keyId) throws SecurityFactoryException, IOException, CertificateException {
            // The key ID is encoded once so the log, the configuration lookup and the record's
            // removal all use the same form.
            final String key = UafMessageUtils.uafEncodeKeyId(keyId);
            Logger2.logDebug(StringDecoder.decode(19189) + aaid + StringDecoder.decode(19190) + key);
            try {
                com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType authenticatorType = AuthenticatorRegistry.getInstance().getAuthenticatorTypeByAaid(aaid);
                if (authenticatorType == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded || authenticatorType == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS) {
                    // Read the auto close setting only when at most one configuration exists for this app.
                    boolean autoCloseValue = false;
                    // Example: with two matching configurations the store is not read and
                    // autoCloseValue stays false; with zero or one, the stored text is parsed, and
                    // anything but "true" (ignoring case) gives false.
                    if (FidoSdkContext.getInstance().getKeyConfig().queryByKeys(aaid, appId).length <= 1) {
                        String autoCloseStr = ConfigHolder.getStore().getValue(StringDecoder.decode(19191), StringDecoder.decode(19192));
                        Logger2.logDebug(StringDecoder.decode(19193) + autoCloseStr);
                        autoCloseValue = Boolean.parseBoolean(autoCloseStr);
                    }
                    // validate receives the raw key ID bytes as a String, while the configuration
                    // lookup uses the encoded key, so the two forms must not be swapped.
                    Item data = FidoSdkContext.getInstance().getKeyConfig().findOne(aaid, key);
                    ((SdkAuthenticatorHolder) AuthenticatorRegistry.getInstance().getAuthenticatorInfo(aaid)).getSdkAuthenticator().validate(new String(keyId), data.getValue(), autoCloseValue);
                }
                // Runs for every authenticator type, but only after the type-specific step
                // succeeds; if that step throws, the key's record stays.
                FidoSdkContext.getInstance().getKeyConfig().setValue(aaid, key);
            } catch (Exception exception) {
                Logger2.logError(StringDecoder.decode(19194) + aaid + StringDecoder.decode(19190) + key);
                Logger2.logError(Logger2.getStackTraceString(exception));
                throw exception;
            }
        }

        /**
         * Clears currentTask first so a new message can be accepted even from inside the callbacks
         * below. A non-zero error code returns early, skipping intents, deregistrations and
         * callbacks.
         */
        public void handleResult(Error error) {
            currentTask = null;
            Logger2.logDebug(StringDecoder.decode(19182));
            if (error.getCode() != 0) {
                Logger2.logError(StringDecoder.decode(19186) + error.getCode() + StringDecoder.decode(19187) + error.getMessage());
                return;
            }

            try {
                // Each session entry maps a client identifier (key) to the message passed into
                // that client's completion intent.
                Set<Map.Entry<String, String>> entry = UafSession.getInstance().getEntries();
                if (entry.size() > 0) {
                    for (Map.Entry<String, String> aaidMap : entry) {
                        launchActivity(aaidMap.getValue(), operationCode, new UafClientIdentifier(aaidMap.getKey()));
                    }
                }
                // Deregistration needs both registered header entries and a registration kept by
                // doInBackground. An exception there is caught below, so the callbacks still run.
                if (HeaderStore.getShared().getEntries().size() > 0 && registrationResponse != null) {
                    notifyRegistrationResult(registrationResponse);
                }
            } catch (Exception e) {
                Logger2.logError(StringDecoder.decode(19183));
                Logger2.logError(Logger2.getStackTraceString(e));
            }
            Logger2.logDebug(StringDecoder.decode(19184));
            Logger2.logDebug(StringDecoder.decode(19185));
            Logger2.logDebug(StringDecoder.decode(19184));

            // An empty array counts as no warning.
            if (expiryWarnings != null && expiryWarnings.length > 0) {
                callback.onExpiryWarning(expiryWarnings);
            }

            if (confirmationOtp != null) {
                callback.onConfirmationOTP(confirmationOtp);
            }
        }
    }

    /**
     * Throws on the caller's thread before any task starts, after notify has already replaced the
     * callback.
     */
    private void checkNotNull(String arg) {
        if (arg == null) {
            throw new NullPointerException(StringDecoder.decode(6966));
        }
    }

    @Override
    public void notifyUafResult(String arg, short operationCode, INotifyUafResultCallback notifyUafResultCallback) {
        if (notifyUafResultCallback != null) {
            this.callback = new CallbackAdapter(notifyUafResultCallback);
        }
        processResponseTask(arg, operationCode);
    }

    @Override
    public void notifyResult(String arg, short operationCode, INotifyResultCallback notifyResultCallback) {
        if (notifyResultCallback != null) {
            this.callback = new CallbackAdapter(notifyResultCallback);
        }
        processResponseTask(arg, operationCode);
    }

    /**
     * Order matters: a running task silently drops the message, a null message throws, and the SDK
     * must report isInitialising() as true or the call only logs and returns.
     */
    public void processResponseTask(String msg, short operationCode) {
        Logger2.logDebug(StringDecoder.decode(6967));
        Logger2.logDebug(StringDecoder.decode(6968));
        Logger2.logDebug(StringDecoder.decode(6967));
        if (currentTask == null) {
            Logger2.logDebug(StringDecoder.decode(6969));
            checkNotNull(msg);
            if (!FidoSdkContext.getInstance().isInitialising()) {
                Logger2.logError(StringDecoder.decode(6970));
                return;
            }

            // Reset state information that will be reported via callbacks.
            expiryWarnings = null;
            confirmationOtp = null;

            // execute runs doInBackground on a worker thread and onPostExecute on the main thread.
            ProcessResponseTask responseTask = new ProcessResponseTask(msg, operationCode);
            this.currentTask = responseTask;
            responseTask.execute();
        } else {
            Logger2.logDebug(StringDecoder.decode(6971));
        }
    }

    /**
     * Failures are caught and logged here, so one client's problem does not stop handleResult from
     * launching the others.
     */
    public void launchActivity(String message, short operationCode, UafClientIdentifier identifier) {
        Logger2.logDebug(StringDecoder.decode(6972) + identifier.toString());
        try {
            // Create the completion intent.
            Intent intent = UafUtils.createCompletionIntent(message, operationCode, null);

            // Log the intent.
            UafIntents.logResponseIntent(intent);

            // Get the authenticator.
            com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry authenticatorHolder = OperationRegistry.getInstance().getOperation(identifier.toString());

            // Start the authenticator activity.
            if (authenticatorHolder != null && authenticatorHolder instanceof com.qualevik.fido.client.sdk.discovery.ClientIntentProvider) {
                com.qualevik.fido.client.sdk.discovery.ClientIntentProvider provider = (com.qualevik.fido.client.sdk.discovery.ClientIntentProvider) authenticatorHolder;
                intent.setComponent(new ComponentName(provider.getResolveInfo().activityInfo.packageName, provider.getResolveInfo().activityInfo.name));
                // Android requires this flag when an activity is started from a context that is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger2.logDebug(StringDecoder.decode(6973) + identifier.toString());
                FidoSdkContext.getInstance().getContext().startActivity(intent);
            } else {
                Logger2.logDebug(StringDecoder.decode(6974) + identifier.toString());
            }
        } catch (Throwable t) {
            Logger2.logError(StringDecoder.decode(6975));
            Logger2.logError(Logger2.getStackTraceString(t));
        }
    }

    /**
     * Each header entry key names an operation, and each one gets its own freshly built request. A
     * null operation throws out of the loop, skipping later entries. The callbacks only log.
     */
    public void notifyRegistrationResult(RegistrationResponse response) throws IOException {
        for (Map.Entry entry : (Set<Map.Entry>) HeaderStore.getShared().getEntries()) {
            OperationRegistry.getInstance().getOperation((String) entry.getKey()).startDeregistration(buildRegistrationRequest(response), new DeregistrationOperation.DeregistrationCallback() {
                @Override
                public void onComplete() {
                    Logger2.logDebug(StringDecoder.decode(19378) + (String) entry.getKey());
                }

                @Override
                public void onError(Error error) {
                    Logger2.logDebug(StringDecoder.decode(19379) + (String) entry.getKey() + StringDecoder.decode(19380) + error + StringDecoder.decode(19381));
                }
            });
        }
    }

    /**
     * The info's aaid field receives the header's app ID, or the facet ID when the app ID is null
     * or empty.
     */
    public DeregistrationInfo buildRegistrationRequest(RegistrationResponse response) throws IOException {
        DeregistrationInfo regReq = new DeregistrationInfo();
        if(response.header.appID != null && response.header.appID.length() != 0) {
            regReq.aaid = response.header.appID;
        } else {
            regReq.aaid = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
        }
        regReq.request = buildDeregistrationRequest(response);
        return regReq;
    }

    public DeregistrationRequest buildDeregistrationRequest(RegistrationResponse response) throws IOException {
        DeregistrationRequest dereqReq = new DeregistrationRequest();
        // The header object is shared, not copied, so the response's own header op also becomes
        // Dereg.
        dereqReq.header = response.header;
        dereqReq.header.op = Operation.Dereg;

        // Example: two assertions give two DeregisterAuthenticator entries in the same order, each
        // keyID encoded with uafEncodeKeyId as in registerAuthenticator; no assertions give an
        // empty array.
        List<DeregisterAuthenticator> da = new ArrayList<DeregisterAuthenticator>();
        TlvParser p = new TlvParser();
        for (AuthenticatorRegistrationAssertion assertion: response.assertions) {
            TlvInputStream tlvInput = new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion));
            TlvMap tlvMap = p.parse(tlvInput, true);
            String aaid = new String(((TlvEntry) tlvMap.getEntries().get(Integer.valueOf(UafTag.TAG_AAID.id))).value);
            byte[] keyId = ((TlvEntry) tlvMap.getEntries().get(UafTag.TAG_KEYID.id)).value;

            DeregisterAuthenticator nda = new DeregisterAuthenticator();
            nda.aaid = aaid;
            nda.keyID = UafMessageUtils.uafEncodeKeyId(keyId);

            da.add(nda);
        }

        dereqReq.authenticators = da.toArray(new DeregisterAuthenticator[da.size()]);
        return dereqReq;
    }
}
