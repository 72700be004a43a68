/*
 * Wraps a request body in the JSON envelope the server expects: a map of fixed base parameters
 * under one key and an encrypted payload under another. encodeRequest decides how to read the
 * original body: as JSON, as a query string, as a single key-value pair, or, when the body is null
 * or placeholder text, as a fallback constant. It turns the body into a JSON object and hands it
 * to encryptPayload, which gives the asset text and the JSON to SecureParams and parses its
 * output. Gson then serialises the envelope, keeping nulls and skipping HTML escaping.
 */
package com.brilalix.sail.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brilalix.biz.common.utils.LanguageUtils;
import com.brilalix.sail.appsupport.SecureParams;
import com.brilalix.sail.util4.Logger2;
import com.brilalix.sail.util4.StringChecks;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.text.StringsKt;

import strings.StringDecoder;

public final class RequestParamsBuilder {
    public static final RequestParamsBuilder INSTANCE = new RequestParamsBuilder();

    /**
     * Built fresh on each call. Most values are fixed constants, a few entries reuse the two
     * shared values, and the last entry reads the current language from LanguageUtils at call
     * time.
     */
    public final HashMap<String, String> buildBaseParams() {
        HashMap<String, String> baseParamsMap = new HashMap<String, String>();

        baseParamsMap.put(StringDecoder.decode(343), StringDecoder.decode(344));
        baseParamsMap.put(StringDecoder.decode(345), StringDecoder.decode(346));
        baseParamsMap.put(StringDecoder.decode(347), StringDecoder.decode(348));
        baseParamsMap.put(StringDecoder.decode(349), StringDecoder.decode(350));
        baseParamsMap.put(StringDecoder.decode(351), StringDecoder.decode(352));
        baseParamsMap.put(StringDecoder.decode(353), StringDecoder.decode(354));
        baseParamsMap.put(StringDecoder.decode(355), StringDecoder.decode(356));
        baseParamsMap.put(StringDecoder.decode(357), StringDecoder.decode(358));
        String firstSharedKey = StringDecoder.decode(359);
        String firstSharedValue = StringDecoder.decode(360);
        baseParamsMap.put(firstSharedKey, firstSharedValue);
        baseParamsMap.put(StringDecoder.decode(361), StringDecoder.decode(362));
        baseParamsMap.put(StringDecoder.decode(363), StringDecoder.decode(364));
        baseParamsMap.put(StringDecoder.decode(365), StringDecoder.decode(366));
        baseParamsMap.put(StringDecoder.decode(367), StringDecoder.decode(368));
        baseParamsMap.put(StringDecoder.decode(369), StringDecoder.decode(370));
        String secondSharedKey = StringDecoder.decode(371);
        String secondSharedValue = StringDecoder.decode(372);
        baseParamsMap.put(secondSharedKey, secondSharedValue);
        baseParamsMap.put(StringDecoder.decode(373), secondSharedValue);
        baseParamsMap.put(StringDecoder.decode(374), firstSharedValue);
        baseParamsMap.put(StringDecoder.decode(375), secondSharedValue);
        baseParamsMap.put(StringDecoder.decode(376), StringDecoder.decode(377));
        baseParamsMap.put(StringDecoder.decode(378), StringDecoder.decode(379));
        baseParamsMap.put(StringDecoder.decode(380), LanguageUtils.getVueLanguage().getLan());

        return baseParamsMap;
    }

