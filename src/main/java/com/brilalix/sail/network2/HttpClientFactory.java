/*
 * Builds OkHttp clients through SailClientHolder from a VerificationConfig that carries a fresh
 * interceptor array, a WebViewCookieJar and the given timeout. Output from the
 * HttpLoggingInterceptor is routed to logMessage, which writes it at verbose level.
 */
package com.brilalix.sail.network2;

import com.brilalix.network.config.VerificationType;
import com.brilalix.sail.exchange.SailClientHolder;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.http.RequestEncodeInterceptor;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.verification.VerificationConfig;

import strings.StringDecoder;

import okhttp3.logging.HttpLoggingInterceptor;

public final class HttpClientFactory {
    public static final HttpClientFactory INSTANCE = new HttpClientFactory();

    /**
     * Prefixes each logged line with a decoded string and logs it under a decoded tag.
     */
    public static final void logMessage(String message) {
        Logger2 logger = Logger2.INSTANCE;
        String text = StringDecoder.decode(3887) + message;
        logger.logVerbose(StringDecoder.decode(3888), text);
    }

    public final OkHttpClient buildHttpClient(long timeoutSeconds, boolean skipVerification) {
        // The array is built anew on every call, in this order: request encoding, logging, then
        // the network availability check.
        Interceptor[] defaultInterceptors = new Interceptor[]{new RequestEncodeInterceptor(), new HttpLoggingInterceptor( message -> {
            logMessage(message);
        }), new NetworkCheckInterceptor()};

        VerificationType verificationType = skipVerification ? VerificationType.SKIP : VerificationType.CUSTOM;
        // The single timeoutSeconds value is passed to both countdownSeconds and resendSeconds,
        // and each client gets its own new WebViewCookieJar.
        OkHttpClient client = SailClientHolder.getInstance().createClient(new VerificationConfig.Builder()
                .verificationType(verificationType)
                .enabled(false)
                .checkers(defaultInterceptors)
                .validator(new WebViewCookieJar())
                .countdownSeconds(timeoutSeconds)
                .resendSeconds(timeoutSeconds)
                .build());
        Preconditions.checkNotNullExpressionValue(client, StringDecoder.decode(3889));
        return client;
    }
}
