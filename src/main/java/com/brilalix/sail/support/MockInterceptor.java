/*
 * OkHttp interceptor that can answer selected requests locally instead of sending them. For URLs
 * without an excluded substring, the first matching URL substring picks one of four endpoint
 * groups. If that group's static flag is on, the chain is cut short with a synthetic HTTP 200
 * carrying the group's canned body; every other request proceeds unchanged.
 */
package com.brilalix.sail.support;

import java.io.IOException;

import strings.StringDecoder;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class MockInterceptor implements Interceptor {

    /**
     * Flags and bodies are static, so every instance shares them, and setting one affects the next
     * intercepted request.
     */
    public static boolean mockAuthEnabled;
    public static String mockAuthBody;

    public static boolean mockTransferEnabled;
    public static String mockTransferBody;

    public static boolean mockBalanceEnabled;
    public static String mockBalanceBody;

    public static boolean mockStatementEnabled;
    public static String mockStatementBody;

    public static boolean mockFallbackEnabled;

    static {
        StringDecoder.register(MockInterceptor.class, 21);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // A URL containing this substring skips all mocking and goes straight to chain.proceed.
        if (!chain.request().url().toString().contains(StringDecoder.decode(11996))) {
            boolean authMatch = chain.request().url().toString().contains(StringDecoder.decode(11997));
            String mediaType = StringDecoder.decode(11998);
            String message = StringDecoder.decode(11999);
            // Branches are tried in order, and only the first match counts. A URL matching both
            // the first and second substrings takes the mockAuthEnabled branch. With that flag
            // off, it proceeds to the network even if mockTransferEnabled is on.
            if (authMatch) {
                if (mockAuthEnabled) {
                    // The synthetic response attaches the intercepted request; status 200,
                    // protocol HTTP/1.1 and the shared message and media type are identical across
                    // all four branches.
                    return new Response.Builder()
                            .code(200)
                            .message(message)
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .body(ResponseBody.create(MediaType.parse(mediaType), mockAuthBody))
                            .build();
                }
            }
            else if(chain.request().url().toString().contains(StringDecoder.decode(12000))){
                if (mockTransferEnabled) {
                    return new Response.Builder()
                            .code(200)
                            .message(message)
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .body(ResponseBody.create(MediaType.parse(mediaType), mockTransferBody))
                            .build();
                }
            }
            else if(chain.request().url().toString().contains(StringDecoder.decode(12001))){
                if (mockBalanceEnabled) {
                    return new Response.Builder()
                            .code(200)
                            .message(message)
                            .protocol(Protocol.HTTP_1_1)
                            .request(chain.request())
                            .body(ResponseBody.create(MediaType.parse(mediaType), mockBalanceBody))
                            .build();
                }
            }
            else if(chain.request().url().toString().contains(StringDecoder.decode(12002))){
                if (mockStatementEnabled) {
                    return new Response.Builder()
                            .code(200)
                            .message(message)
                            .protocol(Protocol.HTTP_1_1)
                            .request(chain.request())
                            .body(ResponseBody.create(MediaType.parse(mediaType), mockStatementBody))
                            .build();
                }
            }
            else if (!chain.request().url().toString().contains(StringDecoder.decode(12003))) {
                chain.request().url().toString().contains(StringDecoder.decode(12004));
            }
        }
        return chain.proceed(chain.request());
    }
}
