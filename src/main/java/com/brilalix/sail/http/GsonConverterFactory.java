/*
 * A Retrofit converter factory that turns response bodies into objects using the Gson TypeAdapter
 * for the requested type. Only response-body conversion is overridden, so request bodies get no
 * converter from this factory.
 */
package com.brilalix.sail.http;

import retrofit2.Converter;
import retrofit2.Retrofit;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import strings.StringDecoder;

public class GsonConverterFactory extends Converter.Factory {
    /**
     * Create an instance using a default Gson instance for conversion.
     */
    public static GsonConverterFactory create() {
        return createWith(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory createWith(Gson gson) {
        // A null Gson is rejected when the factory is created rather than on the first conversion.
        if (gson == null) throw new NullPointerException(StringDecoder.decode(326));
        return new GsonConverterFactory(gson);
    }

    public final Gson gson;

    public GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Gson looks up or builds the adapter for the declared response type on every call.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonResponseBodyConverter(adapter);
    }

}
