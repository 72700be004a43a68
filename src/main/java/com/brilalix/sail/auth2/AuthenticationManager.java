/*
 * Keeps one shared instance that, on initialize, stores the context and arguments, copies three
 * string flags from the arguments into the AuthPolicy singleton, stores the authenticator, posts a
 * connectivity monitor start to the main thread and then begins authentication. Authentication is
 * a chain of callbacks: security setup runs first, and the auth manager is started with the stored
 * authenticator only when that setup reports no error. The initialized flag turns away a second
 * initialize while a run is in progress. Every outcome path, including a thrown exception, clears
 * the flag before calling the caller's callback, so a later initialize runs the whole sequence
 * again.
 */
package com.brilalix.sail.auth2;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brilalix.sail.auth4.AuthPolicy;
import com.brilalix.sail.authui.AuthManager;
import com.brilalix.sail.monitor.ConnectivityMonitor;
import com.brilalix.sail.security2.SecurityManager;

import decoder.StringDecoder;

/**
 * Runs the one-time authentication setup and reports the result to a callback.
 */

public class AuthenticationManager {
    public Context context;
    public Bundle savedArgs;
    public com.qualevik.sdk.authenticator.ClassResolver authenticator;
    /**
     * Created eagerly at class load, and getInstance always returns this same object, so every
     * caller shares the mutable fields above.
     */
    public static AuthenticationManager INSTANCE = new AuthenticationManager();
    /**
     * Volatile so that a reset made on a callback thread is seen by the check in initialize on
     * another thread.
     */
    public volatile boolean initialized = false;

    public static AuthenticationManager getInstance(){
        return INSTANCE;
    }

    public interface Callback{
        void onSuccess();
        void onFailure(Throwable t);
    }
    /**
     * With null args the policy is left as it is rather than being reset to false.
     */
    public final void applyFirstSetting(Bundle args){
        if(args != null) {
            // The second decoded string is the default used when the key is absent.
            // Boolean.parseBoolean gives true only for "true" in any case, so any other text or a
            // null gives false.
            String allowFallbackStr = args.getString(StringDecoder.decode(20532), StringDecoder.decode(20533));
            boolean allowFallback = Boolean.parseBoolean(allowFallbackStr);
            AuthPolicy.getInstance().setFallbackAllowed(allowFallback);
        }
    }

    public final void setAuthenticator(com.qualevik.sdk.authenticator.ClassResolver authenticator){
        this.authenticator = authenticator;
    }

    public com.qualevik.sdk.authenticator.ClassResolver getAuthenticator(){
        return this.authenticator;
    }

    /**
     * Returns the arguments saved by {@link #initialize}.
     */
    public Bundle getSavedArgs(){
        return  this.savedArgs;
    }

    public void initialize(final Context context, final Bundle args, final com.qualevik.sdk.authenticator.ClassResolver authenticator, final Callback callback){
        // check for being initialized
        if(initialized){
            return;
        }

        // Set before any setup work, and it stays set until one of the callbacks below clears it.
        initialized = true;

        savedArgs = args;
        this.context = context;
        // Each setting writes a different policy flag, so their order among themselves does not
        // matter. All three are applied before authentication starts.
        applyFirstSetting(args);
        applySecondSetting(args);
        applyThirdSetting(args);
        // Must come before startAuthentication, because the inner callback there reads this field
        // rather than a parameter when it starts the auth manager.
        setAuthenticator(authenticator);

        // Posted to the main looper, so the monitor starts on the main thread, possibly after
        // startAuthentication below has already been called. start receives null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                ConnectivityMonitor.getInstance(context, args)
                .start(null);
            }
        });

        startAuthentication(context, args, callback);
    }

    /**
     * Sets up security first, then starts the authenticator; the flag is cleared once it reports back.
     * @param context
     * @param args
     * @param callback
     */
    public final void startAuthentication(final Context context, final Bundle args, final Callback callback){
        // Catches only what SecurityManager.start throws synchronously. Failures reported later
        // arrive through onComplete instead.
        try{
            SecurityManager.getInstance().start(context, args, new SecurityManager.SetupCallback(){
                        @Override public void onComplete(Throwable error) {
                            // A null error means setup succeeded, and only then is the auth
                            // manager started.
                            if(error == null){
                                AuthManager.getInstance()
                                        .start(context, args, authenticator,
                                                new AuthManager.AuthCallback(){
                                                    @Override
                                                    public void onSuccess(){
                                                        // Cleared before the callback, so the caller may
                                                        // call initialize again from inside onSuccess or
                                                        // onFailure.
                                                        initialized = false;
                                                        callback.onSuccess();
                                                    }
                                                    @Override
                                                    public void onError(Throwable t){
                                                        initialized = false;
                                                        callback.onFailure(t);
                                                    }
                                                });
                            } else {
                                initialized = false;
                                callback.onFailure(error); // prep fails
                            }

                        }
                    }
            );
        } catch (Throwable t) {
            // The callback is dereferenced on every path, including this one, so it must be
            // non-null.
            initialized = false;
            callback.onFailure(t);
        }
    }

    public final void applySecondSetting(Bundle args){
        if(args != null) {
            String requireUserPresence = args.getString(StringDecoder.decode(20534), StringDecoder.decode(20535));
            boolean isRequireUserPresence = Boolean.parseBoolean(requireUserPresence);
            AuthPolicy.getInstance().setRequireUserPresence(isRequireUserPresence);
        }
    }

    public final void applyThirdSetting(Bundle args){
        if(args != null) {
            String strongProtectionStr = args.getString(StringDecoder.decode(20536), StringDecoder.decode(20537));
            boolean strongProtection = Boolean.parseBoolean(strongProtectionStr);
            AuthPolicy.getInstance().setStrongProtection(strongProtection);
        }
    }
}
