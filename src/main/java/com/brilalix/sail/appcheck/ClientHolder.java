package com.brilalix.sail.appcheck;

import com.brilalix.network.config.VerificationType;
import com.brilalix.sail.exchange.SailClientHolder;
import com.brilalix.sail.support.AppLogger;
import com.brilalix.sail.support.MockInterceptor;
import com.brilalix.sail.verification.VerificationConfig;
import com.brilalix.sail.wm.Interceptor;
import com.brilalix.sail.wm.u;
import com.brilalix.sail.wm.z;

import strings.StringDecoder;

public abstract class ClientHolder {
    public static u httpClient = new u.a().f();

    public static u getHttpClient() {
        return httpClient;
    }

    public static z client;

    public static z getClient() {
        return client;
    }

    public static void initClient(TaskConfig config) {
        // SailClientHolder must be initialized first, or this throws, and SdkManager.init does not
        // catch it.
        if (!SailClientHolder.getInstance().getInitFlag().get()) {
            throw new RuntimeException(StringDecoder.decode(8048));
        }


        VerificationType verificationType = VerificationType.CUSTOM;
        if (config.isVerbose()){
            verificationType = VerificationType.SKIP;
        }
        // The mock interceptor is added only if its flag is set at this moment. Later flag changes
        // do not affect this client.
        client = SailClientHolder.getInstance().createClient(new VerificationConfig.Builder()
                .verificationType(verificationType)
                .checkers(MockInterceptor.mockFallbackEnabled ? new Interceptor[]{new MockInterceptor()} : null)
                .build());
        AppLogger.getInstance().logInfo(StringDecoder.decode(8047));
    }
}
