package com.brilalix.sail.push;

import android.os.Bundle;

import strings.StringDecoder;

/**
 * Completes with the nested reply bundle, or Bundle.EMPTY when it is absent, so the result is
 * never null.
 */
public final class BundleRequest extends Request2 {
    public BundleRequest(int i, int i2, Bundle bundle) {
        super(i, i2, bundle);
    }

    @Override
    public final void handleResult(Bundle bundle) {
        Bundle bundle2 = bundle.getBundle(StringDecoder.decode(10982));
        if (bundle2 == null) {
            bundle2 = Bundle.EMPTY;
        }
        succeed(bundle2);
    }

    @Override
    public final boolean isBooleanResult() {
        return false;
    }
}
