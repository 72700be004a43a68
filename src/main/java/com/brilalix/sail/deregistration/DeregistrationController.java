/*
 * Runs UAF deregistration as a chain of background AsyncTasks and reports the outcome to an
 * IUafDeregistrationCallback. startDeregistration guards on inProgress, resets the shared fields
 * and launches DeregistrationRunTask. That task clears local attestation and preference state and,
 * for a targeted request, builds a deregistration message from stored key items and collects
 * matching SDK authenticators. Its handleResult then picks the next step:
 * DeregistrationProtocolOperation, NonceRefreshTask, LocalCleanupTask, or an immediate finish.
 * Completion and failure paths clear inProgress before invoking the callback.
 */
package com.brilalix.sail.deregistration;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.brilalix.sail.attestation.AttestationUtils;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.storage3.MigrationHelper;
import com.brilalix.sail.fido4.SecurePreferences;
import com.brilalix.sail.id.AuthenticatorSession;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.id.SharedPreferenceStore;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.storage3.ItemDao;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.brilalix.sail.security2.SecurityManager;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafDeregistrationCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.FactorHelper;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

/**
 * Entry point for deregistration commands
 *
 */

public class DeregistrationController implements DeregistrationService {

    /**
     * This is set true when a run starts and false on the completion and failure paths. While it
     * is true, startDeregistration ignores new requests without calling their callback.
     */
    public boolean inProgress = false;

    /**
     * Holds the deregistration message built by buildResult. It is null when no stored item
     * matched, and handleResult then skips the protocol step.
     */
    public String deregistrationResult;
    /**
     * Holds the SDK Authenticator objects added by collectAuthenticator. The list is created
     * lazily, so it stays null when no matched item passes the embedded/ADoS check, and
     * NonceRefreshTask is then not run.
     */
    public List authenticators;

    /**
     * The authenticatorId argument is passed on as appId, so buildResult narrows the key lookup to
     * items that match both facetId and this value.
     */
    @Override
    public void deregisterKey(String facetId, String authenticatorId, IUafDeregistrationCallback callback) {
        startDeregistration(facetId, authenticatorId, false, callback);
    }

    @Override
    public void deregisterAll(IUafDeregistrationCallback callback) {
        // There is no facet or app filter, and cleanupOnly is true. The run task clears local
        // state and skips buildResult, so handleResult, finding deregistrationResult still null,
        // goes on to LocalCleanupTask.
        startDeregistration(null, null, true, callback);
    }

    /**
     * First stage of every run. doInBackground returns null on success or an Error, and
     * onPostExecute routes that value on the main thread.
     */
    public class DeregistrationRunTask extends AsyncTask<Void, Void, Error> {
        public final String facetId;
        public final String appId;
        public boolean cleanupOnly;
        public final IUafDeregistrationCallback callback;

        public DeregistrationRunTask(
                final String facetId, final String appId,
                boolean cleanupOnly, final IUafDeregistrationCallback callback) {
            super();
            // A null or empty facetId falls back to the facet id derived from the application
            // context, so buildResult queries with the caller's own facet.
            if ((facetId == null) || (facetId.length() == 0)) {
                this.facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
            }
            else {
                this.facetId = facetId;
            }
            this.appId = appId;

            this.cleanupOnly = cleanupOnly;
            this.callback = callback;
        }

        @Override
        public Error doInBackground(Void... params) {
            return runDeregistration(params);
        }

