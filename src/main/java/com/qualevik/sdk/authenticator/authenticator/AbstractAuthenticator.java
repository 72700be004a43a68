/*
 * Base for authenticators that open a capture screen, as an activity or a fragment, to register or
 * use keys, and that report results to the caller through Android handlers. Construction resolves
 * three screen classes through a ClassResolver, falling back to the subclass's own, and then
 * encrypts the app's matching files in place. Each register, authenticate or fragment request
 * first registers a ResultHandler under a new numeric session id in a shared, size-bounded map,
 * and the static send methods post to that listener by the session id, which is also written into
 * the screen arguments. The lock state read from AuthStore decides whether a request goes ahead or
 * fails with code 7, and completion after setActive is signalled through one shared handler.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brilalix.sail.authui.LocalEvents;
import com.brilalix.sail.auth4.Params;
import com.brilalix.sail.store.AuthStore;
import com.brilalix.sail.security2.KeyCipher;
import com.brilalix.sail.security2.KeyProviderFactory;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.brilalix.sail.security2.SecurityManager;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.ClassResolver;
import com.qualevik.sdk.authenticator.capture.CaptureActivity;
import com.qualevik.sdk.authenticator.capture.CaptureFragment;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

/**
 * Subclasses supply the screen classes, the allowed file list, the factor and the choice of
 * alternate class; the value of getAlgorithm prefixes the migrated file names and keys every
 * AuthStore lookup.
 */
public abstract class AbstractAuthenticator implements Authenticator {
    /**
     * Set in setup; every file, store and intent operation uses it, and release does nothing while
     * it is null.
     */
    public Context context;
    /**
     * Receives the resolver's factor class, or getFragmentClass, through initialize; every request
     * path uses it instead of standardClass when useAlternateClass returns true.
     */
    public Class alternateClass;
    // Version of the authenticators of this SDK
    public static final int VERSION = 1;
    /**
     * Shared by all instances, so session ids are unique across authenticators in the process; the
     * first id handed out is "1".
     */
    public static final AtomicLong sessionCounter = new AtomicLong(0);
    /**
     * Maps a session id to its ResultHandler-backed Handler and holds at most 20 entries, so
     * adding a 21st drops the least recently accessed session, after which sends for that id do
     * nothing.
     */
    public static Map<String, Handler> handlerCache = createLruMap(20);
    /**
     * One handler for all instances, replaced by each setActive call; sendComplete posts to
     * whichever handler was set last.
     */
    public static Handler sharedHandler;
    /**
     * Activity that createIntent starts; setup substitutes CaptureActivity when none is given.
     */
    public Class intentClass;
    /**
     * Receives the resolver's fallback class, or getActivityClass, through initialize.
     */
    public Class standardClass;
    /**
     * Id from the most recent registerCallback on this instance; each new request overwrites it.
     */
    public String sessionId;

    /**
     * Turns posted messages into listener calls on the thread whose Looper the Handler was created
     * on; what codes 0 to 3 match sendStatus, sendChoices, sendError and sendSuccess.
     */
    public class ResultHandler implements Handler.Callback {
        public Authenticator authenticator;
        public AuthListener callback;

        public ResultHandler(Authenticator authenticator, AuthListener authListener) {
            this.authenticator = authenticator;
            this.callback = authListener;
        }

