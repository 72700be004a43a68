/*
 * Base for a request sent through MessengerConnection. It carries an id matched against reply
 * arg1, a message type, a data Bundle and a TaskResultSource that the sender observes. Subclasses
 * set isBooleanResult, which is sent to the service in the outgoing bundle, and handleResult,
 * which turns a reply Bundle into success or failure. fail and succeed log at debug level and then
 * complete the source.
 */
package com.brilalix.sail.push;

import android.os.Bundle;
import android.util.Log;

import com.brilalix.sail.tasks.TaskResultSource;
import com.google.android.gms.cloudmessaging.zzt;

import strings.StringDecoder;

public abstract class MessengerRequest {

    public final TaskResultSource completion = new TaskResultSource();
    public final int requestId;
    public final Bundle data;
    public final int type;

    public abstract boolean isBooleanResult();

    public MessengerRequest(int requestId, int type, Bundle data) {
        this.requestId = requestId;
        this.type = type;
        this.data = data;
    }

    public abstract void handleResult(Bundle bundle);

    /**
     * Receives a zzt built by the connection with codes 0 to 3 (bind failure, connect timeout,
     * disconnect or send failure, request timeout), or with code 4 by a reply handler.
     */
    public final void fail(zzt error) {
        String tag = StringDecoder.decode(11037);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(11038));
            stringBuilder.append(this);
            stringBuilder.append(StringDecoder.decode(11039));
            stringBuilder.append(error);
            Log.d(tag, stringBuilder.toString());
        }
        this.completion.setException(error);
    }

    public final void succeed(Object result) {
        String tag = StringDecoder.decode(11040);
        if (Log.isLoggable(tag, Log.DEBUG)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StringDecoder.decode(11041));
            stringBuilder.append(this);
            stringBuilder.append(StringDecoder.decode(11042));
            stringBuilder.append(result);
            Log.d(tag, stringBuilder.toString());
        }
        this.completion.setResult(result);
    }

    /**
     * Appears in debug logs from MessageQueueRunner, fail and succeed, showing type, id and the
     * boolean-result flag.
     */
    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(StringDecoder.decode(11043));
        stringBuilder.append(this.type);
        stringBuilder.append(StringDecoder.decode(11044));
        stringBuilder.append(this.requestId);
        stringBuilder.append(StringDecoder.decode(11045));
        stringBuilder.append(isBooleanResult());
        stringBuilder.append(StringDecoder.decode(11046));
        return stringBuilder.toString();
    }
}
