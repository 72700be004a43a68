package com.brilalix.sail.support;

import com.brilalix.sail.http.Checker;
import com.brilalix.sail.http.HttpResponse;
import com.brilalix.sail.http.MediaTypes;
import com.brilalix.sail.http.ResponseBody;

import strings.StringDecoder;

import okhttp3.Protocol;

public class MockInterceptor implements Checker {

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
    public HttpResponse intercept(Chain chain) {
        if (!chain.request().url().toString().contains(StringDecoder.decode(11996))) {
            boolean authMatch = chain.request().url().toString().contains(StringDecoder.decode(11997));
            String mediaType = StringDecoder.decode(11998);
            String message = StringDecoder.decode(11999);
            if (authMatch) {
                if (mockAuthEnabled) {
                    return new HttpResponse.Builder()
                            .code(200)
                            .message(message)
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .body(ResponseBody.create(MediaTypes.parse(mediaType), mockAuthBody))
                            .build();
                }
            }
            else if(chain.request().url().toString().contains(StringDecoder.decode(12000))){
                if (mockTransferEnabled) {
                    return new HttpResponse.Builder()
                            .code(200)
                            .message(message)
                            .request(chain.request())
                            .protocol(Protocol.HTTP_1_1)
                            .body(ResponseBody.create(MediaTypes.parse(mediaType), mockTransferBody))
                            .build();
                }
            }
            else if(chain.request().url().toString().contains(StringDecoder.decode(12001))){
                if (mockBalanceEnabled) {
                    return new HttpResponse.Builder()
                            .code(200)
                            .message(message)
                            .protocol(Protocol.HTTP_1_1)
                            .request(chain.request())
                            .body(ResponseBody.create(MediaTypes.parse(mediaType), mockBalanceBody))
                            .build();
                }
            }
            else if(chain.request().url().toString().contains(StringDecoder.decode(12002))){
                if (mockStatementEnabled) {
                    return new HttpResponse.Builder()
                            .code(200)
                            .message(message)
                            .protocol(Protocol.HTTP_1_1)
                            .request(chain.request())
                            .body(ResponseBody.create(MediaTypes.parse(mediaType), mockStatementBody))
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