        /**
         * Exceptions become a returned Error rather than being thrown, because AsyncTask hands the
         * return value to onPostExecute. A UafProcessingException keeps its specific error, and
         * anything else becomes UNEXPECTED_ERROR.
         */
        public Error runDeregistration(Void... params) {
            Logger2.logDebug(StringDecoder.decode(2192));
            try {
                // These resets run for both targeted and deregisterAll requests, and they run
                // before any key lookup.
                AttestationUtils.reset();
                clearPreferences();
                SharedPreferenceStore.clearTemporaryKeys();

                MigrationHelper.isUpgraded();

                // For deregisterAll, stored items are not turned into a protocol message here;
                // LocalCleanupTask purges them later instead.
                if (! cleanupOnly) {
                    buildResult(facetId, appId, cleanupOnly);
                }
            }
            catch (UafProcessingException ex) {
                Logger2.logError(StringDecoder.decode(2194) + ex.getError() + StringDecoder.decode(2195));
                return ex.getError();
            }
            catch (Exception ex) {
                Logger2.logError(StringDecoder.decode(2193));
                Logger2.logError(Logger2.stackTraceToString(ex));
                return Error.UNEXPECTED_ERROR;
            }

            return null;
        }

        /**
         * Removes four fixed keys from the default SharedPreferences. apply() updates the
         * in-memory copy at once and writes to disk in the background.
         */
        public void clearPreferences() {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
            SharedPreferences.Editor editor = prefs.edit();

            editor.remove(StringDecoder.decode(2196));
            editor.remove(StringDecoder.decode(2197));
            editor.remove(StringDecoder.decode(2198));
            editor.remove(StringDecoder.decode(2199));
            editor.apply();
        }

        /**
         * Runs on the main thread. If there is an error and cleanupOnly is set, the wipe still
         * proceeds through LocalCleanupTask after a warning. If there is an error otherwise, the
         * call fails. With no error and a built message, the message goes to a fresh
         * DeregistrationProtocolOperation. With no message, the run either cleans up or completes
         * immediately.
         */
        public void handleResult(Error error) {
            if (error != null) {
                if (cleanupOnly) {
                    Logger2.logWarn(StringDecoder.decode(2200) + error + StringDecoder.decode(2201));
                    LocalCleanupTask cleanupTask = new LocalCleanupTask(callback);
                    cleanupTask.execute();
                }
                else {
                    inProgress = false;
                    callback.onUafDeregistrationFailed(error.getCode(), error.getMessage());
                }
            }
            else {
                if (deregistrationResult != null) {
                    DeregistrationProtocolOperation deregistrationClient = new DeregistrationProtocolOperation();
                    // This wrapper intercepts the protocol result so that inProgress is cleared,
                    // or the nonce step started, before the caller is told.
                    deregistrationClient.deregisterAaid(deregistrationResult, new IUafDeregistrationCallback() {
                        @Override
                        public void onUafDeregistrationComplete() {
                            // If no matched item had an embedded/ADoS authenticator, for example
                            // two items whose aaids fail isEmbeddedOrAdos, the list stays null and
                            // completion is reported directly.
                            if (authenticators == null) {
                                inProgress = false;
                                Logger2.logDebug(StringDecoder.decode(18070));
                                callback.onUafDeregistrationComplete();
                            }
                            else {
                                // NonceRefreshTask reports completion or failure to the original
                                // callback itself, and it also clears inProgress.
                                NonceRefreshTask nonceTask = new NonceRefreshTask(callback);
                                nonceTask.execute();
                            }
                        }

                        @Override
                        public void onUafDeregistrationFailed(int errorCode, String errorMessage) {
                            inProgress = false;
                            Logger2.logDebug(StringDecoder.decode(18071));
                            callback.onUafDeregistrationFailed(errorCode, errorMessage);
                        }
                    });
                }
                else {
                    if (cleanupOnly) {
                        LocalCleanupTask cleanupTask = new LocalCleanupTask(callback);
                        cleanupTask.execute();
                    }
                    else {
                        inProgress = false;
                        callback.onUafDeregistrationComplete();
                    }
                }
            }
        }

        @Override
        public void onPostExecute(Error result) {
            handleResult(result);
        }

