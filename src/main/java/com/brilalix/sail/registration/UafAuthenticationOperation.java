/*
 * Registers a list of authenticators one after another, driven by currentIndex. Each authenticator
 * gets a fresh random key ID and an options bundle, and is started either directly or through a
 * paged UI handed to the callback. It reports back through the AuthListener methods. A status
 * report moves key processing for that record onto a background AuthenticationTask, whose result
 * starts the next authenticator or, after the last, signals the page change. Any error stops the
 * sequence and is reported tagged with the current authenticator, and sendServerRequest later
 * validates the keys of every record reached so far.
 */
package com.brilalix.sail.registration;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.fido3.FidoError;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.fido4.BundleCrypto;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.RegistrationContext;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.id.PagedRegistrationOperation.RegistrationCallback;
import com.brilalix.sail.id.CancellableServerOperation.ServerCallback;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.exception.AdosModeNotProvidedException;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.NoSuchPaddingException;

import njawb.aj;

/**
 * Adds per-run state on top of the context and callback from AbstractRegistrationTask;
 * currentIndex is only ever incremented, so an instance walks its list once from index 0.
 */
public class UafAuthenticationOperation extends AbstractRegistrationTask implements Authenticator.AuthListener {

    /**
     * Index into both getAuthenticators() and getAuthenticatorNames(), which are read as parallel
     * lists; it equals their length once the last authenticator has succeeded.
     */
    public int currentIndex = 0;
    /**
     * Set while a background task is pending, and cleared when that task finishes or is cancelled.
     */
    public AuthenticationTask registrationTask;
    /**
     * The authenticator whose interactive registration is in progress, or null; the shown code
     * reads and writes it only through the locked accessors.
     */
    public Authenticator authenticator;
    public final Object authenticatorLock = new Object();

    /**
     * Runs key processing for the current record off the main thread and maps the outcome to an
     * SDK Error, which onPostExecute then delivers on the main thread.
     */
    public class AuthenticationTask extends AsyncTask<Void, Void, Error> {

        @Override
        protected Error doInBackground(Void... params) {
            // A UafProcessingException keeps its own Error; any other Throwable, runtime ones
            // included, becomes UNEXPECTED_ERROR, so no failure escapes the background thread.
            try {
                processAuthenticators();
            } catch (UafProcessingException e) {
                Logger2.logError(aj.b(2409) + e.getError() + aj.b(2410));
                return e.getError();
            } catch (Throwable e) {
                Logger2.logError(aj.b(2408));
                Logger2.logError(Logger2.stackTraceToString(e));
                return Error.UNEXPECTED_ERROR;
            }
            return Error.NO_ERROR;
        }

        public void processAuthenticators() throws SecurityFactoryException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
            // The processor gets the context's final challenge, the same value that
            // putEncodedAlgorithm digested into this authenticator's bundle.
            AuthenticatorCollector processor = new KeyRegistrationProcessor(getContext().finalChallenge);
            List<AuthenticatorRecord> activeAuthenticators = new ArrayList<AuthenticatorRecord>(1);
            activeAuthenticators.add(getCurrentAuthenticatorInfo());
            processor.process(activeAuthenticators);
        }

        @Override
        protected void onCancelled() {
            registrationTask = null;
        }

        @Override
        protected void onPostExecute(Error result) {
            deliverResult(result);
        }

