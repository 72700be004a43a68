package com.brilalix.sail.util;

import com.brilalix.sail.attest.ConfigHolder;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;

/**
 * Whether one-shot requests get the stored attestations added: only when the initialise settings
 * turn it on, and only for a request that carries a challenge.
 */
public final class OneShotPolicy {
    public static final String SETTING = OneShotPolicy.class.getName();

    private OneShotPolicy() {
    }

    public static boolean isApplicable(UafRequestWithPolicy request) {
        return request != null && request.challenge != null
                && Boolean.parseBoolean(ConfigHolder.getStore().getValue(SETTING, Boolean.FALSE.toString()));
    }
}
