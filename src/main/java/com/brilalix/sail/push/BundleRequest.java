/*
 * A MessengerRequest that completes with the nested Bundle from the reply. It substitutes
 * Bundle.EMPTY when the key is absent, so the result is never null and handleResult never fails.
 */
package com.brilalix.sail.push;

import android.os.Bundle;

import strings.StringDecoder;

public final class BundleRequest extends MessengerRequest {
    public BundleRequest(int requestId, int type, Bundle data) {
        super(requestId, type, data);
    }

    @Override
    public final void handleResult(Bundle bundle) {
        Bundle reply = bundle.getBundle(StringDecoder.decode(10982));
        if (reply == null) {
            reply = Bundle.EMPTY;
        }
        succeed(reply);
    }

    @Override
    public final boolean isBooleanResult() {
        return false;
    }
}