        /**
         * On success, currentIndex advances and either the next authenticator starts or, after the
         * last, onPageChanged reports the whole list. For example, with two names the first
         * success moves the index from 0 to 1 and starts the second, and the second success moves
         * it to 2 and ends the run. On failure the index stays put, so the error is tagged with
         * the authenticator that failed and no further one starts.
         */
        public void deliverResult(Error result) {
            registrationTask = null;
            Logger2.logDebug(aj.b(2411));
            if (result.getCode() == 0) {
                currentIndex++;
                if (currentIndex < getAuthenticatorNames().length) {
                    startAuthentication();
                } else {
                    getCallback().onPageChanged(getContext().nextIndex, new AuthenticatorListHolder(getAuthenticators()));
                }
            } else {
                Logger2.logError(aj.b(2412) + result.getCode() + aj.b(2413) + result.getMessage() + aj.b(2414) + getCurrentAuthenticatorId());
                getCallback().onError(wrapWithAuthenticator(result));
            }
        }
    }

    /**
     * Attaches the current authenticator's model so the callback can tell which one failed; relies
     * on currentIndex still pointing at a valid record.
     */
    public Error wrapWithAuthenticator(Error e) {
        return new Error(e, getAuthenticatorModel());
    }

    /**
     * Hashes the final challenge bytes with the authenticator's authentication algorithm. A
     * hashing failure is only logged, and the entry is then left out rather than failing
     * registration.
     */
    public void putEncodedAlgorithm(Bundle bundle) {
        byte[] digest = null;
        try {
            digest = CryptoUtils.digest(getAuthenticatorModel().getAuthenticationAlgorithm(), getContext().finalChallenge.getBytes());
        } catch (Exception e) {
            Logger2.logError(aj.b(21079));
            Logger2.logError(Logger2.stackTraceToString(e));
        }
        if (digest != null) {
            // DEFAULT flags add line breaks, including a trailing newline, to the encoded text.
            String encodedDigest = Base64.encodeToString(digest, Base64.DEFAULT);
            bundle.putString(aj.b(21080), encodedDigest);
        }
    }

    /**
     * Copies a globally configured parameter string into the bundle; when the store has no value,
     * nothing is added.
     */
    public void putAuthenticatorParams(Bundle bundle) {
        String params = ConfigHolder.getStore().getValue(aj.b(21081), null);
        if (params != null) {
            bundle.putString(aj.b(21082), params);
        }
    }

    /**
     * Option entries overwrite same-named authenticator entries. BundleCrypto.storeFromBundle runs before
     * the digest and params are added, so those two are not passed through it.
     */
    public Bundle buildBundle() throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        Bundle bundle = ConfigHolder.getStore().buildBundle(getCurrentAuthenticatorId());
        bundle.putAll(ConfigHolder.getStore().filterBundle(getCurrentAuthenticatorId(), getContext().bundle));
        BundleCrypto.storeFromBundle(bundle);
        putEncodedAlgorithm(bundle);
        putAuthenticatorParams(bundle);
        return bundle;
    }

    /**
     * This method and getAuthenticatorModel both cast the record's entry callback to
     * SdkAuthenticatorHolder, so a record whose callback is another type fails with
     * ClassCastException.
     */
    public Authenticator getAuthenticatorInstance() {
        return ((SdkAuthenticatorHolder) getCurrentAuthenticatorInfo().entry.getCallback()).getSdkAuthenticator();
    }

    /**
     * A new task is created for every status callback because an AsyncTask instance can be
     * executed only once.
     */
    public void startRegistrationTask() {
        registrationTask = new AuthenticationTask();
        registrationTask.execute();
    }

    public void startAuthenticatorRegistration() throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        // The key ID is a random UUID string after a replaceAll. It is stored on the current
        // record as default-charset bytes, which processAuthenticator turns back into a String for
        // validate.
        String kid = UUID.randomUUID().toString().replaceAll(aj.b(21083), aj.b(21084));
        getCurrentAuthenticatorInfo().keyId = kid.getBytes();
        Logger2.logDebug(aj.b(21085) + getCurrentAuthenticatorId());
        // SILENT and OTP authenticators are never recorded as current, so cancelAuthenticationUI
        // has nothing to cancel for them.
        if (getAuthenticatorInstance().getFactor() != Authenticator.Factor.SILENT && getAuthenticatorInstance().getFactor() != Authenticator.Factor.OTP) {
            setCurrentAuthenticator(getAuthenticatorInstance());
        }
        // With the standard chooser UI, the authenticator runs at once and calls back into this
        // listener. Otherwise a paged UI wrapper is built with the same key ID and a bundle, and
        // is handed to the callback with the context's next page index.
        if (FidoSdkContext.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            getAuthenticatorInstance().register(kid, buildBundle(), this);
        } else {
            RegistrationPagedUIAuthenticator pagedAuth = new RegistrationPagedUIAuthenticator(
                    getAuthenticatorModel(), getAuthenticatorInstance(), buildBundle(), this, getOperation(), kid);
            getCallback().onPagedUiReady(getContext().nextIndex, pagedAuth);
        }
    }

    @Override
    public void startRegistration(AuthenticatorGroup authenticatorGroup, RegistrationContext context, RegistrationCallback callback) {
        super.startRegistration(authenticatorGroup, context, callback);
        // Begins with the record at currentIndex, which is 0 on a fresh instance.
        startAuthentication();
    }

    @Override
    public void onStatus(Authenticator auth, String message) {
        setCurrentAuthenticator(null);
        startRegistrationTask();
    }

    @Override
    public void onError(Authenticator auth, int errorCode, String errorMessage) {
        // Clears the current authenticator first so that a later cancel does not target a finished
        // one; the raw code and message pass through FidoError, and the values it returns are what
        // get reported.
        setCurrentAuthenticator(null);
        FidoError error = new FidoError(errorCode, errorMessage);
        errorCode = error.getCode();
        errorMessage = error.getMessage();
        Logger2.logError(errorCode + aj.b(21086) + errorMessage + aj.b(21087) + getCurrentAuthenticatorId());
        reportError(wrapWithAuthenticator(new Error(errorCode, errorMessage)));
    }

    @Override
    public void onSuccess(Authenticator analyticsData, Bundle bundle) {
    }

    @Override
    public void onChoices(Authenticator authenticator, String[] choices) {
    }

    @Override
    public void cancelAuthenticationUI() {
        // Reads the field once into a local so the null check and the cancel act on the same
        // instance even if a callback clears it in between.
        Authenticator current = getCurrentAuthenticator();
        if (current != null) {
            current.cancel();
        }
    }

    @Override
    public void sendServerRequest(int actionCode, String msg, ServerCallback callback) {
        try {
            int finalIndex;
            if (currentIndex == getAuthenticatorNames().length) {
                finalIndex = getAuthenticatorNames().length - 1;
            } else {
                finalIndex = currentIndex;
            }
            for (int index = 0; index <= finalIndex; index++) {
                AuthenticatorRecord thisInfo = (AuthenticatorRecord) getAuthenticators().get(index);
                processAuthenticator(thisInfo);
            }
        } catch (Exception e) {
            Logger2.logError(aj.b(21088) + e.getMessage());
            Logger2.logError(Logger2.stackTraceToString(e));
            callback.onError(Error.UNEXPECTED_ERROR);
            return;
        }
        callback.onError(null);
    }

    /**
     * Records lacking a key ID or a key handle are skipped. The key-config items stored for this
     * AAID under the context tag decide whether the policy flag is read from the config store:
     * only when there are no items, or every item belongs to the request's username; otherwise the
     * flag stays false.
     */
    public void processAuthenticator(AuthenticatorRecord thisInfo) throws SecurityFactoryException, IOException, CertificateException {
        if (thisInfo.keyId != null && thisInfo.keyHandle != null) {
            Item[] items = FidoSdkContext.getInstance().getKeyConfig()
                    .queryByKeys(((SdkAuthenticatorHolder) thisInfo.entry.getCallback()).getAuthenticator().getAaid(), getContext().tag);
            boolean useGluonPolicy = false;
            if (allMatchUsername(((RegistrationRequest) getContext().getCurrentMessage()).username, items)) {
                String sUseGluonPolicy = ConfigHolder.getStore().getValue(aj.b(21089), aj.b(21090));
                Logger2.logDebug(aj.b(21091) + sUseGluonPolicy);
                // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
                // stored value, or null, gives false.
                useGluonPolicy = Boolean.parseBoolean(sUseGluonPolicy);
            }
            Logger2.logDebug(aj.b(21092) + UafMessageUtils.uafEncodeKeyId(thisInfo.keyId));
            ((SdkAuthenticatorHolder) thisInfo.entry.getCallback()).getSdkAuthenticator().validate(new String(thisInfo.keyId), thisInfo.keyHandle, useGluonPolicy);
        }
    }

    public void reportError(Error error) {
        getCallback().onError(error);
    }

    /**
     * Valid only while currentIndex is below the list size; after the final success it equals the
     * size and this lookup would be out of range.
     */
    public AuthenticatorRecord getCurrentAuthenticatorInfo() {
        return (AuthenticatorRecord) getAuthenticators().get(currentIndex);
    }

    public String getCurrentAuthenticatorId() {
        return getAuthenticatorNames()[currentIndex];
    }

    public com.qualevik.fido.client.sdk.model.Authenticator getAuthenticatorModel() {
        return ((SdkAuthenticatorHolder) getCurrentAuthenticatorInfo().entry.getCallback()).getAuthenticator();
    }

    public final Authenticator getCurrentAuthenticator() {
        // Both accessors lock authenticatorLock, so a value set in a listener callback is visible
        // to a reader on any thread.
        synchronized (authenticatorLock) {
            return authenticator;
        }
    }

    public void setCurrentAuthenticator(Authenticator auth) {
        synchronized (authenticatorLock) {
            authenticator = auth;
        }
    }

    /**
     * AdosModeNotProvidedException becomes AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER and any other
     * exception becomes UNEXPECTED_ERROR, both tagged with the current authenticator; in either
     * case no later authenticator is started.
     */
    private void startAuthentication() {
        try {
            if (false) {
                throw (AdosModeNotProvidedException) null;
            }
            startAuthenticatorRegistration();
        } catch (AdosModeNotProvidedException e) {
            Logger2.logError(aj.b(21078) + getCurrentAuthenticatorId() + aj.b(21077) + getAuthenticatorNames().toString());
            Logger2.logError(Logger2.stackTraceToString(e));
            getCallback().onError(wrapWithAuthenticator(Error.AUTHENTICATOR_NOT_SUPPORTED_ON_SERVER));
        } catch (Exception e) {
            Logger2.logError(aj.b(21078) + getCurrentAuthenticatorId() + aj.b(21077) + getAuthenticatorNames().toString());
            Logger2.logError(Logger2.stackTraceToString(e));
            getCallback().onError(wrapWithAuthenticator(Error.UNEXPECTED_ERROR));
        }
    }

    /**
     * Returns true for null or empty items; otherwise true only if every item's category equals
     * the username, stopping at the first mismatch. For example, categories u1,u1 with username u1
     * give true, and u1,u2 give false. A null category throws NullPointerException.
     */
    public boolean allMatchUsername(String username, Item[] items) {
        boolean result = true;
        if (items != null && items.length != 0) {
            for (Item item : items) {
                if (!item.getCategory().equals(username)) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

}
