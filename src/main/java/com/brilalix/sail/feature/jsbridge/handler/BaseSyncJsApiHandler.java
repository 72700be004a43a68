/*
 * Base for handlers whose result string goes straight back to the JavaScript caller. processEvent
 * stores the event in mH5Event and returns handleEvent's string. It turns a JSONException, a
 * ParamCheckException or any other exception each into a payload from buildResponse, with its own
 * code and the exception message.
 */
package com.brilalix.sail.feature.jsbridge.handler;

import com.brilalix.sail.jsapi2.JsScriptEvaluator;
import com.brilalix.sail.feature.jsapi.ParamCheckException;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.logger.log.Logger;

import strings.StringDecoder;

import org.json.JSONException;

/**
 * Base implementation for sync jsapi
 * which returns jsapi result immediately
 */

public abstract class BaseSyncJsApiHandler extends BaseJsApiHandler {

    /**
     * Handle Event from JS sync call
     *
     * @param h5Event H5Event
     * @return jsapi result
     */
    public abstract String handleEvent(H5Event h5Event) throws Exception;

    /**
     * Uses JsScriptEvaluator.buildPayload, the same payload builder AuthorizedBridgeCall uses for
     * its rejected sync calls.
     */
    public String buildResponse(String code, String message, String data) {
        return JsScriptEvaluator.buildPayload(code, message, data);
    }

    public String processEvent(H5Event event) {
        String tag;
        if (event == null) {
            // A null event returns the same constant that every error payload below carries as its
            // data.
            return StringDecoder.decode(8912);
        }
        mH5Event = event;
        try {
            return handleEvent(event);
        } catch (JSONException e) {
            tag = StringDecoder.decode(8911) + event.getAction() +
                    StringDecoder.decode(8910) + StringDecoder.decode(8915);
            String logTag = StringDecoder.decode(8909);
            Logger.i(logTag, tag);
            return buildResponse(StringDecoder.decode(8915),
                    e.getMessage(), StringDecoder.decode(8912));
        } catch (ParamCheckException e) {
            tag = StringDecoder.decode(8911) + event.getAction() +
                    StringDecoder.decode(8910) + StringDecoder.decode(8914);
            String logTag = StringDecoder.decode(8909);
            Logger.i(logTag, tag);
            return buildResponse(StringDecoder.decode(8914),
                    e.getMessage(), StringDecoder.decode(8912));
        } catch (Exception e) {
            tag = StringDecoder.decode(8911) + event.getAction() +
                    StringDecoder.decode(8910) + StringDecoder.decode(8913);
            String logTag = StringDecoder.decode(8909);
            Logger.i(logTag, tag);
            return buildResponse(StringDecoder.decode(8913),
                    e.getMessage(), StringDecoder.decode(8912));
        }
    }
}
