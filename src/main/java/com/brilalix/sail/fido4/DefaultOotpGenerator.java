/*
 * Runs a UAF authentication whose assertions may carry a one-time password and reports the result
 * through an OOTPGenerationCallback. generate checks the inputs, keeps the caller's callback and
 * starts an AuthenticationTask. That task reads the encrypted policy from SecurePreferences on a
 * background thread, builds the request JSON, then on the main thread hands it to the launcher
 * with a ForwardingAuthenticationCallback. The forwarding callback relays UI events to the caller
 * and, on completion, takes OTP values from assertion extensions. getOtp is separate: it combines
 * the BundleCrypto period with the CryptoFactory clock to give the seconds left in the current
 * period.
 */
package com.brilalix.sail.fido4;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.auth3.AuthenticatorLauncher;
import com.brilalix.sail.monitor.ConnectivityMonitor;
import com.brilalix.sail.crypto.CryptoFactory;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IFidoSdk.OOTPGenerationMode;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils.OpDirection;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.brilalix.sail.logging.Logger2.logDebug;
import static com.brilalix.sail.logging.Logger2.logError;
import static com.brilalix.sail.logging.Logger2.stackTraceToString;
import static strings.StringDecoder.decode;

public class DefaultOotpGenerator implements IUafCancellableClientOperation, OotpGenerator
{
    /**
     * The caller's callback for the current request. generate sets it before validation so that
     * failures forwarded through authenticationCallback reach it. A later generate call replaces
     * it, and events from an earlier request then go to the newer caller.
     */
    public OOTPGenerationCallback callback;

    /**
     * A single instance is passed to every launch, and each of its methods reads callback at the
     * moment it runs.
     */
    public AuthenticationCallback authenticationCallback;

    /**
     * HTML escaping is off, so characters such as < > & = in the request JSON are written
     * literally instead of as unicode escapes.
     */
    public Gson gson;

    /**
     * The launcher from the latest valid generate call, kept so that cancelAuthenticationUI can
     * reach it.
     */
    public IUafCancellableClientOperation cancellableOperation;

    public DefaultOotpGenerator()
    {
        this.gson = new GsonBuilder().disableHtmlEscaping().create();
        this.authenticationCallback = new ForwardingAuthenticationCallback();
    }

    @Override
    public void generate(AuthenticatorLauncher launcher, String appId, String userName, IFidoSdk.AuthenticatorFilter filter, IFidoSdk.OOTPGenerationMode mode, OOTPGenerationCallback callback)
    {
        String logLine = decode(9025);
        logDebug(logLine);
        String message = decode(9026);
        logDebug(message);
        logDebug(logLine);
        // A null callback is rejected with an exception because no failure could be reported
        // without it.
        if (callback == null)
        {
            throw new NullPointerException(decode(9027));
        }

        this.callback = callback;
        if (this.isValidRequest(launcher, filter, mode))
        {
            // The launcher must also implement IUafCancellableClientOperation; otherwise this cast
            // throws ClassCastException to the caller.
            this.cancellableOperation = (IUafCancellableClientOperation) launcher;
            // The task starts only while the context reports isInitialising() as true. Otherwise
            // the caller gets SDK_NOT_INITIALISED and nothing runs.
            if (!FidoSdkContext.getInstance().isInitialising())
            {
                callback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
            }
            else
            {
                ConnectivityMonitor.getInstance().setOperation(null);
                // AsyncTask.execute has to be called from the main thread; the outcome comes back
                // in onPostExecute.
                new DefaultOotpGenerator.AuthenticationTask(launcher, appId, userName, filter, mode).execute(new Void[0]);
            }
        }
    }

    @Override
    public int getOtp()
    {
        int period;
        try
        {
            period = BundleCrypto.getStoredPeriod();
        }
        catch (Exception e)
        {
            // Any failure to read or parse the period, including a NumberFormatException, reaches
            // the caller as an unchecked exception.
            throw new RuntimeException(decode(9024), e);
        }

        // Converts the clock's millisecond time to whole seconds and drops the fraction.
        long seconds = CryptoFactory.getInstance().now().getTime() / 1000L;
        return computeOtp(seconds, period).code;
    }

