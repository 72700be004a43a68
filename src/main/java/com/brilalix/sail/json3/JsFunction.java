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

    public JsFunction(String str) {
        this.functionName = str;
    }

    @Override
    public void write(JSONSerializer jsonSerializerContext, Object obj, Type type, int i2) {
        SerializeWriter jsonWriter = jsonSerializerContext.out;
        if ((i2 & SerializerFeature.BrowserSecure.mask) != 0 || jsonWriter.isEnabled(SerializerFeature.BrowserSecure.mask)) {
            jsonWriter.write(prefix);
        }
        jsonWriter.write(this.functionName);
        jsonWriter.write(40);
        for (int i8 = 0; i8 < this.arguments.size(); i8++) {
            if (i8 != 0) {
                jsonWriter.write(44);
            }
            jsonSerializerContext.write(this.arguments.get(i8));
        }
        jsonWriter.write(41);
    }

    public void addArgument(Object obj) {
        this.arguments.add(obj);
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
