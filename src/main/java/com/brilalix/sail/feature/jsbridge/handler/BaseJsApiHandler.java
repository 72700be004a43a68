/*
 * Common base for sync and async JS API handlers. It holds the current event in mH5Event, which
 * the subclasses' entry points set before handling. Its helpers work against that event: checking
 * and requesting permissions for the event's activity, converting maps to JSON text, and building
 * a JsonBean from a JSON string by reflection.
 */
package com.brilalix.sail.feature.jsbridge.handler;

import android.text.TextUtils;

import com.brilalix.sail.h5.H5Launcher;
import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import androidx.core.content.PermissionChecker;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Set;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base handler to
 * implement request permission functions
 * and get json string functions
 * hold current H5Event
 */

public abstract class BaseJsApiHandler {

    protected H5Event mH5Event;

    public ActivityResultCallback getActivityResultCallback() {
        return null;
    }

    public SailLifecycleCallback getLifecycleCallback() {
        return null;
    }

    public RequestPermissionsCallback getRequestPermissionsCallback() {
        return null;
    }

    public int checkSelfPermission(String perms) {
        // With no event or activity this returns 0, the same value as
        // PermissionChecker.PERMISSION_GRANTED.
        if (mH5Event == null || mH5Event.getH5Activity() == null) return 0;
        return PermissionChecker.checkSelfPermission(mH5Event.getH5Activity(), perms);
    }

    /**
     * Convert Map to JSONString
     *
     * @param signature Map<String, Object>
     * @return String JSONString
     */
    private static String convertMapToJson(Map signature) throws JSONException {
        if (signature == null || signature.isEmpty()) {
            return StringDecoder.decode(18934);
        }
        JSONObject signatureJson = new JSONObject();
        Set<String> set = signature.keySet();
        for (String key : set) {
            Object value = signature.get(key);
            // Nested maps are stored as JSON strings rather than nested objects. For example, a
            // map {a -> {b -> 1}} gives key a the string value {"b":1}, and deeper maps recurse
            // the same way.
            if (value instanceof Map) {
                String outJsonStr = convertMapToJson((Map) value);
                signatureJson.put(key, outJsonStr);
            } else {
                signatureJson.put(key, value);
            }
        }
        return signatureJson.toString();
    }

    /**
     * Same conversion as convertMapToJson but with a typed map: the top level is a JSON object and
     * nested maps become string values.
     */
    public static String toJsonString(Map<String, Object> map) throws JSONException {
        if (map == null || map.isEmpty()) {
            return StringDecoder.decode(18935);
        }
        JSONObject signatureJson = new JSONObject();
        Set<String> set = map.keySet();
        for (String key : set) {
            Object value = map.get(key);
            if (value instanceof Map) {
                String outJsonStr = convertMapToJson((Map) value);
                signatureJson.put(key, outJsonStr);
            } else {
                signatureJson.put(key, value);
            }
        }
        return signatureJson.toString();
    }

    /**
     * Request Permissions for Event
     *
     * @param perms       perms permission request
     * @param requestCode requestCode
     */
    public void requestPermissions(final String[] perms, final int requestCode) {
        H5Launcher.requestPermissionsForEvent(mH5Event, perms, requestCode);
    }

    public <T extends JsonBean> T fromJsonString(String jsonString, Class klass) throws Exception {
        // An empty string gives parse a null object; malformed JSON throws JSONException, which
        // preHandleEvent and processEvent turn into their JSON error result.
        JSONObject jsonObject = !TextUtils.isEmpty(jsonString) ? new JSONObject(jsonString) : null;
        // getConstructor finds only a public no-argument constructor; a bean without one throws
        // NoSuchMethodException, which the handlers' entry points report through their general
        // Exception branch.
        Constructor constructor = klass.getConstructor();
        constructor.setAccessible(true);
        T instance = (T) constructor.newInstance();
        if (instance != null) {
            instance.parse(jsonObject);
        }
        return instance;
    }
}