        @Override
        public void onCancelled() {
            inProgress = false;
            Logger2.logError(StringDecoder.decode(2202));
            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(),
                    StringDecoder.decode(2203));
        }
    }

    /**
     * Wipes locally stored credential data. In this controller it is started only when cleanupOnly
     * is set, and always from DeregistrationRunTask.handleResult.
     */
    public class LocalCleanupTask extends AsyncTask<Void, Void, Error> {
        public final IUafDeregistrationCallback callback;

        public LocalCleanupTask(final IUafDeregistrationCallback callback) {
            this.callback = callback;
        }

        /**
         * Creates a secure key store provider for the given authenticator.
         * @param authenticatorId the authenticator title; if null then a default value is used
         * @return the created provider
         * @throws SecurityFactoryException if the provider cannot be created
         */
        public SecureKeyStore sendCommand(String authenticatorId) throws SecurityFactoryException {
            String repairValue = (authenticatorId == null) ? StringDecoder.decode(2207) : authenticatorId;

            FidoSdkContext context = FidoSdkContext.getInstance();
            Bundle params = new Bundle();
            // The Bundle carries three fixed settings plus the title. A SecurityFactoryException
            // from createProvider reaches the per-item catch in runLocalCleanup.
            params.putString(StringDecoder.decode(2208), StringDecoder.decode(2209));
            params.putString(StringDecoder.decode(2210), repairValue);
            params.putBoolean(StringDecoder.decode(2211), true);
            SecureKeyStore secureKeyStore = SecurityFactory.createProvider(context.getContext(), params);
            return secureKeyStore;
        }

        /**
         * Perform local cleanup to purge credentials from the device.
         */
        public Error runLocalCleanup(Void... params) {

            Logger2.logDebug(StringDecoder.decode(2214));

            try {
                // Order matters. Local data is cleared first, then each key is visited, then the
                // key table, config and FactorHelper state are wiped.
                SecurePreferences.clearValue();

                ItemDao keyConfig = FidoSdkContext.getInstance().getKeyConfig();
                Item[] itemArray = keyConfig.listAll();
                // Each stored item gets its own provider, built from its title, and isValid is
                // called with its decoded key id. A failure for one item is only logged, so one
                // bad key does not stop the wipe.
                for (Item finalItem : itemArray) {
                    // Decoding happens outside the inner try. An exception here reaches the outer
                    // catch, which ends the loop early and returns UNEXPECTED_ERROR.
                    String keyId = UafMessageUtils.uafDecodeKeyId(finalItem.getKey());

                    try {
                        Logger2.logDebug(StringDecoder.decode(2215) + finalItem.getKey() + StringDecoder.decode(2216) + finalItem.getNote());
                        SecureKeyStore store = sendCommand(finalItem.getTitle());
                        store.isValid(keyId);
                    } catch (Exception ignored) {
                        Logger2.logWarn(StringDecoder.decode(2217) + keyId + StringDecoder.decode(2218) + ignored.getMessage());
                    }
                }

                Logger2.logDebug(StringDecoder.decode(2219));
                // This runs only after the loop, because the loop reads its items from this same
                // table.
                keyConfig.deleteAll();

                Logger2.logDebug(StringDecoder.decode(2220));
                FidoSdkContext.getInstance().getConfig().clearAll();

                Logger2.logDebug(StringDecoder.decode(2221));
                FactorHelper.resetFactors(FidoSdkContext.getInstance().getContext());
            } catch (Exception ex) {
                Logger2.logError(StringDecoder.decode(2222));
                Logger2.logError(Logger2.stackTraceToString(ex));
                return Error.UNEXPECTED_ERROR;
            } finally {
                // clearStoredData runs on both success and failure. Its own exception is only
                // logged, so it cannot replace the Error already chosen for return.
                try {
                    Logger2.logDebug(StringDecoder.decode(2213));
                    SecurityManager.getInstance().clearStoredData(FidoSdkContext.getInstance().getContext());
                }
                catch (Exception ex) {
                    Logger2.logWarn(StringDecoder.decode(2212) + ex.getMessage());
                }
            }
            return null;
        }

        @Override
        public Error doInBackground(Void... params) {
            return runLocalCleanup(params);
        }

        /**
         * Clears inProgress first, then maps a null error to completion and a non-null Error to
         * failure with its code and message.
         */
        public void handleResult(Error error) {
            inProgress = false;
            if (error != null) {
                Logger2.logDebug(StringDecoder.decode(2223) + error);
                callback.onUafDeregistrationFailed(
                        error.getCode(),
                        error.getMessage());
            }
            else {
                Logger2.logDebug(StringDecoder.decode(2224));
                callback.onUafDeregistrationComplete();
            }
        }

        @Override
        public void onPostExecute(Error result) {
            handleResult(result);
        }

        @Override
        public void onCancelled() {
            inProgress = false;
            Logger2.logError(StringDecoder.decode(2225));
            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(),
                    StringDecoder.decode(2226));
        }

    }

    /**
     * Final stage, started only after protocol deregistration succeeded and at least one
     * authenticator was collected.
     */
    public class NonceRefreshTask extends AsyncTask<Void, Void, Error> {
        public final IUafDeregistrationCallback callback;

        public NonceRefreshTask(final IUafDeregistrationCallback callback) {
            super();
            this.callback = callback;
        }

        @Override
        public Error doInBackground(Void... params) {
            return runNonceRefresh(params);
        }

        /**
         * Any checked or runtime exception from refreshNonces becomes UNEXPECTED_ERROR.
         */
        public Error runNonceRefresh(Void... params) {
            Logger2.logDebug(StringDecoder.decode(2180));
            try {
                refreshNonces();
            } catch (Exception ex) {
                Logger2.logError(StringDecoder.decode(2181));
                Logger2.logError(Logger2.stackTraceToString(ex));
                return Error.UNEXPECTED_ERROR;
            }
            return null;
        }

        public void handleResult(Error error) {
            inProgress = false;
            if (error != null) {
                callback.onUafDeregistrationFailed(
                        error.getCode(),
                        error.getMessage());
            } else {
                Logger2.logDebug(StringDecoder.decode(2182));
                callback.onUafDeregistrationComplete();
            }
        }

        @Override
        public void onPostExecute(Error result) {
            handleResult(result);
        }

        @Override
        public void onCancelled() {
            inProgress = false;
            Logger2.logError(StringDecoder.decode(2183));
            callback.onUafDeregistrationFailed(
                    Error.UNEXPECTED_ERROR.getCode(),
                    StringDecoder.decode(2184)
            );
        }
    }

    /**
     * Passes a new random value to each standard authenticator collected
     * during deregistration.
     */
    public void refreshNonces()
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException
    {
        // Does nothing when collectAuthenticator added no authenticators.
        if (authenticators != null) {
            // One SecureRandom serves the whole loop, and each STANDARD authenticator gets its own
            // 64-bit draw.
            Random rand = new SecureRandom();
            for (Object obj : authenticators) {
                // The list is raw. An element that is not an Authenticator throws
                // ClassCastException, which runNonceRefresh turns into UNEXPECTED_ERROR.
                Authenticator auth = (Authenticator)obj;
                if (auth.getType() == Authenticator.Type.STANDARD) {
                    // The nonce is the decimal text of a signed long; for example, a draw of -42
                    // gives "-42". Authenticators of any other type are skipped.
                    String newNonce = new Long(rand.nextLong()).toString();
                    auth.isKeyValid(newNonce);
                }
            }
        }
    }

    /**
     * This starts an AsyncTask, and execute() must be invoked on the UI thread, so callers should
     * call this method from there.
     */
    public void startDeregistration(
            final String facetId, final String appId,
            boolean cleanupOnly, final IUafDeregistrationCallback callback) {

        // Fails at once with SDK_NOT_INITIALISED unless the SDK context reports isInitialising as
        // true. inProgress is not touched in that case.
        if (!FidoSdkContext.getInstance().isInitialising()) {
            callback.onUafDeregistrationFailed(Error.SDK_NOT_INITIALISED.getCode(), Error.SDK_NOT_INITIALISED.getMessage());
            return;
        }

        try {
            // A call made while a run is active launches no task and never invokes its callback.
            if (!inProgress) {
                inProgress = true;

                // These fields are reset so that values from a previous run cannot reach
                // handleResult or refreshNonces of this one.
                deregistrationResult = null;
                authenticators = null;

                DeregistrationRunTask deregistrationTask =
                        new DeregistrationRunTask(facetId, appId, cleanupOnly, callback);
                deregistrationTask.execute();
            }
        }
        catch (UafProcessingException ex) {
            // Resetting the flag keeps the controller from staying locked if creating or starting
            // the task throws.
            inProgress = false;
            Logger2.logError(StringDecoder.decode(13221) + ex.getError() + StringDecoder.decode(13222));
            callback.onUafDeregistrationFailed(ex.getError().getCode(), ex.getError().getMessage());
        }
        catch (Exception ex) {
            inProgress = false;
            Logger2.logError(StringDecoder.decode(13220));
            Logger2.logError(Logger2.stackTraceToString(ex));
            callback.onUafDeregistrationFailed(Error.UNEXPECTED_ERROR.getCode(), ex.getLocalizedMessage());
        }
    }

    /**
     * Only aaids that pass isEmbeddedOrAdos and have a registered session contribute. The
     * session's callback is cast to SdkAuthenticatorHolder; another callback type throws
     * ClassCastException, which runDeregistration reports as UNEXPECTED_ERROR.
     */
    public void collectAuthenticator(String aaid) {
        boolean isEmbedded = AuthenticatorRegistry.getInstance().isEmbeddedOrAdos(aaid);

        if (isEmbedded) {
            AuthenticatorSession session = AuthenticatorRegistry.getInstance().findByAaid(aaid);
            if (session != null) {
                SdkAuthenticatorHolder authHolder = (SdkAuthenticatorHolder)session.getCallback();
                if (authenticators == null) {
                    authenticators = new ArrayList();
                }
                authenticators.add(authHolder.getSdkAuthenticator());
            }
        }
    }

    /**
     * Each matching Item adds a request built from its note, used as the aaid, and its key. A
     * non-empty appId filters by facetId and appId together; otherwise facetId alone is used. For
     * example, deregisterKey(f, "", cb) takes the facetId-only branch.
     */
    public void buildResult(String facetId, String appId, boolean cleanupOnly) {
        List requests = new ArrayList();

        ItemDao keyConfig = FidoSdkContext.getInstance().getKeyConfig();
        if (cleanupOnly) {
            Item[] itemArray = keyConfig.listAll();
            for (Item finalItem : itemArray) {
                DeregistrationRequests.addAuthenticator(requests, finalItem.getNote(), finalItem.getKey());
            }
        } else {
            if (appId != null && !appId.isEmpty()) {
                Item[] itemArray = keyConfig.queryByKeys(facetId, appId);
                for (Item finalItem : itemArray) {
                    DeregistrationRequests.addAuthenticator(requests, finalItem.getNote(), finalItem.getKey());
                    collectAuthenticator(finalItem.getNote());
                }
            } else {
                Item[] itemArray = keyConfig.queryByKey(facetId);
                for (Item finalItem : itemArray) {
                    DeregistrationRequests.addAuthenticator(requests, finalItem.getNote(), finalItem.getKey());
                    collectAuthenticator(finalItem.getNote());
                }
            }
        }
        // With no matches, deregistrationResult stays null, so handleResult finishes or cleans up
        // without contacting any authenticator.
        if (requests.size() == 0) {
            deregistrationResult = null;
        }
        else {
            deregistrationResult = DeregistrationRequests.buildDeregistrationJsonForApp(requests, facetId);
        }
    }

}
