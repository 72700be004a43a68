/*
 * Keeps one shared Retrofit, built at class load with the default client, the AppConfig API host
 * and a Gson converter. create uses it as is. createWithTimeout and createWithoutCache copy it
 * through newBuilder, which keeps the base URL and converter but swaps in a newly built client.
 * Every client is made by HttpClientFactory.
 */
package com.brilalix.sail.network2;

import okhttp3.OkHttpClient;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.http.GsonConverterFactory;
import retrofit2.Retrofit;

import strings.StringDecoder;

public final class ServiceFactory {
    public static final ServiceFactory INSTANCE = new ServiceFactory();
    /**
     * INSTANCE is declared first so it is already set when this initializer passes it to
     * buildClientDefault. Mask 3 yields a timeout of 12 and a false verification flag.
     */
    public static Retrofit retrofit = new Retrofit.Builder().client(buildClientDefault(INSTANCE, 0L, false, 3, null)).baseUrl(AppConfig.instance.getApiHost()).addConverterFactory(GsonConverterFactory.create()).build();

    // bit 1 of mask selects the default timeout (12), bit 2 the default verification flag (false)
    public static OkHttpClient buildClientDefault(ServiceFactory factory, long timeoutSeconds, boolean skipVerification, int mask, Object unused) {
        return factory.buildClient((mask & 1) != 0 ? 12L : timeoutSeconds, (mask & 2) != 0 ? false : skipVerification);
    }

    public static <T> T create(Class<T> cls) {
        Preconditions.checkNotNullParameter(cls, StringDecoder.decode(3925));
        return retrofit.create(cls);
    }

    public final Object createWithTimeout(Class cls, long timeoutSeconds) {
        Preconditions.checkNotNullParameter(cls, StringDecoder.decode(3926));
        // Builds a separate client, so only this service gets this timeout; later create() calls
        // keep the shared default.
        return retrofit.newBuilder().client(buildClient(timeoutSeconds, false)).build().create(cls);
    }

    public final Object createWithoutCache(Class cls) {
        Preconditions.checkNotNullParameter(cls, StringDecoder.decode(3927));
        // Mask 1 replaces the timeout with 12 but keeps the true flag, so this client skips
        // verification.
        return retrofit.newBuilder().client(buildClientDefault(this, 0L, true, 1, null)).build().create(cls);
    }

    public final OkHttpClient buildClient(long timeoutSeconds, boolean skipVerification) {
        return HttpClientFactory.INSTANCE.buildHttpClient(timeoutSeconds, skipVerification);
    }
}
