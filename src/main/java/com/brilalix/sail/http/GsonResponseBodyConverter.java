/*
 * Reads a Retrofit response body as text, logs it, and parses it with the adapter that
 * GsonConverterFactory chose.
 */
package com.brilalix.sail.http;

import retrofit2.Converter;
import com.brilalix.sail.util4.Logger2;
import okhttp3.ResponseBody;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import strings.StringDecoder;

public class GsonResponseBodyConverter implements Converter {
    public TypeAdapter adapter;

    public GsonResponseBodyConverter(TypeAdapter adapter) {
        this.adapter = adapter;
    }
    @Override
    public Object convert(Object value) throws IOException {
        ResponseBody responseBody = (ResponseBody) value;
        return readFromBody(responseBody);
    }

    public Object readFromBody(ResponseBody value) throws IOException {
        // string() reads the whole body into memory, so the body is consumed here and cannot be
        // read again.
        String responseValue = value.string();
        String logTag = StringDecoder.decode(110);
        Logger2.INSTANCE.logVerbose(logTag, StringDecoder.decode(109) + responseValue);
        Logger2.INSTANCE.logVerbose(logTag, StringDecoder.decode(111));
        // Parsing works from the string already read, not from the stream.
        Object o = adapter.fromJson(responseValue);
        value.close();
        return o;
    }
}
