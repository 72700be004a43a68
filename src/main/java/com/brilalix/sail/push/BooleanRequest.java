/*
 * A MessengerRequest whose reply only reports success. A true flag under one key completes it with
 * null, and anything else fails it with a zzt carrying code 4.
 */
package com.brilalix.sail.push;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.zzt;

import strings.StringDecoder;

public final class BooleanRequest extends MessengerRequest {
    public BooleanRequest(int requestId, int type, Bundle data) {
        super(requestId, type, data);
    }

    @Override
    public final void handleResult(Bundle bundle) {
        if (bundle.getBoolean(StringDecoder.decode(11025), false)) {
            succeed(null);
        } else {
            fail(new zzt(4, StringDecoder.decode(11026), null));
        }
    }

    @Override
    public final boolean isBooleanResult() {
        return true;
    }
}
