/*
 * Builds and holds the one shared OkHttpClient used for app-check requests, plus a shared
 * CacheControl with no directives set. initClient needs the Sail client holder to be initialised
 * first and throws otherwise. It uses SKIP verification when the config is verbose and CUSTOM
 * otherwise, and adds a MockInterceptor as a checker only when mock fallback is enabled.
 * SdkManager.init calls it once the config has loaded.
 */
package com.brilalix.sail.appcheck;

import com.brilalix.network.config.VerificationType;
import com.brilalix.sail.exchange.SailClientHolder;
import com.brilalix.sail.support.AppLogger;
import com.brilalix.sail.support.MockInterceptor;
import com.brilalix.sail.verification.VerificationConfig;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import strings.StringDecoder;

public abstract class ClientHolder {
    public static CacheControl httpClient = new CacheControl.Builder().build();

    public static CacheControl getHttpClient() {
        return httpClient;
    }

    /**
     * Null until initClient succeeds, so getClient returns null before then.
     */
    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        return client;
    }

    public static void initClient(TaskConfig config) {
        // Checked before anything else, so a failed call never replaces an existing client.
        if (!SailClientHolder.getInstance().getInitFlag().get()) {
            throw new RuntimeException(StringDecoder.decode(8048));
        }


        VerificationType verificationType = VerificationType.CUSTOM;
        if (config.isVerbose()){
            verificationType = VerificationType.SKIP;
        }
        // The checkers array is null unless MockInterceptor.mockFallbackEnabled is set, in which
        // case it holds one new MockInterceptor.
        client = SailClientHolder.getInstance().createClient(new VerificationConfig.Builder()
                .verificationType(verificationType)
                .checkers(MockInterceptor.mockFallbackEnabled ? new Interceptor[]{new MockInterceptor()} : null)
                .build());
        AppLogger.getInstance().logInfo(StringDecoder.decode(8047));
    }
}
