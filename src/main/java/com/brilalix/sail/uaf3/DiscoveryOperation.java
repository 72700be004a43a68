/*
 * Builds UAF discovery data, which lists the registered authenticators along with the SDK's vendor
 * label, version and supported UAF versions. The data comes either synchronously from
 * getDiscoveryData or asynchronously through startDiscovery. Both paths require the SDK context to
 * report initialising, call ConfigHolder.initWithExtensions(null) and then buildDiscoveryData. The
 * asynchronous path runs an AsyncTask that delivers its result to the stored callback.
 * discoverTask also serves as a busy flag, so only one asynchronous discovery runs at a time.
 */
package com.brilalix.sail.uaf3;

import android.os.AsyncTask;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.authselect.AuthenticatorService;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafDiscoverCallback;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.DiscoveryData;

import strings.StringDecoder;

public class DiscoveryOperation implements IUafClientOperation,
    DiscoverySource {
    /**
     * Non-null while an asynchronous discovery is running; cleared when it completes or is
     * cancelled.
     */
    public DiscoverTask discoverTask;
    /**
     * Receives the asynchronous result; replaced by each startDiscovery call that starts a task.
     */
    public IUafDiscoverCallback callback;

    @Override
    public void startDiscovery(IUafDiscoverCallback callback) {
        Logger2.logDebug(
                StringDecoder.decode(14065));
        Logger2.logDebug(StringDecoder.decode(14066));
        Logger2.logDebug(StringDecoder.decode(14065));

        // A call made while a task is running is only logged, and its callback is never invoked.
        if (discoverTask != null) {
            Logger2.logDebug(StringDecoder.decode(14068));
        } else {
            Logger2.logDebug(StringDecoder.decode(14067));
            // A null callback throws before any state changes.
            checkCallback(callback);
            // An SDK that is not initialising is reported through the callback straight away
            // instead of by throwing, and no task starts.
            if (!FidoSdkContext.getInstance().isInitialising()) {
                callback.onUafDiscoverFailed(
                        Error.SDK_NOT_INITIALISED.getCode(),
                        Error.SDK_NOT_INITIALISED.getMessage());
                return;
            }
            this.callback = callback;

            discoverTask = new DiscoverTask();
            discoverTask.execute();
        }

    }

    public DiscoveryData getDiscoveryData() {
        Logger2.logDebug(
                StringDecoder.decode(14059));
        Logger2.logDebug(StringDecoder.decode(14060));
        Logger2.logDebug(StringDecoder.decode(14059));

        // Unlike startDiscovery, this path throws UafProcessingException when the SDK is not
        // initialising.
        if (!FidoSdkContext.getInstance().isInitialising()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        ConfigHolder.initWithExtensions(null);
        // retrieve discovery data
        Logger2.logDebug(StringDecoder.decode(14061));
        DiscoveryData discoveryData = buildDiscoveryData();

        Logger2.logDebug(StringDecoder.decode(14062));
        logAuthenticators(discoveryData.getAvailableAuthenticators());
        Logger2.logDebug(
                StringDecoder.decode(14063));
        Logger2.logDebug(StringDecoder.decode(14064));
        Logger2.logDebug(
                StringDecoder.decode(14063));

        return discoveryData;
    }

    public DiscoveryData buildDiscoveryData() {
        Authenticator[] authenticators = AuthenticatorRegistry.getInstance()
                .getAllAuthenticators();
        AuthenticatorService sessionStore = FidoSdkContext
                .getInstance().getSessionStore();

        AuthenticatorReg[] regs;
        // An empty registry returns null, which becomes an empty registrations array, so the
        // discovery data never holds a null list.
        if (authenticators == null) {
            regs = new AuthenticatorReg[0];
        } else {
            regs = sessionStore.toRegistrations(authenticators);
        }
        DiscoveryData data = new DiscoveryData();
        data.setAvailableAuthenticators(regs);
        data.setClientVendor(FidoSdkContext.getInstance().getLabel());
        data.setClientVersion(FidoSdkContext.getInstance().getVersion());
        data.setSupportedUAFVersions(FidoSdkContext.getInstance().getSupportedVersions());
        return data;
    }

    public void logAuthenticators(Authenticator[] authenticators) {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(14069));
        // Appends each AAID followed by the same separator string, in array order.
        for (Authenticator reg : authenticators) {
            sb.append(reg.getAaid());
            sb.append(StringDecoder.decode(14070));
        }
        Logger2.logDebug(sb.toString());
    }

    /**
     * Throws a NullPointerException when the callback is null.
     */
    public final void checkCallback(IUafDiscoverCallback callback) {
        if (callback == null)
            throw new NullPointerException(StringDecoder.decode(14071));
    }

    /**
     * Runs discovery off the main thread and reports the result through onPostExecute. Any
     * Throwable is turned into UNEXPECTED_ERROR, so the callback always hears back unless the task
     * is cancelled.
     */
    public class DiscoverTask extends AsyncTask<Void, Void, Error> {

        public DiscoveryData discoveryData;

        @Override
        public Error doInBackground(Void... params) {
            return discoverInBackground(params);
        }

        public Error discoverInBackground(Void... params) {
            Logger2.logDebug(StringDecoder.decode(6067));

            try {
                ConfigHolder.initWithExtensions(null);
                // retrieve discovery data
                discoveryData = buildDiscoveryData();
                Logger2.logDebug(StringDecoder.decode(6068));
                logAuthenticators(discoveryData.getAvailableAuthenticators());
            } catch (Throwable e) {
                Logger2.logError(
                        StringDecoder.decode(6069));
                Logger2.logError(
                        Logger2.stackTraceToString(e));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        @Override
        public void onCancelled() {
            // Cancellation clears the busy flag without notifying the callback.
            discoverTask = null;
        }

        @Override
        public void onPostExecute(Error result) {
            notifyResult(result);
        }

        public void notifyResult(Error result) {
            // Cleared before the callback runs, so the callback itself can start a new discovery.
            discoverTask = null;

            Logger2.logDebug(StringDecoder.decode(6070));
            // Only code 0 counts as success; every other code goes to onUafDiscoverFailed together
            // with its message.
            if (result.getCode() == 0) {
                Logger2.logDebug(
                        StringDecoder.decode(6071));
                Logger2.logDebug(StringDecoder.decode(6072));
                Logger2.logDebug(
                        StringDecoder.decode(6071));
                callback.onUafDiscoverComplete(discoveryData);
            } else {
                Logger2.logError(
                        StringDecoder.decode(6073)
                                + result.getCode() + StringDecoder.decode(6074) + result.getMessage());
                callback.onUafDiscoverFailed(result.getCode(), result.getMessage());
            }
        }
    }

}
