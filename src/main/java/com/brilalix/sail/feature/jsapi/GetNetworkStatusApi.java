/*
 * Reports the app's current network state to a web page as a one-key JSON object. Its value is one
 * of four status strings chosen by getStatus. getJsonData and getStatus are static, so the answer
 * can be built without a handler instance.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.base.network.monitor.NetworkState;
import com.brilalix.sail.init.AppInitializer;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetNetworkStatusApi extends BaseAsyncJsApiHandler {

    private static final String STATUS_NONE = null;
    private static final String STATUS_WIFI = null;
    private static final String STATUS_GPRS = null;
    private static final String STATUS_UNKNOWN = null;

    static {
        // Fills the null status constants above from the string table.
        StringDecoder.initFields(GetNetworkStatusApi.class, 184);
    }


    public static String getJsonData() {
        JSONObject json = new JSONObject();
        try {
            // A JSONException from the put is swallowed, leaving the empty object {} as the
            // answer.
            json.put(StringDecoder.decode(17982), getStatus(AppInitializer.getNetworkState()));
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static String getStatus(NetworkState state) {
        // Any NetworkState other than NONE, WIFI and GPRS maps to the default string. A null state
        // throws NullPointerException from the switch.
        switch (state) {
            case NONE:
                return StringDecoder.decode(17984);
            case WIFI:
                return StringDecoder.decode(17986);
            case GPRS:
                return StringDecoder.decode(17985);
            default:
                return StringDecoder.decode(17983);
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        sendSuccessResultCallback(getJsonData());
    }

}
