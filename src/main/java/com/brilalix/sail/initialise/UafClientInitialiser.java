/*
 * Runs the SDK's asynchronous start-up: an AsyncTask stores UAF settings in the FidoSdkContext
 * singleton, assigns a persistent device ID, checks the license and collects root, debug and
 * emulator warnings, then on the main thread hands off to AuthenticationManager. When that
 * succeeds, a worker thread wipes stored configuration, keys and the authenticator registry,
 * reruns authenticator discovery, and then either finishes at once or starts InitialiseSdkActivity
 * with the matching installed activities. The task field is the in-progress guard shared by every
 * path: initialise rejects new calls while it is set, and each path that ends a run clears it. The
 * errors list is recreated for each accepted call and gathers non-fatal warnings that callers read
 * through hasErrors and getErrorList.
 */
package com.brilalix.sail.initialise;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.auth2.AuthenticationManager;
import com.brilalix.sail.authselect.AuthenticatorSelector;
import com.brilalix.sail.device.RootDetector;
import com.brilalix.sail.fido.AsmLogger;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.security2.KeyCipher;
import com.brilalix.sail.security2.KeyProviderFactory;
import com.brilalix.sail.storage3.DbStore;
import com.brilalix.sail.storage3.RecordDatabase;
import com.brilalix.sail.uaf2.UafIntents;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IUafClientOperation;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;
import com.qualevik.fido.client.sdk.init.InitialiseSdkActivity;
import com.qualevik.fido.client.sdk.model.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import strings.StringDecoder;

/**
 * Provides the initialise operation for the SDK.
 */
public class UafClientInitialiser implements IUafClientOperation, IUafInitialiseCallback, UafClient {

    // Callback used for the initialise call.
    public IUafInitialiseCallback callback;

    /**
     * The running task, or null when no initialisation is in progress; initialise accepts a new
     * call only while this is null, so success, failure, cancellation and the handoff to the
     * activity all set it back to null.
     */
    public InitialiseTask task = null;

    // List of any errors.  This can be rooting/emulator detection or
    // UAF specific errors.
    public List<Error> errors;

    /**
     * Runs initialise off the main thread, then onPostExecute passes its Error to onInitResult on
     * the main thread; a non-zero code reports failure, while a zero code continues into
     * AuthenticationManager setup.
     */
    public class InitialiseTask extends AsyncTask<Void, Void, Error> {

        public final Bundle bundle;

        /**
         * The class resolver given to initialise; it is copied into the context so the later
         * AuthenticationManager step reads it from there rather than from this field.
         */
        public final com.qualevik.sdk.authenticator.ClassResolver authenticator;

        public InitialiseTask(Bundle bundle, com.qualevik.sdk.authenticator.ClassResolver classResolver) {

            this.bundle = bundle;
            this.authenticator = classResolver;
        }

        /**
         * Returns NO_ERROR even when warnings were added to errors; only a failed license check
         * (AUTHENTICATOR_ACCESS_DENIED) or a thrown Throwable (UNEXPECTED_ERROR, after logging)
         * stops the run. The stores, versions, extras and device ID are all set before
         * ConfigHolder and the license checker are created.
         */
        public Error initialise(Void... params) {

            try {

                // Store the UAF specific settings
                FidoSdkContext.getInstance().setInitialising(false);
                FidoSdkContext.getInstance().setKeyConfig(new RecordDatabase(FidoSdkContext.getInstance().getContext()));
                FidoSdkContext.getInstance().setConfig(new DbStore(FidoSdkContext.getInstance().getContext()));

                AuthenticatorSelector selector = new AuthenticatorSelector();
                selector.setStore(FidoSdkContext.getInstance().getKeyConfig());
                FidoSdkContext.getInstance().setSessionStore(selector);

                // Store the supported UAF versions
                Version[] supportedVersions = new Version[2];
                // Listed with 1.1 first, then 1.0.
                supportedVersions[0] = new Version(1, 1);
                supportedVersions[1] = new Version(1, 0);
                FidoSdkContext.getInstance().setSupportedVersions(supportedVersions);

                FidoSdkContext.getInstance().setVersion(new Version(2, 5));

                // Store the initialisation settings
                FidoSdkContext.getInstance().setExtras(bundle);
                FidoSdkContext.getInstance().setAuthenticator(authenticator);

                ensureDeviceId();

                ConfigHolder.initWithExtensions(null);
                // Boolean.parseBoolean yields true only for "true" in any letter case, so any
                // other stored or default value leaves Logger2 disabled.
                Logger2.setEnabled(Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(1488), StringDecoder.decode(1489))));