    /**
     * 将基础参数与加密后的请求参数组装为JSON字符串
     *
     * @param originParams the origin request parameters.
     *
     * @return json string
     */
    public final String encodeRequest(String originParams) {
        // A raw HashMap that ends up with two entries: the base-parameter map and the encrypted
        // payload.
        HashMap params = new HashMap();
        JsonObject outsideJsonObject = new JsonObject();

        params.put(StringDecoder.decode(381), this.buildBaseParams());
        // A body that is null or placeholder text skips parsing; the else branch encrypts a fixed
        // constant in its place.
        boolean isPlaceholder = StringChecks.INSTANCE.isPlaceholderText(originParams);
        String sfsKey = StringDecoder.decode(382);
        if (!isPlaceholder && null != originParams) {
            Logger2.INSTANCE.logVerbose(StringDecoder.decode(384), StringDecoder.decode(383) + originParams);
            String isJsonContainer = StringDecoder.decode(385);
            // The presence of this marker decides that the body is JSON; the same string is the
            // key checked and removed below.
            boolean isJsonContainerFlg = StringsKt.contains(originParams, isJsonContainer, false);

            JSONObject sfsJson;
            if (isJsonContainerFlg) {
                sfsJson = JSON.parseObject(originParams);
                // The marker field is removed only when its value equals the expected constant;
                // otherwise it stays in the payload.
                if (Objects.equals(sfsJson.getString(isJsonContainer), StringDecoder.decode(386))) {
                    sfsJson.remove(isJsonContainer);
                }
                params.put(sfsKey, this.encryptPayload(sfsJson));
            } else if (StringsKt.contains(originParams, StringDecoder.decode(387), false)) {
                params.put(sfsKey, this.encryptPayload(this.parseQueryString(originParams, outsideJsonObject)));
            } else {
                String separator = StringDecoder.decode(388);
                // Otherwise, a body that contains the separator is treated as one key-value pair.
                if (StringsKt.contains(originParams, separator, false)) {
                    // Split with no limit, but only the first two pieces are used, so text after a
                    // second separator is dropped.
                    List keyValuePair = StringsKt.split(originParams, new String[]{separator}, false, 0);
                    if (keyValuePair.size() <= 1) {
                        outsideJsonObject.addProperty((String) keyValuePair.get(0), StringDecoder.decode(390));
                    } else {
                        String value;
                        try {
                            // The value is URL-decoded; if decoding throws, the raw text is kept.
                            value = URLDecoder.decode((String) keyValuePair.get(1), StringDecoder.decode(389));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            value = (String) keyValuePair.get(1);
                        }

                        outsideJsonObject.addProperty((String) keyValuePair.get(0), value);
                    }

                    params.put(sfsKey, this.encryptPayload(outsideJsonObject));
                } else {
                    // Anything else is parsed directly as JSON; text that is not JSON makes
                    // parseObject throw out of encodeRequest.
                    sfsJson = JSON.parseObject(originParams);
                    params.put(sfsKey, this.encryptPayload(sfsJson));
                }
            }
        } else {
            params.put(sfsKey, this.encryptPayload(StringDecoder.decode(392)));
        }

        // serializeNulls keeps null entries, and disableHtmlEscaping leaves characters such as <
        // and = unescaped in the output.
        String postParams = (new GsonBuilder()).serializeNulls().disableHtmlEscaping().create().toJson(params);
        return postParams;
    }


    /**
     * Walks name=value pairs separated by '&', URL-decodes both sides and adds them to
     * outsideJsonObject, which it returns. For example, "a=1&b=x%20y" adds a="1" and b="x y".
     * Parsing stops at the first point where no further '=' is found; a pair that fails to decode
     * is printed and skipped.
     */
    public final JsonObject parseQueryString(String originParams, JsonObject outsideJsonObject) {
        String UTF8 = StringDecoder.decode(394);
        Map params = new LinkedHashMap();
        int length = originParams.length();
        int i = 0;

        while (i < length) {
            int equalsCharIndex = StringsKt.indexOf(originParams, '=', i, false);
            if (equalsCharIndex == -1) {
                break;
            }

            // The '&' search starts after the '=', so a value runs up to the next '&' or to the
            // end of the string.
            int ampersandCharIndex = StringsKt.indexOf(originParams, '&', equalsCharIndex + 1, false);
            if (ampersandCharIndex == -1) {
                ampersandCharIndex = length;
            }

            String name = originParams.substring(i, equalsCharIndex);

            String value = originParams.substring(equalsCharIndex + 1, ampersandCharIndex);

            try {
                String decodedName = URLDecoder.decode(name, UTF8);
                String decodedValue = URLDecoder.decode(value, UTF8);
                params.put(decodedName, decodedValue);
                outsideJsonObject.addProperty(decodedName, decodedValue);
            } catch (Exception exception) {
                System.out.println((Object)(StringDecoder.decode(396) + name + StringDecoder.decode(397) + value));
            }

            // The next pair starts just past the '&'; when the value ran to the end, i becomes
            // length + 1 and the loop ends.
            i = ampersandCharIndex + 1;
        }

        return outsideJsonObject;
    }

    /**
     * params is turned into an org.json object through toString, so its text must be a JSON
     * object, as it is for a JsonObject or a fastjson JSONObject.
     */
    public final JSONObject encryptPayload(Object params) {
        try {
            Logger2.INSTANCE.logVerbose(StringDecoder.decode(400), StringDecoder.decode(399) + params);

            SecureParams sfsClient = new SecureParams();
            HashMap map = new HashMap();
            // The map given to SecureParams.init holds the asset text and the normalised JSON
            // string under two fixed keys.
            map.put(StringDecoder.decode(401), sfsClient.readAssetText());

            org.json.JSONObject paramsObj = new org.json.JSONObject(params.toString());
            map.put(StringDecoder.decode(402), paramsObj.toString());

            String gsonFromJson = (new Gson()).toJson(map);

            String logTag = StringDecoder.decode(404);
            Logger2.INSTANCE.logVerbose(logTag, StringDecoder.decode(403) + gsonFromJson);

            sfsClient.init(map);
            // The output of buildPayload is parsed as JSON and returned as the payload object.
            JSONObject dataObj = JSON.parseObject(sfsClient.buildPayload());

            Logger2.INSTANCE.logVerbose(logTag, StringDecoder.decode(405) + dataObj);
            return dataObj;
        } catch (Throwable throwable) {
            // Any failure, checked or not, is rethrown unchanged, without being wrapped.
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it only lets callers write throw
        // sneakyThrow(...) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
