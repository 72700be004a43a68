/*
 * OkHttp interceptor that reads and logs two request headers whose names come from StringDecoder.
 * A request whose first header equals a decoded value is passed down the chain unchanged. Any
 * other request goes on to generate a token and read the default client configuration.
 */
package com.brilalix.sail.security;

import com.brilalix.sail.util5.LogUtils;
import com.brilalix.sail.util5.RandomUtils;
import com.brilalix.sail.exchange.SailClientHolder;

import java.io.IOException;

import decoder.StringDecoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String message = StringDecoder.decode(17291);
        String logTag = StringDecoder.decode(17292);
        LogUtils.logDebug(logTag, message, new Object[0]);
        Request request = chain.request();
        // header returns null when the header is absent, and equals on the decoded constant treats
        // that null as a non-match.
        String tag = request.header(StringDecoder.decode(17293));
        LogUtils.logDebug(logTag, StringDecoder.decode(17294), tag);
        if (StringDecoder.decode(17295).equals(tag)) {
            return chain.proceed(request);
        }
        String tag2 = request.header(StringDecoder.decode(17296));
        LogUtils.logDebug(logTag, StringDecoder.decode(17297), tag2);
        RandomUtils.generateToken();
        SailClientHolder.getInstance().getDefaultConfig();
        // Other requests are not passed on; this fails with a NullPointerException
        throw null;
    }
}