                /*
                 * Create the license checker from the configured license string
                 */
                String licenseString = ConfigHolder.getStore().getValue(StringDecoder.decode(1490), null);
                LicenseChecker licenseChecker = new LicenseChecker(FidoSdkContext.getInstance().getContext(), licenseString);
                Error code = licenseChecker.checkLicense();

                // If the license check failed
                if (code.getCode() != Error.NO_ERROR.getCode()) {
                    // Any code other than NO_ERROR's is replaced by AUTHENTICATOR_ACCESS_DENIED
                    // with a fixed message, so the checker's own code and message never reach the
                    // caller.
                    return new Error(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), StringDecoder.decode(1491));
                }

                // Set the license checker as the logger.
                FidoSdkContext.getInstance().setLogger(licenseChecker);

                // Check if device is rooted
                RootDetector rootDetector = new RootDetector(FidoSdkContext.getInstance().getContext());
                // Root, debug and emulator findings are only warnings: they are added to errors
                // but do not stop initialisation.
                if (rootDetector.isRooted()) {
                    errors.add(Error.DEVICE_ROOTED);
                }

                // Perform debug and emulator detection
                String status = com.qualevik.fido.client.sdk.state.EnvironmentChecker.getEnvironmentStatus();

                // At most one environment warning is recorded per run, because the debug status is
                // checked before the emulator status in an if/else.
                if (status.equals(StringDecoder.decode(1493))) {
                    errors.add(Error.APP_CAN_BE_DEBUGGED);
                }
                else if (status.equals(StringDecoder.decode(1492))) {
                    errors.add(Error.APP_RUNNING_IN_AN_EMULATOR);
                }
            }
            catch (Throwable t) {

                // Catching Throwable turns Errors as well as exceptions into UNEXPECTED_ERROR
                // instead of letting them escape the background thread.
                Logger2.logError(StringDecoder.decode(1494));
                Logger2.logError(Logger2.stackTraceToString(t));
                return Error.UNEXPECTED_ERROR;
            }

            return Error.NO_ERROR;
        }

        /**
         * Reads the device ID from default shared preferences and, when absent, creates a random
         * UUID and saves it, so later runs reuse the same value; it becomes the context's user
         * name. apply writes to disk asynchronously, but the in-memory preferences hold the new
         * value at once.
         */
        public void ensureDeviceId() {

            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
            String deviceId = sharedPref.getString(StringDecoder.decode(1495), null);

            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString();

                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(StringDecoder.decode(1495), deviceId);
                editor.apply();
            }

            FidoSdkContext.getInstance().setUserName(deviceId);
        }

        /**
         * Runs on the main thread from onPostExecute. The task is cleared when the run ends, on
         * success or failure, or when InitialiseSdkActivity takes over (the user may leave it
         * without a result), so a later initialise call is then accepted.
         */
        public void onInitResult(Error error) {

            // Any non-zero code clears task and reports the code and message straight to the
            // caller's callback; this is already the main thread because onPostExecute calls this
            // method.
            if (error.getCode() == 0) {

                AuthenticationManager.getInstance().initialize(FidoSdkContext.getInstance().getContext(), FidoSdkContext.getInstance().getExtras(), FidoSdkContext.getInstance().getAuthenticator(), new AuthenticationManager.Callback() {
                    @Override
                    public void onSuccess() {

                        Logger2.logDebug(StringDecoder.decode(5875));

                        // The cleanup and discovery below run on a new thread; only the activity
                        // launch is posted back to the main looper, and each outcome ends in
                        // onUafInitialiseComplete, which posts to the main thread, or in
                        // reportFailure.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                try {

                                    // Clear the tables of old data
                                    FidoSdkContext.getInstance().getConfig().clearAll();
                                    // Stores, key provider and registry are all cleared before
                                    // discovery, so the registry check below cannot count records
                                    // left over from an earlier run.
                                    FidoSdkContext.getInstance().getKeyConfig().deleteAll();

                                    // Reset the Keystore
                                    KeyCipher ks = KeyProviderFactory.create(FidoSdkContext.getInstance().getContext());
                                    // The reset is skipped when the provider reports it is not
                                    // ready.
                                    if (ks.isReady()) {
                                        ks.reset();
                                    }

                                    // Clear the authenticator registry
                                    AuthenticatorRegistry.getInstance().clear();

                                    com.qualevik.fido.client.sdk.discovery.EmbeddedProvider.initialize();

                                    // Only run this step when the flag in the initialise bundle is true
                                    if (readFlag()) {
                                        // Runs only when readFlag finds the bundle string parses
                                        // as true.
                                        com.qualevik.fido.client.sdk.discovery.AdosProvider.initialize();
                                    }

                                    // Check if the license has authenticators, otherwise report warning
                                    if (AuthenticatorRegistry.getInstance().getAllRecords() == null || AuthenticatorRegistry.getInstance().getAllRecords().length == 0) {
                                        // A null or empty registry is only a warning; the run goes
                                        // on to the activity step.
                                        errors.add(Error.LICENSE_NO_AUTHENTICATORS);
                                    }

                                    // Skip the InitialiseSdkActivity if configured to
                                    if (Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(10201), StringDecoder.decode(10202)))) {
                                        Logger2.logDebug(StringDecoder.decode(10203));
                                        onUafInitialiseComplete();
                                        return;
                                    }

                                    Logger2.logDebug(StringDecoder.decode(10204));
                                    // Query the authenticator activities and other activities
                                    final ResolveInfo activities[] = queryAuthenticatorActivities();
                                    final ResolveInfo others[] = queryOtherActivities();

                                    // The activity is started only when at least one list is
                                    // non-empty; with both empty, for example no matching activity
                                    // installed or an empty allow-list, initialisation completes
                                    // without any UI.
                                    if (activities.length > 0 || others.length > 0) {

                                        // Start the initialise SDK activity to finalise initialisation
                                        Handler handler = new Handler(Looper.getMainLooper());
                                        handler.post(new Runnable() {
                                            @Override public void run() {

                                                // Registers this object, whose
                                                // IUafInitialiseCallback methods post results to the
                                                // caller's callback on the main thread, with
                                                // UafInitHandler before the activity starts; task is
                                                // cleared here because no background work remains
                                                // for this run.
                                                UafInitHandler.getInstance().attachCallback(UafClientInitialiser.this);
                                                task = null;

                                                Intent intent = new Intent(FidoSdkContext.getInstance().getContext(), InitialiseSdkActivity.class);
                                                // Needed because the start comes from the stored
                                                // Context rather than from an Activity.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                                // Each array extra is added only when it holds at
                                                // least one entry.
                                                if (activities.length > 0) {
                                                    intent.putExtra(StringDecoder.decode(2057), activities);
                                                }

                                                if (others.length > 0) {
                                                    intent.putExtra(StringDecoder.decode(2058), others);
                                                }

                                                FidoSdkContext.getInstance().getContext().startActivity(intent);
                                            }
                                        });
                                    }
                                    else {

                                        onUafInitialiseComplete();
                                        return;
                                    }
                                }
                                catch (Throwable t) {

                                    // Any Throwable in this thread ends the run through
                                    // reportFailure.
                                    reportFailure(t);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // An AuthenticationManager failure ends the run the same way as a failure
                        // in the worker thread.
                        reportFailure(t);
                    }
                });
            }
            else {

                task = null;
                callback.onUafInitialiseFailed(error.getCode(), error.getMessage());
            }
        }

        @Override
        public Error doInBackground(Void... params) {
            return initialise(params);
        }

        /**
         * Logs a fixed message and the stack trace, clears task, and reports UNEXPECTED_ERROR with
         * that message. Unlike onUafInitialiseFailed, it calls the caller's callback on the
         * current thread instead of posting to the main looper.
         */
        public final void reportFailure(Throwable ex) {

            final String message = StringDecoder.decode(1496);

            Logger2.logError(message);
            Logger2.logError(Logger2.stackTraceToString(ex));

            task = null;
            callback.onUafInitialiseFailed(Error.UNEXPECTED_ERROR.getCode(), message);
        }

        /**
         * Reads a string extra, not a boolean one; a missing key gives false, and any value other
         * than "true" in any case also gives false. Example: "TRUE" gives true, "yes" gives false.
         */
        public final boolean readFlag() {

            Bundle inputBundle = FidoSdkContext.getInstance().getExtras();

            String value = inputBundle.getString(StringDecoder.decode(1497), null);
            if (value != null) {
                return Boolean.parseBoolean(value);
            }

            return false;
        }

        /**
         * Queries activities for a fixed action and MIME type, then narrows them by an allow-list
         * of package names from ConfigHolder. A null setting returns every match, an empty setting
         * returns none, and otherwise each split entry is trimmed and compared with the package
         * name. Example: with two IDs where only the second, once trimmed, equals an activity's
         * package, that activity is kept once and the rest are dropped.
         */
        public final ResolveInfo[] queryAuthenticatorActivities() {

            Intent fidoIntent = new Intent();
            fidoIntent.setAction(StringDecoder.decode(1498));
            fidoIntent.setType(StringDecoder.decode(1499));

            List<ResolveInfo> resolveInfoList = FidoSdkContext.getInstance().getContext().getPackageManager().queryIntentActivities(fidoIntent, 0);

            // Check to see if the authenticators allowed are being filtered
            String allowedIds = ConfigHolder.getStore().getValue(StringDecoder.decode(1500), null);

            // Filter authenticators if required
            if (allowedIds != null) {

                Logger2.logDebug(StringDecoder.decode(1501));

                List<ResolveInfo> resolveInfoFilteredList = new ArrayList<>();

                if (allowedIds.length() > 0) {

                    String[] idList = allowedIds.split(StringDecoder.decode(1502));

                    // A null query result leaves the filtered list empty instead of failing in the
                    // loop.
                    if (idList.length > 0 && resolveInfoList != null) {

                        for (ResolveInfo resolveInfo : resolveInfoList) {
                            for (String id : idList) {
                                if (id.trim().equals(resolveInfo.activityInfo.packageName)) {
                                    Logger2.logDebug(StringDecoder.decode(1503) + resolveInfo.activityInfo.packageName);
                                    resolveInfoFilteredList.add(resolveInfo);
                                    // The break keeps each activity in the result at most once,
                                    // even when the allow-list names its package twice.
                                    break;
                                }
                            }
                        }
                    }
                }
                else {

                    // An empty value filters out every activity
                    Logger2.logWarn(StringDecoder.decode(1504));
                }

                // Logs the filtered list, not the raw query result.
                AsmLogger.logResolveList(resolveInfoFilteredList);

                return resolveInfoFilteredList.toArray(new ResolveInfo[resolveInfoFilteredList.size()]);
            }

            AsmLogger.logResolveList(resolveInfoList);

            return resolveInfoList.toArray(new ResolveInfo[resolveInfoList.size()]);
        }

        /**
         * Same filtering as queryAuthenticatorActivities, but with its own action, type,
         * allow-list setting and log output through UafIntents.
         */
        public final ResolveInfo[] queryOtherActivities() {

            Intent fidoIntent = new Intent();
            fidoIntent.setAction(StringDecoder.decode(1505));
            fidoIntent.setType(StringDecoder.decode(1506));

            List<ResolveInfo> resolveInfoList = FidoSdkContext.getInstance().getContext().getPackageManager().queryIntentActivities(fidoIntent, 0);

            // Check to see if the authenticators allowed are being filtered
            String allowedIds = ConfigHolder.getStore().getValue(StringDecoder.decode(1507), null);

            // Filter authenticators if required
            if (allowedIds != null) {

                Logger2.logDebug(StringDecoder.decode(1508));

                List<ResolveInfo> resolveInfoFilteredList = new ArrayList<>();

                if (allowedIds.length() > 0) {

                    String[] idList = allowedIds.split(StringDecoder.decode(1509));

                    if (idList.length > 0 && resolveInfoList != null) {

                        for (ResolveInfo resolveInfo : resolveInfoList) {
                            for (String id : idList) {
                                if (id.trim().equals(resolveInfo.activityInfo.packageName)) {
                                    Logger2.logDebug(StringDecoder.decode(1510) + resolveInfo.activityInfo.packageName);
                                    resolveInfoFilteredList.add(resolveInfo);
                                    break;
                                }
                            }
                        }
                    }
                }
                else {

                    // An empty value filters out every activity
                    Logger2.logWarn(StringDecoder.decode(1511));
                }

                UafIntents.logResolveInfos(resolveInfoFilteredList);

                return resolveInfoFilteredList.toArray(new ResolveInfo[resolveInfoFilteredList.size()]);
            }

            UafIntents.logResolveInfos(resolveInfoList);

            return resolveInfoList.toArray(new ResolveInfo[resolveInfoList.size()]);
        }

        @Override
        public void onCancelled() {
            // Clearing task lets a later initialise call start a new run.
            task = null;
        }

        @Override
        public void onPostExecute(final Error error) {
            onInitResult(error);
        }
    }

    /**
     * Initialisation operation.
     *
     * @param bundle     Extras object.
     * @param callback   Callback providing a notification of any errors using the callback for
     *                   this request.
     *                   Any exceptions generated while processing this request, will be reported
     *                   by letting the callback know of the exception.
     */
    @Override
    public void initialise(final Bundle bundle, com.qualevik.sdk.authenticator.ClassResolver classResolver, final IUafInitialiseCallback callback) {

        Logger2.logDebug(StringDecoder.decode(14726));
        Logger2.logDebug(StringDecoder.decode(14727));
        Logger2.logDebug(StringDecoder.decode(14726));

        // Only one run at a time: a call while task is set gets SDK_INITIALISING through the
        // callback it passed, and the stored callback is not replaced.
        if (task == null) {

            Logger2.logDebug(StringDecoder.decode(14728));
            // The null check comes before any state change, so a rejected null callback leaves
            // task null and the next call can still start.
            requireCallback(callback);

            this.callback = callback;
            task = new InitialiseTask(bundle, classResolver);
            // errors is replaced for each accepted call, so warnings from an earlier run are
            // dropped.
            errors = new ArrayList<>();
            task.execute();
        }
        else {

            Logger2.logDebug(StringDecoder.decode(14729));
            callback.onUafInitialiseFailed(Error.SDK_INITIALISING.getCode(), Error.SDK_INITIALISING.getMessage());
        }
    }

    /**
     * Check to see if the SDK is initialised.
     *
     * @return True if the SDK is initialised, false otherwise.
     */
    @Override
    public boolean isInitialised() {

        // Returns the context flag that the background step sets false at the start of each run
        // and onUafInitialiseComplete sets true.
        return FidoSdkContext.getInstance().isInitialising();
    }

    public final void requireCallback(IUafInitialiseCallback callback) {

        if (callback == null) {
            throw new NullPointerException(StringDecoder.decode(14730));
        }
    }

    // Indicates if there were any errors
    public boolean hasErrors() {
        // False before the first accepted call, when errors is still null, and true once a run has
        // added at least one warning.
        return (errors != null && errors.size() > 0);
    }

    // Gets a list of errors if there are any.
    public List<Error> getErrorList() {

        if (errors == null) {
            // Before any run, returns an empty read-only list instead of null.
            return Collections.unmodifiableList(new ArrayList<Error>());
        }

        // A read-only view over the live list, so warnings a running task adds later show through
        // it.
        return Collections.unmodifiableList(errors);
    }

    /**
     * Called from the worker thread when initialisation finishes without the activity, and also
     * the callback registered with UafInitHandler. The flag is set on the calling thread; task is
     * cleared and the caller notified on the main thread.
     */
    @Override
    public void onUafInitialiseComplete() {

        // Mark the SDK context as initialised
        FidoSdkContext.getInstance().setInitialising(true);

        Logger2.logDebug(StringDecoder.decode(14731));
        Logger2.logDebug(StringDecoder.decode(14732));
        Logger2.logDebug(StringDecoder.decode(14731));

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() { public void run() { task = null; callback.onUafInitialiseComplete(); }});
    }

    @Override
    public void onUafInitialiseFailed(final int errorCode, final String message) {

        Handler handler = new Handler(Looper.getMainLooper());
        // Forwards the code and message to the caller's callback on the main thread, clearing task
        // first so a new initialise call is accepted.
        handler.post(new Runnable() { public void run() { task = null; callback.onUafInitialiseFailed(errorCode, message); }});
    }
}