    /**
     * Divides time into steps of period seconds: step is the index of the current step and code is
     * the seconds left in it, running from period down to 1. For seconds 100 and period 30, step
     * is 3 and code is 30 - (100 - 90) = 20. A period of 0 throws ArithmeticException.
     */
    public final DefaultOotpGenerator.OtpResult computeOtp(long seconds, int period)
    {
        DefaultOotpGenerator.OtpResult result = new DefaultOotpGenerator.OtpResult();
        long periodLength = (long)period;
        result.step = seconds / periodLength;
        long remaining = periodLength - (seconds - result.step * periodLength);
        result.code = (int)remaining;
        return result;
    }

    @Override
    public void cancelAuthenticationUI()
    {
        // Does nothing until a valid generate call has stored a launcher.
        if (this.cancellableOperation != null)
        {
            this.cancellableOperation.cancelAuthenticationUI();
        }

    }

    /**
     * Checks launcher, filter and mode in that order and reports the first null one as
     * UNEXPECTED_ERROR through authenticationCallback, which forwards to callback, so callback
     * must already be set. appId and userName are not checked and may be null.
     */
    public final boolean isValidRequest(final AuthenticatorLauncher launcher, final AuthenticatorFilter filter, final OOTPGenerationMode mode)
    {
        if (launcher == null)
        {
            logError(decode(9028));
            this.authenticationCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
            return false;
        }
        else if (filter == null)
        {
            logError(decode(9029));
            this.authenticationCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
            return false;
        }
        else if (mode == null)
        {
            logError(decode(9030));
            this.authenticationCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Passes each UI and failure event straight to the caller's current callback; only completion
     * gets its own handling here.
     */
    public class ForwardingAuthenticationCallback implements AuthenticationCallback
    {
        @Override
        public void onUserLockWarning()
        {
            DefaultOotpGenerator.this.callback.onUserLockWarning();
        }

        @Override
        public void chooseAccount(final AccountInfo[] accounts, final IChooseAccountCallback chooseCallback)
        {
            DefaultOotpGenerator.this.callback.chooseAccount(accounts, chooseCallback);
        }

        @Override
        public void chooseAuthenticator(final Authenticator[][] authenticators, final IChooseAuthenticatorCallback chooseCallback)
        {
            DefaultOotpGenerator.this.callback.chooseAuthenticator(authenticators, chooseCallback);
        }

        @Override
        public void displayTransaction(final Transaction transaction, final IDisplayTransactionCallback displayCallback)
        {
            DefaultOotpGenerator.this.callback.displayTransaction(transaction, displayCallback);
        }

        @Override
        public void onAuthenticationAttemptFailed(final Authenticator authenticator, final Bundle bundle)
        {
            DefaultOotpGenerator.this.callback.onAuthenticationAttemptFailed(authenticator, bundle);
        }

        @Override
        public void onChooseBackupAuthenticator(final BackupAuthenticatorInfo info)
        {
            DefaultOotpGenerator.this.callback.onChooseBackupAuthenticator(info);
        }

        @Override
        public void onPagedUIAuthenticatorsReady(final PagedUIAuthenticators authenticators)
        {
            DefaultOotpGenerator.this.callback.onPagedUIAuthenticatorsReady(authenticators);
        }

        @Override
        public void onServerData(final String serverData, final IServerDataAuthenticateCallback serverDataCallback)
        {
            DefaultOotpGenerator.this.callback.onServerData(serverData, serverDataCallback);
        }

        @Override
        public void onUafAuthenticationComplete(final String message)
        {
            // Each stays null unless an OTP-factor assertion carries the matching extension.
            String otp = null;
            String otpData = null;
            Authenticator[] authenticators = null;

            try
            {
                // Only the first response is used, and its assertions are walked in order.
                AuthenticationResponse[] responses = (AuthenticationResponse[])UafMessageUtils.validateUafMessage(message, OpDirection.Response, Operation.Auth);
                authenticators = new Authenticator[responses[0].assertions.length];
                int index = 0;

                while (true)
                {
                    if (index >= responses[0].assertions.length)
                    {
                        break;
                    }

                    String aaid = this.extractAaid(responses[0].assertions[index]);
                    // A null session or session callback makes the next line throw, and the
                    // Throwable handler reports that as UNEXPECTED_ERROR.
                    AuthenticatorSession session = AuthenticatorRegistry.getInstance().findByAaid(aaid);
                    authenticators[index] = session.getCallback().getAuthenticator();
                    // Extensions are read only for Embedded or ADoS providers whose SDK
                    // authenticator has the OTP factor. Short-circuit evaluation means the cast to
                    // SdkAuthenticatorHolder happens only after the type test passes.
                    if ((session.getRegistration().getType() == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded || session.getRegistration().getType() == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS) && ((SdkAuthenticatorHolder)session.getCallback()).getSdkAuthenticator().getFactor() == com.qualevik.sdk.authenticator.Authenticator.Factor.OTP)
                    {
                        Extension[] extensions = responses[0].assertions[index].exts;
                        int extensionCount = extensions.length;

                        for (int extensionIndex = 0; extensionIndex < extensionCount; ++extensionIndex)
                        {
                            Extension extension = extensions[extensionIndex];
                            // Compares the extension id with two decoded ids: the first fills otp
                            // and the second fills otpData, and any other id is ignored. The hash
                            // code narrows the choice and equals confirms it. A later match
                            // overwrites an earlier one, across assertions too, so the last one
                            // wins.
                            byte match = -1;
                            switch (extension.id.hashCode())
                            {
                                case -541688341:
                                    if (extension.id.equals(decode(116)))
                                    {
                                        match = 0;
                                    }
                                    break;
                                case 1258550051:
                                    if (extension.id.equals(decode(115)))
                                    {
                                        match = 1;
                                    }
                            }

                            switch (match)
                            {
                                case 0:
                                    otp = extension.data;
                                    break;
                                case 1:
                                    otpData = extension.data;
                            }
                        }
                    }

                    ++index;
                }
            }
            catch (final UafProcessingException e)
            {
                // Processing errors keep their own Error. Any other throwable, such as a null exts
                // array, a missing AAID tag or a TLV parse failure, becomes UNEXPECTED_ERROR
                // below. Both paths return before onOtpGenerated.
                Error error = e.getError();
                logError(decode(118) + error + decode(119));
                this.onUafAuthenticationFailed(e.getError());
                return;
            }
            catch (final Throwable t)
            {
                logError(decode(117));
                logError(stackTraceToString(t));
                this.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
                return;
            }

            String logLine = decode(120);
            logDebug(logLine);
            String completeMessage = decode(121);
            logDebug(completeMessage);
            logDebug(logLine);
            // otp and otpData stay null when no matching extension was found; a failure above
            // has already returned.
            DefaultOotpGenerator.this.callback.onOtpGenerated(otp, otpData, authenticators, new Bundle());
        }

        @Override
        public void onUafAuthenticationFailed(final Error error)
        {
            DefaultOotpGenerator.this.callback.onUafAuthenticationFailed(error);
        }

        /**
         * Decodes the URL-safe Base64 assertion, parses it as TLV and returns the bytes of the
         * AAID tag as a String in the platform default charset. A parse failure is rethrown as
         * RuntimeException. A missing AAID entry leaves entry null and throws
         * NullPointerException. Both reach the caller's Throwable handler.
         */
        public String extractAaid(final AuthenticatorSignAssertion assertion)
        {
            byte[] assertionBytes = Base64.decode(assertion.assertion, Base64.URL_SAFE);
            TlvInputStream input = new TlvInputStream(assertionBytes);
            TlvParser parser = new TlvParser();

            TlvMap tags;
            try
            {
                tags = parser.parse(input, false);
            }
            catch (Exception e)
            {
                String errorMessage = decode(114);
                logError(errorMessage);
                throw new RuntimeException(errorMessage, e);
            }

            TlvEntry entry = (TlvEntry)tags.getEntries().get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_AAID.id);
            byte[] value = entry.value;
            return new String(value);
        }
    }

    /**
     * The background step of generate. doInBackground builds the request JSON off the main thread
     * and stores it in requestJson. onPostExecute then runs on the main thread and either launches
     * the authenticator with that JSON or reports the Error. requestJson is set only on the
     * success path.
     */
    public class AuthenticationTask extends AsyncTask<Void, Integer, Error>
    {
        public final AuthenticatorLauncher launcher;
        public final String appId;
        public final String userName;
        public final AuthenticatorFilter filter;
        public final OOTPGenerationMode mode;
        public String requestJson;

        public AuthenticationTask(final AuthenticatorLauncher launcher, final String appId, final String userName, final AuthenticatorFilter filter, final OOTPGenerationMode mode)
        {
            this.launcher = launcher;
            this.appId = appId;
            this.userName = userName;
            this.filter = filter;
            this.mode = mode;
        }

        @Override
        public Error doInBackground(final Void... params)
        {
            try
            {
                // The decrypted policy written by ExtensionValueProvider. Null means nothing has
                // been stored, which is reported as NO_SUITABLE_AUTHENTICATOR.
                String policyJson = SecurePreferences.getValue();
                if (policyJson == null)
                {
                    logError(decode(1));
                    throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                }

                this.requestJson = this.buildRequestJson(policyJson);
                return Error.NO_ERROR;
            }
            catch (final UafProcessingException e)
            {
                Error error = e.getError();
                logError(decode(3) + error + decode(4));
                return e.getError();
            }
            catch (final Throwable t)
            {
                // Decryption errors, Gson parse errors and null or empty AAID arrays end here as
                // UNEXPECTED_ERROR.
                logError(decode(2));
                logError(stackTraceToString(t));
                return Error.UNEXPECTED_ERROR;
            }
        }

        /**
         * Wraps a single AuthenticationRequest, with header and policy, in a JSON array; this
         * string is what onPostExecute passes to the launcher.
         */
        public String buildRequestJson(final String policyJson)
        {
            AuthenticationRequest[] requests = new AuthenticationRequest[1];
            requests[0] = new AuthenticationRequest();
            requests[0].header = this.buildHeader();
            requests[0].policy = this.parsePolicy(policyJson);
            return DefaultOotpGenerator.this.gson.toJson(requests);
        }

        /**
         * Sets the Auth operation, protocol version 1.0 and the caller's appId, which may be null
         * or empty. Only SignWithOTP mode adds a one-element extension list with a fixed decoded
         * id and data; other modes send no header extensions.
         */
        public OperationHeader buildHeader()
        {
            OperationHeader header = new OperationHeader();
            header.op = Operation.Auth;
            header.upv = new Version(1, 0);
            header.appID = this.appId;
            if (this.mode == OOTPGenerationMode.SignWithOTP)
            {
                Extension[] extensions = new Extension[1];
                extensions[0] = new Extension();
                header.exts = extensions;
                Extension extension = header.exts[0];
                extension.id = decode(5);
                extension.data = decode(6);
            }

            return header;
        }

        /**
         * The accepted criteria come straight from the stored JSON. They are narrowed to stored
         * keys only when a userName was given; otherwise they are sent unchanged.
         */
        public Policy parsePolicy(final String policyJson)
        {
            Policy policy = new Policy();
            policy.accepted = DefaultOotpGenerator.this.gson.fromJson(policyJson, MatchCriteria[][].class);
            if (this.userName != null)
            {
                this.filterAcceptedCriteria(policy);
            }

            return policy;
        }

        /**
         * Keeps only the criteria sets in which every criteria has at least one stored key for its
         * first AAID, the facet and userName, and pins each such criteria to the first key found.
         * The criteria objects are changed in place. For sets [[A],[B,C]] with keys stored only
         * for A and B, [[A]] is kept; B's keyIDs is still written, but its set is dropped. If no
         * set survives, NO_SUITABLE_AUTHENTICATOR is thrown.
         */
        public void filterAcceptedCriteria(final Policy policy)
        {
            Map<String, Item[]> itemsByAaid = new HashMap<>();
            List<MatchCriteria[]> acceptedCriteria = new ArrayList<>();
            String facetId;
            // A null or empty appId falls back to the facet id derived from the app context.
            if (this.appId != null && this.appId.length() != 0)
            {
                facetId = this.appId;
            }
            else
            {
                facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
            }

            MatchCriteria[][] accepted = policy.accepted;
            int acceptedCount = accepted.length;
            int setIndex = 0;

            while (true)
            {
                if (setIndex >= acceptedCount)
                {
                    if (acceptedCriteria.size() != 0)
                    {
                        policy.accepted = acceptedCriteria.toArray(new MatchCriteria[acceptedCriteria.size()][]);
                        return;
                    }

                    logError(decode(10));
                    throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
                }

                MatchCriteria[] criteriaSet = accepted[setIndex];
                int criteriaIndex = 0;

                // a set is kept only when every criteria in it has a stored key
                while (true)
                {
                    if (criteriaIndex >= criteriaSet.length)
                    {
                        acceptedCriteria.add(criteriaSet);
                        break;
                    }

                    MatchCriteria criteria = criteriaSet[criteriaIndex];
                    Item[] items = this.lookupItems(itemsByAaid, criteria, facetId);
                    if (items == null || items.length == 0)
                    {
                        break;
                    }

                    criteria.keyIDs = new String[1];
                    // Only the first stored key is used; any further keys for the same AAID are
                    // left out of the request.
                    criteria.keyIDs[0] = items[0].getKey();
                    ++criteriaIndex;
                }

                ++setIndex;
            }
        }

        /**
         * Looks up keys by the criteria's first AAID and caches each result per AAID, so a
         * repeated AAID across sets queries the key store only once. Null and empty results are
         * cached as well. A null or empty aaid array throws, and doInBackground reports that as
         * UNEXPECTED_ERROR.
         */
        public Item[] lookupItems(final Map<String, Item[]> itemsByAaid, final MatchCriteria criteria, final String facetId)
        {
            Item[] items;
            if (itemsByAaid.containsKey(criteria.aaid[0]))
            {
                items = itemsByAaid.get(criteria.aaid[0]);
            }
            else
            {
                items = FidoSdkContext.getInstance().getKeyConfig().queryByFields(criteria.aaid[0], facetId, this.userName);
                itemsByAaid.put(criteria.aaid[0], items);
            }

            return items;
        }

        @Override
        public void onPostExecute(final Error error)
        {
            logDebug(decode(7));
            // Code 0 sends the built request to the launcher with authenticationCallback, so
            // results arrive in ForwardingAuthenticationCallback. Any other code goes straight to
            // the caller's failure callback.
            if (error.getCode() == 0)
            {
                this.launcher.launchAuthenticator(this.requestJson, null, this.filter, DefaultOotpGenerator.this.authenticationCallback);
            }
            else
            {
                logError(decode(8) + error.getCode() + decode(9) + error.getMessage());
                DefaultOotpGenerator.this.callback.onUafAuthenticationFailed(error);
            }
        }
    }

    /**
     * Result of computeOtp: the step index and the seconds remaining in that step.
     */
    public class OtpResult
    {
        public long step;
        public int code;
    }
}
