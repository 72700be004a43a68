/*
 * Converts javamoney Money values to and from a JSON object that holds an amount and a currency
 * code, with the field keys taken from StringDecoder. One shared INSTANCE serves as both
 * deserializer and serializer. Reading accepts the currency either as a plain string or as a
 * nested object, while writing always emits the currency as a string field.
 */
package com.brilalix.sail.money;

import com.alibaba.fastjson.JSONObject;
import com.brilalix.sail.deserializer.JsonDeserializer;
import com.brilalix.sail.json.JsonReader;
import com.brilalix.sail.sqltime.JsonSerializer;
import com.brilalix.sail.serializer.JsonSerializerContext;
import com.brilalix.sail.serializer.JsonWriter;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;

import javax.money.Monetary;

import strings.StringDecoder;

import org.javamoney.moneta.Money;

public class MoneyTypeAdapter implements JsonDeserializer, JsonSerializer {
    public static final MoneyTypeAdapter INSTANCE = new MoneyTypeAdapter();

    @Override
    public Object deserialize(JsonReader jsonReader, Type type, Object obj) {
        JSONObject parseObject = jsonReader.readObject();
        // The currency may come as a nested object whose code is read from an inner field, or as a
        // plain string. Any other shape leaves currencyCode null.
        Object currency = parseObject.get(StringDecoder.decode(8168));
        String currencyCode = null;
        if (currency instanceof JSONObject) {
            currencyCode = ((JSONObject) currency).getString(StringDecoder.decode(8169));
        } else if (currency instanceof String) {
            currencyCode = (String) currency;
        }
        Object amount = parseObject.get(StringDecoder.decode(8170));
        if ((amount instanceof BigDecimal) || (amount instanceof Integer) || (amount instanceof BigInteger)) {
            return Money.of((Number) amount, Monetary.getCurrency(currencyCode, new String[0]));
        }
        throw new UnsupportedOperationException();
    }

    @Override
    public int getFastMatchToken() {
        return 0;
    }

    @Override
    public void serialize(JsonSerializerContext jsonSerializerContext, Object object, Object fieldName, Type fieldType, int features) {
        Money money = (Money) object;
        // A null value is written as JSON null and no object is opened.
        if (money == null) {
            jsonSerializerContext.writeNull();
            return;
        }
        JsonWriter jsonWriter = jsonSerializerContext.writer;
        // getNumberStripped drops trailing zeros, so an amount of 10.50 is written as 10.5.
        jsonWriter.writeNumberField('{', StringDecoder.decode(8171), money.getNumberStripped());
        jsonWriter.writeStringField(',', StringDecoder.decode(8172), money.getCurrency().getCurrencyCode());
        // 125 is the character code of '}', which closes the object opened by the '{' passed to
        // the first field.
        jsonWriter.write(125);
    }
}