        @Override
        public boolean handleMessage(Message msg) {
            Params params;
            switch (msg.what) {
                case 0:
                    this.callback.onStatus(this.authenticator, (String) msg.obj);
                    break;
                case 1:
                    // sendChoices wraps names and extras in Params; only the names reach the
                    // listener.
                    params = (Params) msg.obj;
                    this.callback.onChoices(this.authenticator, params.getNames());
                    break;
                case 2:
                    // arg1 carries the code; sendError puts the same value in arg2.
                    this.callback.onError(this.authenticator, msg.arg1, (String) msg.obj);
                    break;
                case 3:
                    this.callback.onSuccess(this.authenticator, (Bundle) msg.obj);
                    break;
                // Returning false lets the Handler fall back to its own handleMessage for codes
                // this callback does not know.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Reacts only to what 0, the code sendComplete posts; any other message is left to the
     * Handler.
     */
    public class CompletionHandler implements Handler.Callback {
        public CompletionCallback listener;

        public CompletionHandler(CompletionCallback completionCallback) {
            this.listener = completionCallback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what != 0) {
                return false;
            }
            this.listener.onComplete();
            return true;
        }
    }

    public abstract Class getActivityClass();

    /**
     * Exact file names that migrateFiles encrypts besides the files whose names start with the
     * algorithm.
     */
    public abstract String[] getAllowedFiles();

    public abstract Class getFragmentClass();

    /**
     * Checked by every request path to pick alternateClass over standardClass.
     */
    public abstract boolean useAlternateClass();

    @Override
    public abstract Factor getFactor();

    /**
     * initialize calls the subclass's getFactor, getType and screen-class methods before the
     * subclass constructor body runs, so those methods must not depend on the subclass's own
     * instance fields.
     */
    public AbstractAuthenticator(Context context, ClassResolver classResolver) {
        initialize(context, classResolver, null);
    }

    /**
     * initialize passes its classes in the order standard, alternate, intent; migrateFiles runs
     * last because it needs the context set first.
     */
    public void setup(Context context, Class standardClass, Class alternateClass, Class intentClass, Bundle noLongerUsed) {
        this.context = context;
        this.standardClass = standardClass;
        if (intentClass == null) {
            intentClass = CaptureActivity.class;
        }
        this.intentClass = intentClass;
        this.alternateClass = alternateClass;
        migrateFiles();
    }

    /**
     * Runs on every construction. When the key cipher is ready, each app file named with the
     * algorithm prefix or listed by getAllowedFiles that does not already decrypt under the key is
     * read and written back in encrypted form. A failure on one file is logged and the loop moves
     * on to the next.
     */
    public void migrateFiles() {
        KeyCipher cipher = KeyProviderFactory.create(this.context);
        if (cipher.isReady()) {
            for (String file : this.context.fileList()) {
                // A file qualifies by the algorithm prefix or by an exact listed name; other app
                // files are never read.
                if (file.startsWith(getAlgorithm()) || isKnownFile(file)) {
                    try {
                        byte[] cleartext = readFile(file);
                        try {
                            // Already encrypted (by an earlier construction): left as it is.
                            cipher.decrypt(cleartext);
                            continue;
                        } catch (Exception notEncrypted) {
                            // Still plain, so it is encrypted below.
                        }
                        // writeFile replaces the whole file, so the plain content is overwritten
                        // by its ciphertext.
                        writeFile(file, cipher.encrypt(cleartext));
                    } catch (Exception e) {
                        Log.e(StringDecoder.decode(4301), StringDecoder.decode(4300) + file, e);
                    }
                }
            }
        }
    }

    /**
     * Resolver results win, and each null is replaced by the subclass's own class; for example,
     * when getFactorClass returns null, getFragmentClass becomes alternateClass.
     */
    public void initialize(Context context, ClassResolver classResolver, Bundle noLongerUsed) {
        Class activityClass = classResolver.getFallbackClass(getFactor(), getType());
        Class fragmentClass = classResolver.getFactorClass(getFactor(), getType());
        Class captureActivityClass = classResolver.getTypeClass(getType());
        if (activityClass == null) {
            activityClass = getActivityClass();
        }
        if (fragmentClass == null) {
            fragmentClass = getFragmentClass();
        }
        if (captureActivityClass == null) {
            captureActivityClass = getCaptureActivityClass();
        }
        setup(context, activityClass, fragmentClass, captureActivityClass, null);
    }

    /**
     * Case-sensitive exact match against getAllowedFiles, scanned in order; an empty list matches
     * nothing.
     */
    public final boolean isKnownFile(String fileName) {
        for (String wbsKnownFile : getAllowedFiles()) {
            if (fileName.equals(wbsKnownFile)) {
                return true;
            }
        }
        return false;
    }

    public final void writeFile(String fileName, byte[] bytes) throws IOException {
        // The file is private to the app and replaced rather than appended.
        FileOutputStream fos = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            fos.write(bytes);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Reads the file into one array sized by available(); both streams are closed even if the read
     * throws.
     */
    public final byte[] readFile(String fileName) throws IOException {
        FileInputStream fos = this.context.openFileInput(fileName);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] ciphertext = new byte[fos.available()];
        try {
            fos.read(ciphertext);
            return ciphertext;
        } finally {
            bos.close();
            fos.close();
        }
    }

    public Context getContext() {
        return this.context;
    }

    public Intent createIntent() {
        Intent intent = new Intent(this.context, this.intentClass);
        // startActivity needs a new task when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Default used by initialize when the resolver has no class for the type; subclasses may
     * override it.
     */
    public Class getCaptureActivityClass() {
        return CaptureActivity.class;
    }

    /**
     * Access order (third argument true) makes get() count as use, so sending to a session keeps
     * it alive. For maxSize 20 the capacity is 200/7 = 28, which HashMap rounds up to 32; with
     * load factor 0.7 it resizes only past 22 entries, so 20 live entries never trigger a resize.
     * removeEldestEntry runs after each put and drops the least recently used entry once size
     * reaches 21.
     */
    public static Map<String, Handler> createLruMap(final int maxSize) {
        return new LinkedHashMap<String, Handler>((maxSize * 10) / 7, 0.7f, true) {
            @Override
            public boolean removeEldestEntry(Map.Entry<String, Handler> entry) {
                return size() > maxSize;
            }
        };
    }

    /**
     * Does nothing for a null id or an id no longer in handlerCache, for instance after eviction.
     * A delay below 1 ms, such as 0 or -5, posts the message at once; otherwise it is delivered
     * after that many milliseconds.
     */
    public static void sendChoices(String sessionId, String[] names, Bundle extras, long delay) {
        if (sessionId != null) {
            Handler handler = handlerCache.get(sessionId);
            if (handler != null) {
                Message message = handler.obtainMessage(1, new Params(names, extras));
                if (delay < 1L) {
                    message.sendToTarget();
                    return;
                }
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Same id lookup and delay rule as sendChoices.
     */
    public static void sendError(String sessionId, int code, String error, long delay) {
        if (sessionId != null) {
            Handler handler = handlerCache.get(sessionId);
            if (handler != null) {
                Message message = handler.obtainMessage(2, code, code, error);
                if (delay < 1L) {
                    message.sendToTarget();
                    return;
                }
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * extras is not put in the message; only the status text reaches onStatus.
     */
    public static void sendStatus(String sessionId, String status, Bundle extras, long delay) {
        if (sessionId != null) {
            Handler handler = handlerCache.get(sessionId);
            if (handler != null) {
                Message message = handler.obtainMessage(0, status);
                if (delay < 1L) {
                    message.sendToTarget();
                    return;
                }
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Posts to sharedHandler, which only setActive assigns, so setActive must have run before this
     * is called.
     */
    public static void sendComplete(long delay) {
        Message message = sharedHandler.obtainMessage(0, null);
        if (delay < 1L) {
            message.sendToTarget();
            return;
        }
        sharedHandler.sendMessageDelayed(message, delay);
    }

    /**
     * Same lookup and delay rule as the other send methods; the result bundle becomes the
     * onSuccess argument.
     */
    public static void sendSuccess(String sessionId, Bundle result, long delay) {
        if (sessionId != null) {
            Handler handler = handlerCache.get(sessionId);
            if (handler != null) {
                Message message = handler.obtainMessage(3, result);
                if (delay < 1L) {
                    message.sendToTarget();
                    return;
                }
                handler.sendMessageDelayed(message, delay);
            }
        }
    }

    /**
     * Any failure, including the plain Exception from the readiness check, leaves through
     * sneakyThrow unchanged, so callers can receive exceptions outside the throws clause.
     */
    @Override
    public void register(String keyName, Bundle extras, AuthListener listener) throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        try {
            if (!isReady()) {
                throw new Exception(StringDecoder.decode(4280));
            }
            // The listener is registered before the lock check, so a locked authenticator still
            // gets a new session id and its error goes straight to the listener.
            registerCallback(listener);
            AuthStore.setOperation(getContext(), StringDecoder.decode(4279));
            storeBundleValues(extras);
            // isEnabled is true whenever the lock state is anything but UNLOCKED; the request then
            // ends with code 7 and no screen starts.
            if (isEnabled()) {
                int attempts;
                if (AuthStore.getInstance(this.context).getLock(getAlgorithm()) == Lock.TEMPORARY) {
                    // The value from getLockRemaining fills the placeholder of the temporary-lock
                    // message.
                    attempts = AuthStore.getInstance(this.context).getLockRemaining(getAlgorithm());
                    listener.onError(this, 7, this.context.getString(R.string.authenticator_locked_temp, attempts));
                } else {
                    listener.onError(this, 7, this.context.getString(R.string.authenticator_locked));
                }
            } else if (useAlternateClass()) {
                startCaptureActivityForKey(this.alternateClass, keyName, extras, listener);
            } else {
                // Only the standard path saves the registration value taken from extras, and that
                // value may be null.
                AuthStore.saveRegistrationValue(this.context, getAlgorithm(), getRegistrationValue(extras));
                startCaptureActivityForKey(this.standardClass, keyName, extras, listener);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Null extras or a missing entry both give null.
     */
    public final String getChallengeFromBundle(Bundle extras) {
        if (extras != null) {
            String challenge = extras.getString(StringDecoder.decode(4289));
            if (challenge != null) {
                return challenge;
            }
        }
        return null;
    }

    public final String getTokenFromBundle(Bundle extras) {
        if (extras != null) {
            String challenge = extras.getString(StringDecoder.decode(4281));
            if (challenge != null) {
                return challenge;
            }
        }
        return null;
    }

    /**
     * A null alias falls back to a fixed default; each call asks SecurityFactory for a new
     * provider, using a bundle of three entries, the last a true flag.
     */
    public SecureKeyStore getCryptoForAlias(String keyAlias) throws SecurityFactoryException {
        if (keyAlias == null) {
            keyAlias = StringDecoder.decode(4292);
        }
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(4293), StringDecoder.decode(4294));
        bundle.putString(StringDecoder.decode(4295), keyAlias);
        bundle.putBoolean(StringDecoder.decode(4296), true);
        return SecurityFactory.createProvider(this.context, bundle);
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getRegistrationValue(Bundle extras) {
        if (extras != null) {
            String challenge = extras.getString(StringDecoder.decode(4297));
            if (challenge != null) {
                return challenge;
            }
        }
        return null;
    }

    @Override
    public String getStatusText() {
        return StringDecoder.decode(4318);
    }

    /**
     * Same shape as register, except that the token and challenge in extras are checked before the
     * settings are stored and no registration value is saved.
     */
    @Override
    public void authenticate(KeyValue[] sigKeys, Bundle extras, AuthListener listener) throws SecurityFactoryException, IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, CertPathBuilderException, CertPathValidatorException, CertificateException, InvalidKeySpecException, NoSuchPaddingException {
        try {
            if (!isReady()) {
                throw new Exception(StringDecoder.decode(4324));
            }
            registerCallback(listener);
            AuthStore.setOperation(getContext(), StringDecoder.decode(4323));
            String token = getTokenFromBundle(extras);
            // Only exceptions thrown by hasKey and isKeyValid change the flow here; they leave
            // through sneakyThrow before anything is stored.
            if (token != null) {
                hasKey(token);
            }
            String challenge = getChallengeFromBundle(extras);
            if (challenge != null) {
                isKeyValid(challenge);
            }
            storeBundleValues(extras);
            if (isEnabled()) {
                int attempts;
                if (AuthStore.getInstance(this.context).getLock(getAlgorithm()) == Lock.TEMPORARY) {
                    attempts = AuthStore.getInstance(this.context).getLockRemaining(getAlgorithm());
                    listener.onError(this, 7, this.context.getString(R.string.authenticator_locked_temp, attempts));
                } else {
                    listener.onError(this, 7, this.context.getString(R.string.authenticator_locked));
                }
            } else if (useAlternateClass()) {
                startCaptureActivityForFactors(this.alternateClass, sigKeys, extras, listener);
            } else {
                startCaptureActivityForFactors(this.standardClass, sigKeys, extras, listener);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Replaces sharedHandler for all instances, so only the latest listener gets onComplete.
     * extras is merged last, so an entry with either of the same keys overrides the active flag or
     * the session id. The session id is whatever the last request on this instance set, or null if
     * there was none.
     */
    @Override
    public void setActive(boolean active, Bundle extras, CompletionCallback listener) {
        sharedHandler = new Handler(new CompletionHandler(listener));
        Bundle bundle = new Bundle();
        bundle.putBoolean(StringDecoder.decode(4310), active);
        bundle.putString(StringDecoder.decode(4311), getSessionId());
        if (extras != null) {
            bundle.putAll(extras);
        }
        LocalEvents.getInstance(getContext()).send(StringDecoder.decode(4312), bundle);
    }

    /**
     * Sends a local event with no payload; it does not name a session.
     */
    @Override
    public void cancel() {
        LocalEvents.getInstance(this.context).send(StringDecoder.decode(4305), null);
    }

    /**
     * Removes eleven store entries for the algorithm: the suffixes '1' to '9', then 'a' and 'b',
     * each joined to the algorithm by the same separator.
     */
    @Override
    public void release() {
        if (this.context != null) {
            for (char c = '1'; c <= '9'; c = (char) (c + 1)) {
                AuthStore.getInstance(this.context).remove(getAlgorithm() + StringDecoder.decode(4306) + c);
            }
            for (char c = 'a'; c <= 'b'; c = (char) (c + 1)) {
                AuthStore.getInstance(this.context).remove(getAlgorithm() + StringDecoder.decode(4306) + c);
            }
        }
    }

    @Override
    public String getKeyName() {
        return StringDecoder.decode(4315);
    }

    @Override
    public boolean hasKey(String keyName) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        return AuthStore.getInstance(this.context).hasKey(getAlgorithm(), keyName);
    }

    // True while the authenticator is locked, or when the lock state cannot be read.
    @Override
    public boolean isEnabled() {
        try {
            if (AuthStore.getInstance(this.context).getLock(getAlgorithm()) != Lock.UNLOCKED) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Default STANDARD; during construction it also selects the resolver classes in initialize.
     */
    @Override
    public Type getType() {
        return Type.STANDARD;
    }

    @Override
    public String getModel() {
        return StringDecoder.decode(4321);
    }

    /**
     * Read from AuthStore under a fixed key on every call; sign depends on one entry in it.
     */
    @Override
    public Bundle getSettings() {
        return AuthStore.getBundle(getContext(), StringDecoder.decode(4322));
    }

    /**
     * A store failure prints the trace and is reported as 0.
     */
    @Override
    public long getLastUsed() {
        try {
            return AuthStore.getInstance(this.context).getLastUsed(getAlgorithm());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Checked in order: a ready SecurityManager gives TEE even if secure hardware is also
     * reported, and SOFTWARE comes only when both checks fail.
     */
    @Override
    public Protection getProtection() {
        SecurityManager secMgr = SecurityManager.getInstance();
        if (secMgr.isReady()) {
            return Protection.TEE;
        }
        if (secMgr.isSecureHardware()) {
            return Protection.HARDWARE;
        }
        return Protection.SOFTWARE;
    }

    /**
     * The Handler binds to the calling thread's Looper, so listener callbacks run there and the
     * call needs a thread that has a Looper. Each call makes a new id, so the third request in the
     * process gets "3", and caches the handler under it; earlier sessions stay reachable until
     * they are evicted.
     */
    public void registerCallback(AuthListener listener) {
        Handler h = new Handler(new ResultHandler(this, listener));
        this.sessionId = new Long(sessionCounter.incrementAndGet()).toString();
        handlerCache.put(getSessionId(), h);
    }

    /**
     * Fragment version of authenticate: instead of reporting to the listener, a lock throws
     * FragmentInitializationException with code 7, carrying the remaining count when the lock is
     * temporary. Any other Exception, including the not-ready one, is wrapped with code 2007 and
     * its localized message, and the outer catch rethrows both unchanged through sneakyThrow.
     */
    @Override
    public CaptureFragment createFragmentWithParams(KeyValue[] sigKeys, Bundle extras, AuthListener listener) {
        try {
            try {
                if (isReady()) {
                    registerCallback(listener);
                    AuthStore.setOperation(getContext(), StringDecoder.decode(4316));
                    String token = getTokenFromBundle(extras);
                    if (token != null) {
                        hasKey(token);
                    }
                    String challenge = getChallengeFromBundle(extras);
                    if (challenge != null) {
                        isKeyValid(challenge);
                    }
                    storeBundleValues(extras);
                    if (!isEnabled()) {
                        if (useAlternateClass()) {
                            return createCaptureFragment(this.alternateClass, sigKeys, extras, listener);
                        }
                        return createCaptureFragment(this.standardClass, sigKeys, extras, listener);
                    } else if (AuthStore.getInstance(this.context).getLock(getAlgorithm()) == Lock.TEMPORARY) {
                        int attempts = AuthStore.getInstance(this.context).getLockRemaining(getAlgorithm());
                        throw new FragmentInitializationException(7, this.context.getString(R.string.authenticator_locked_temp, attempts), attempts);
                    } else {
                        throw new FragmentInitializationException(7, this.context.getString(R.string.authenticator_locked));
                    }
                }
                throw new Exception(StringDecoder.decode(4317));
            } catch (FragmentInitializationException e) {
                throw e;
            } catch (Exception e) {
                throw new FragmentInitializationException(2007, e.getLocalizedMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Fragment version of register: the registration value is saved only on the standard path, and
     * locks and other failures map to the same exceptions as in createFragmentWithParams.
     */
    @Override
    public CaptureFragment createFragmentForKey(String keyName, Bundle extras, AuthListener listener) {
        try {
            try {
                if (isReady()) {
                    registerCallback(listener);
                    AuthStore.setOperation(getContext(), StringDecoder.decode(4319));
                    storeBundleValues(extras);
                    if (!isEnabled()) {
                        if (useAlternateClass()) {
                            return createSingleKeyFragment(this.alternateClass, keyName, extras, listener);
                        }
                        AuthStore.saveRegistrationValue(this.context, getAlgorithm(), getRegistrationValue(extras));
                        return createSingleKeyFragment(this.standardClass, keyName, extras, listener);
                    } else if (AuthStore.getInstance(this.context).getLock(getAlgorithm()) == Lock.TEMPORARY) {
                        int attempts = AuthStore.getInstance(this.context).getLockRemaining(getAlgorithm());
                        throw new FragmentInitializationException(7, this.context.getString(R.string.authenticator_locked_temp, attempts), attempts);
                    } else {
                        throw new FragmentInitializationException(7, this.context.getString(R.string.authenticator_locked));
                    }
                }
                throw new Exception(StringDecoder.decode(4320));
            } catch (FragmentInitializationException e) {
                throw e;
            } catch (Exception e) {
                throw new FragmentInitializationException(2007, e.getLocalizedMessage());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Null extras store nothing; otherwise three string settings, each possibly null, are saved
     * under the algorithm, then the secret is stored.
     */
    public void storeBundleValues(Bundle extras) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        if (extras != null) {
            AuthStore.getInstance(this.context).saveSettings(getAlgorithm(), extras.getString(StringDecoder.decode(4302)), extras.getString(StringDecoder.decode(4303)), extras.getString(StringDecoder.decode(4304)));
            storeSecret(extras);
        }
    }

    /**
     * Saves one string from extras as the algorithm's secret; null extras are skipped.
     */
    public void storeSecret(Bundle extras) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        if (extras != null) {
            AuthStore.getInstance(this.context).saveSecret(getAlgorithm(), extras.getString(StringDecoder.decode(4307)));
        }
    }

    /**
     * Keeps the key of each KeyValue whose store, chosen with the value as alias, holds that key;
     * for example, three pairs with only the second present give a one-element alias array. If
     * none is present, code 2005 goes to the listener and nothing starts.
     */
    public void startCaptureActivityForFactors(Class fragmentClass, KeyValue[] sigKeys, Bundle extras, AuthListener listener) throws SecurityFactoryException, IOException, CertificateException {
        List<String> sigKeyAliases = new ArrayList<>();
        for (KeyValue sigKey : sigKeys) {
            if (getCryptoForAlias(sigKey.getValue()).hasKey(sigKey.getKey())) {
                sigKeyAliases.add(sigKey.getKey());
            }
        }
        if (sigKeyAliases.isEmpty()) {
            listener.onError(this, 2005, StringDecoder.decode(4308));
            return;
        }
        Bundle args = new Bundle();
        // Passing false leaves the boolean entry out of the activity's arguments.
        putAuthExtras(args, fragmentClass, extras, false);
        String[] aliases = new String[sigKeyAliases.size()];
        aliases = sigKeyAliases.toArray(aliases);
        args.putStringArray(StringDecoder.decode(4309), aliases);
        Intent intent = createIntent();
        intent.putExtras(args);
        this.context.startActivity(intent);
    }

    /**
     * Same filtering as startCaptureActivityForFactors, but an empty result throws code 2005
     * instead. fragmentClass must have an accessible no-argument constructor for newInstance.
     */
    public CaptureFragment createCaptureFragment(Class fragmentClass, KeyValue[] sigKeys, Bundle extras, AuthListener listener) throws FragmentInitializationException, SecurityFactoryException, IOException, IllegalAccessException, InstantiationException, CertificateException {
        List<String> sigKeyAliases = new ArrayList<>();
        for (KeyValue sigKey : sigKeys) {
            if (getCryptoForAlias(sigKey.getValue()).hasKey(sigKey.getKey())) {
                sigKeyAliases.add(sigKey.getKey());
            }
        }
        if (sigKeyAliases.isEmpty()) {
            throw new FragmentInitializationException(2005, StringDecoder.decode(4291));
        }
        Bundle args = new Bundle();
        putAuthExtras(args, fragmentClass, extras, true);
        String[] aliases = new String[sigKeyAliases.size()];
        aliases = sigKeyAliases.toArray(aliases);
        args.putStringArray(StringDecoder.decode(4309), aliases);
        CaptureFragment capFragment = (CaptureFragment) fragmentClass.newInstance();
        capFragment.setArguments(args);
        return capFragment;
    }

    /**
     * Writes the screen class, the caller's extras, the algorithm, the session id, the type and
     * the factor; the boolean entry is added only when disconnect is true, which the fragment
     * paths pass, so activities see it as absent rather than false.
     */
    public void putAuthExtras(Bundle args, Class extra, Bundle extras, boolean disconnect) {
        args.putSerializable(StringDecoder.decode(4282), extra);
        args.putBundle(StringDecoder.decode(4283), extras);
        args.putString(StringDecoder.decode(4284), getAlgorithm());
        args.putString(StringDecoder.decode(4285), getSessionId());
        args.putString(StringDecoder.decode(4286), getType().toString());
        args.putString(StringDecoder.decode(4287), getFactor().toString());
        if (disconnect) {
            args.putBoolean(StringDecoder.decode(4288), true);
        }
    }

    /**
     * Adds the single key alias and a true flag to the common arguments, then starts intentClass;
     * activityClass only travels inside the arguments.
     */
    public void startCaptureActivityForKey(Class activityClass, String sigKeyAlias, Bundle extras, AuthListener listener) {
        Bundle args = new Bundle();
        putAuthExtras(args, activityClass, extras, false);
        args.putString(StringDecoder.decode(4313), sigKeyAlias);
        args.putBoolean(StringDecoder.decode(4314), true);
        Intent intent = createIntent();
        intent.putExtras(args);
        this.context.startActivity(intent);
    }

    /**
     * Same arguments as startCaptureActivityForKey plus the disconnect flag; newInstance needs an
     * accessible no-argument constructor on fragmentClass.
     */
    public CaptureFragment createSingleKeyFragment(Class fragmentClass, String sigKeyAlias, Bundle extras, AuthListener listener) throws IllegalAccessException, InstantiationException {
        Bundle args = new Bundle();
        putAuthExtras(args, fragmentClass, extras, true);
        args.putString(StringDecoder.decode(4313), sigKeyAlias);
        args.putBoolean(StringDecoder.decode(4314), true);
        CaptureFragment capFragment = (CaptureFragment) fragmentClass.newInstance();
        capFragment.setArguments(args);
        return capFragment;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

    /**
     * Returns the same store value that the lock messages show as the remaining count.
     */
    @Override
    public long getRemainingLockTime() {
        return AuthStore.getInstance(this.context).getLockRemaining(getAlgorithm());
    }

    /**
     * A failure to read is treated as PERMANENT, just as isEnabled treats a failure as locked.
     */
    @Override
    public Lock getLockState() {
        try {
            return AuthStore.getInstance(this.context).getLock(getAlgorithm());
        } catch (Exception e) {
            e.printStackTrace();
            return Lock.PERMANENT;
        }
    }

    /**
     * sigKeyAlias picks the store and keyAlias the key inside it.
     */
    @Override
    public byte[] getPublicKey(String keyAlias, String sigKeyAlias) throws SecurityFactoryException, IOException, CertificateException {
        return getCryptoForAlias(sigKeyAlias).getPublicKey(keyAlias).getEncoded();
    }

    @Override
    public boolean isKeyValid(String sigKeyAlias) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        return AuthStore.getInstance(this.context).isKeyValid(getAlgorithm(), sigKeyAlias);
    }

    @Override
    public boolean validate(String keyAlias, String sigKeyAlias, boolean isExternal) throws SecurityFactoryException, IOException, CertificateException {
        return getCryptoForAlias(sigKeyAlias).isValid(keyAlias);
    }

    /**
     * The timestamp string in settings is compared as milliseconds against the current time; with
     * no timestamp nothing is signed and null is returned. Example: stored 1000, now 6000, timeout
     * 3000 gives 5000, which exceeds 3000, so SignatureException. An elapsed time equal to the
     * timeout still signs, and a non-numeric value makes parseLong throw NumberFormatException.
     */
    @Override
    public byte[] sign(String keyAlias, String sigKeyAlias, byte[] hash) throws SecurityFactoryException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException {
        String time = getSettings().getString(StringDecoder.decode(4325));
        if (time != null) {
            if (System.currentTimeMillis() - Long.parseLong(time) > AuthStore.getInstance(this.context).getSignatureTimeout(getAlgorithm())) {
                throw new SignatureException(getContext().getString(R.string.signature_time_out));
            }
            return getCryptoForAlias(sigKeyAlias).sign(keyAlias, hash);
        }
        return null;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked exceptions get past the
        // compiler; the cast is unchecked and the original object is thrown. The declared return
        // type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
