/*
 * Builds a TaskConfig from JSON, either read whole from an app asset or passed in as a string.
 * parseConfig requires the info object and both boolean keys, treats the other string keys as
 * optional, and copies the optional params object into a map of string lists.
 */
package com.brilalix.sail.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.brilalix.sail.appcheck.TaskConfig;

public abstract class ConfigLoader {

    public static TaskConfig loadConfigFromAssets(Context context, String filename) throws IOException, JSONException {
        InputStream inputStream = context.getAssets().open(filename);
        // The buffer is sized by available() and filled by a single read, then decoded as UTF-8.
        int size = inputStream.available();
        byte[] buffer = new byte[size];

        inputStream.read(buffer);
        inputStream.close();

        String jsonString = new String(buffer, StandardCharsets.UTF_8);
        return parseConfig(jsonString);
    }

    public static TaskConfig parseConfig(String jsonString) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonString);
        TaskConfig config = new TaskConfig();

        // getJSONObject throws JSONException when the info object is absent, while each optString
        // below yields an empty string for a missing key.
        JSONObject infoJson = jsonObject.getJSONObject(StringDecoder.decode(11955));
        TaskConfig.AppInfo appInfo = new TaskConfig.AppInfo();
        appInfo.setId(infoJson.optString(StringDecoder.decode(11956)));
        appInfo.setName(infoJson.optString(StringDecoder.decode(11957)));
        appInfo.setSummary(infoJson.optString(StringDecoder.decode(11958)));
        appInfo.setIcon(infoJson.optString(StringDecoder.decode(11959)));
        appInfo.setPackageName(infoJson.optString(StringDecoder.decode(11960)));
        appInfo.setLabel(infoJson.optString(StringDecoder.decode(11961)));
        appInfo.setChannel(infoJson.optString(StringDecoder.decode(11962)));
        config.setInfo(appInfo);

        TaskConfig.ExtraParams extraParams = new TaskConfig.ExtraParams();
        // Extras are set only when this object exists; otherwise the config keeps whatever extras
        // TaskConfig starts with.
        JSONObject sAppParamsJson = jsonObject.optJSONObject(StringDecoder.decode(11963));
        if (sAppParamsJson != null) {
            Map<String, List<String>> params = new HashMap<>();
            Iterator<String> keys = sAppParamsJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value must be an array, or getJSONArray throws; elements are read with
                // optString, so {"k":["a",1]} maps k to ["a","1"].
                JSONArray jsonArray = sAppParamsJson.getJSONArray(key);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.optString(i));
                }
                params.put(key, list);
            }
            extraParams.setParams(params);
            config.setExtras(extraParams);
        }

        config.setHost(jsonObject.optString(StringDecoder.decode(11964)));
        config.setUrl(jsonObject.optString(StringDecoder.decode(11965)));
        config.setTenant(jsonObject.optString(StringDecoder.decode(11966)));
        config.setEnv(jsonObject.optString(StringDecoder.decode(11967)));
        config.setRegion(jsonObject.optString(StringDecoder.decode(11968)));
        // getBoolean throws if either key is missing or holds neither a boolean nor the text true
        // or false, and that fails the whole parse.
        config.setDebug(jsonObject.getBoolean(StringDecoder.decode(11969)));
        config.setVerbose(jsonObject.getBoolean(StringDecoder.decode(11970)));
        config.setToken(jsonObject.optString(StringDecoder.decode(11971)));

        return config;
    }
}
