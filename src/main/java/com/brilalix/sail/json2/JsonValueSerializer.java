/*
 * Serializes a springfox Json value by writing its value() string straight to the context's
 * writer; INSTANCE is a shared stateless instance.
 */
package com.brilalix.sail.json2;

import com.brilalix.sail.json.JsonDeserializer;
import com.brilalix.sail.json.JsonSerializerContext;

import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonValueSerializer implements JsonDeserializer {
    public static final JsonValueSerializer INSTANCE = new JsonValueSerializer();

    @Override
    public void write(JsonSerializerContext jsonSerializerContext, Object obj, Object fieldName, Type fieldType, int features) {
        jsonSerializerContext.getWriter().write(((Json) obj).value());
    }
}
