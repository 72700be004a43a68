/*
 * An OkHttp interceptor that rewrites outgoing request bodies. It reads the body as UTF-8 text,
 * runs it through RequestParamsBuilder.encodeRequest, and sends the result with a new media type
 * while keeping the method and URL. Requests whose URL contains either excluded marker, or that
 * have no body, pass through unchanged.
 */
package com.brilalix.sail.http;

import okio.Buffer;
import com.brilalix.sail.util4.Logger2;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.text.StringsKt;

import strings.StringDecoder;

public final class RequestEncodeInterceptor implements Interceptor {

    /**
     * 不需要加密的URL
     */
    public final boolean isExcludedUrl(String url) {
        // A case-sensitive substring match against the full URL string.
        return StringsKt.contains(url, StringDecoder.decode(169), false) || StringsKt.contains(url, StringDecoder.decode(170), false);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();

        if (isExcludedUrl(url)) {
            //直接进入下一个拦截器
            return chain.proceed(request);
        }

        RequestBody body = request.body();
        if (null == body) {
            //直接进入下一个拦截器
            return chain.proceed(request);
        }

        Buffer requestBuffer = new Buffer();
        // The body is copied into a buffer so its text can be read; the original body is replaced,
        // not forwarded.
        body.writeTo(requestBuffer);

        Charset UTF8 = StandardCharsets.UTF_8;
        String requestParams = requestBuffer.readString(UTF8);
        String encodedRequesParams = RequestParamsBuilder.INSTANCE.encodeRequest(requestParams);

        Logger2.INSTANCE.logVerbose(StringDecoder.decode(165), StringDecoder.decode(163) + request.url() + StringDecoder.decode(164) + encodedRequesParams);

        RequestBody encodedRequestBody = RequestBody.create(MediaType.parse(StringDecoder.decode(166)), encodedRequesParams);
        // Only the body changes; newBuilder carries over the URL and headers, and the method is
        // set to the original one.
        Request encodedRequest = request.newBuilder().method(request.method(), encodedRequestBody).build();

        Response encodedResponse = chain.proceed(encodedRequest);
        return encodedResponse;
    }
}
