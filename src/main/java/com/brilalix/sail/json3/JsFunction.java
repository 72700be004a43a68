/*
 * Serializes as a JavaScript-style call rather than as a plain JSON value. fastjson calls write,
 * which emits the function name and then each argument, serialized by fastjson, comma-separated
 * inside parentheses. toString goes through the same path.
 */
package com.brilalix.sail.json3;

import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.JSONSerializable;
import com.alibaba.fastjson.serializer.JSONSerializer;
import com.alibaba.fastjson.serializer.SerializeWriter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import strings.StringDecoder;

public class JsFunction implements JSONSerializable {
    static {
        StringDecoder.register(JsFunction.class, 426);
    }
    public static String prefix;
    public final List arguments = new ArrayList();
    public String functionName;

    public JsFunction(String functionName) {
        this.functionName = functionName;
    }

    @Override
    public void write(JSONSerializer jsonSerializerContext, Object fieldName, Type fieldType, int features) {
        SerializeWriter jsonWriter = jsonSerializerContext.out;
        // The static prefix is written first when BrowserSecure is set in the per-call features or
        // enabled on the writer. For example, functionName cb with arguments 1 and "a" gives
        // cb(1,"a").
        if ((features & SerializerFeature.BrowserSecure.mask) != 0 || jsonWriter.isEnabled(SerializerFeature.BrowserSecure.mask)) {
            jsonWriter.write(prefix);
        }
        jsonWriter.write(this.functionName);
        jsonWriter.write('(');
        for (int i = 0; i < this.arguments.size(); i++) {
            // A comma is written before every argument except the first, so an empty argument list
            // gives cb().
            if (i != 0) {
                jsonWriter.write(',');
            }
            jsonSerializerContext.write(this.arguments.get(i));
        }
        jsonWriter.write(')');
    }

    public void addArgument(Object obj) {
        this.arguments.add(obj);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
