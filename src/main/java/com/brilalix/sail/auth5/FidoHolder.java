/*
 * Keeps process-wide state for the FIDO UAF client SDK: the SDK instance, a Context, and a lazily
 * built FidoService backend. initialiseUaf creates and initialises the SDK under the class lock,
 * then creates the backend as an AuthApiClient from the given context, and stores that context
 * last. initBackend creates only the backend. PrefsStore and SslContextHolder read the context
 * through getContext, so initialiseUaf or setContext must have run before they are used.
 */
package com.brilalix.sail.auth5;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.brilalix.sail.auth.CaptureClassResolver;
import com.qualevik.fido.client.sdk.core.FidoSdkFactory;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IUafInitialiseCallback;

import decoder.StringDecoder;

public abstract class FidoHolder {

    public static IFidoSdk fidoSdk = null;

    public static Context context;

    public static volatile FidoService backend;

    public static Context getContext() {
        return context;
    }

    public static IFidoSdk getFidoSdk() {
        return fidoSdk;
    }

    public static FidoService getBackend() {
        return backend;
    }

    public static void initialiseUaf(final Context context, final IUafInitialiseCallback callback) {
        // The lock is taken when the SDK is missing or not yet initialised, and also whenever
        // callback is null. With a ready SDK and a non-null callback, the lock is skipped and the
        // else branch reports completion.
        if (fidoSdk == null || !fidoSdk.isInitialised() || callback == null) {
            synchronized (FidoHolder.class) {
                if (fidoSdk == null || !fidoSdk.isInitialised()) {
                    Bundle params = new Bundle();
                    params.putString(StringDecoder.decode(1223), StringDecoder.decode(1224));
                    if (Build.MANUFACTURER.equalsIgnoreCase(StringDecoder.decode(1225)))
                        params.putString(StringDecoder.decode(1226), StringDecoder.decode(1227));
                    fidoSdk = FidoSdkFactory.getFidoSdk(context);
                    // With no caller callback, initialise is given a no-op callback instead.
                    if (callback == null) {
                        fidoSdk.initialise(params, new CaptureClassResolver(), new IUafInitialiseCallback() {
                            @Override
                            public void onUafInitialiseComplete() {
                            }

                            @Override
                            public void onUafInitialiseFailed(int i, String s) {
                            }
                        });
                    } else {
                        fidoSdk.initialise(params, new CaptureClassResolver(), callback);
                    }
                } else if (callback != null) {
                    callback.onUafInitialiseComplete();
                }
            }
        } else {
            // The SDK is already initialised, so completion is reported synchronously on the
            // calling thread rather than by the SDK.
            callback.onUafInitialiseComplete();
        }

        if (backend == null) {
            synchronized (FidoHolder.class) {
                if (backend == null)
                    backend = new AuthApiClient(context);
            }
        }

        // The context is assigned after the SDK and the backend are created. Code that reads
        // getContext during those steps still sees the previous value.
        FidoHolder.context = context;
    }

    public static void setContext(Context context) {
        FidoHolder.context = context;
    }

    /**
     * Performs the same lazy backend creation as the tail of initialiseUaf, without touching the
     * SDK or the stored context.
     */
    public static void initBackend(Context context) {
        if (backend == null) {
            synchronized (FidoHolder.class) {
                if (backend == null)
                    backend = new AuthApiClient(context);
            }
        }
    }
}
