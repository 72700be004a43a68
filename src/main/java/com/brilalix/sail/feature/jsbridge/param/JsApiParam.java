/*
 * Carries one web-to-bridge call as four strings: target, action, callback and data. fromJson
 * parses a JSON text into a Builder, and build() copies the Builder's four values into a new
 * Serializable instance. The built object has only getters, so a different value means building a
 * new instance.
 */
package com.brilalix.sail.feature.jsbridge.param;

import com.brilalix.sail.logger.log.Logger;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONObject;

public class JsApiParam implements Serializable {

    private String target;
    private String action;
    private String callBack;
    private String data;

    /**
     * Private, so instances come only from Builder.build(). Each field first gets a decoded
     * default and is then overwritten by the Builder's value, so after construction all four
     * fields equal what the Builder held.
     */
    private JsApiParam(JsApiParam.Builder builder){
        String defaultValue = StringDecoder.decode(926);
        target = defaultValue;
        action = defaultValue;
        callBack = defaultValue;
        data = defaultValue;

        target = Builder.getTarget(builder);
        action = Builder.getAction(builder);
        callBack = Builder.getCallback(builder);
        data = Builder.getData(builder);
    }

    /**
     * Never throws on bad input. If json is null or not a JSON object, the error is logged and all
     * four fields keep the Builder defaults. A key missing from valid JSON comes back from
     * optString as an empty string.
     */
    public static JsApiParam fromJson(String json) {
        Builder builder = new Builder();
        try {
            // The JSONObject constructor throws before any setter runs, so a parse failure leaves
            // every Builder value as it was. Once parsing succeeds, optString does not throw for a
            // missing key, so all four setters run.
            JSONObject jsonObject = new JSONObject(json);
            builder.setTarget(jsonObject.optString(StringDecoder.decode(927)));
            builder.setAction(jsonObject.optString(StringDecoder.decode(928)));
            builder.setCallBack(jsonObject.optString(StringDecoder.decode(929)));
            builder.setData(jsonObject.optString(StringDecoder.decode(930)));
        } catch (Exception e) {
            // Only the two decoded strings are logged; the exception object is not passed to the
            // logger.
            Logger.e(StringDecoder.decode(931), StringDecoder.decode(932));
        }
        return builder.build();
    }

    public String getAction() {
        return this.action;
    }

    public String getCallBack() {
        return this.callBack;
    }

    public String getData() {
        return this.data;
    }

    public String getTarget() {
        return this.target;
    }

    public static class Builder {
        private String mTarget;
        private String mAction;
        private String mCallback;
        private String mData;

        /**
         * All four fields start at the same decoded default. build() passes it on for any setter
         * never called, and fromJson returns it in every field after a parse error.
         */
        public Builder() {
            String defaultValue = StringDecoder.decode(10103);
            mTarget = defaultValue;
            mAction = defaultValue;
            mCallback = defaultValue;
            mData = defaultValue;
        }

        /**
         * The JsApiParam constructor reads the Builder's private fields through these four static
         * accessors, each taking the Builder as an argument.
         */
        public static String getAction(Builder builder) {
            return builder.mAction;
        }

        public static String getCallback(Builder builder) {
            return builder.mCallback;
        }

        public static String getTarget(Builder builder) {
            return builder.mTarget;
        }

        public static String getData(Builder builder) {
            return builder.mData;
        }

        public JsApiParam build() {
            return new JsApiParam(this);
        }

        public Builder setAction(String action) {
            this.mAction = action;
            return this;
        }

        public Builder setCallBack(String callback) {
            this.mCallback = callback;
            return this;
        }

        public Builder setData(String data) {
            this.mData = data;
            return this;
        }

        public Builder setTarget(String target) {
            this.mTarget = target;
            return this;
        }
    }

}
