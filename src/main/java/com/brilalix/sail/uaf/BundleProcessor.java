package com.brilalix.sail.uaf;

import android.os.Bundle;

import com.brilalix.sail.id.RegistrationState;

/**
 * Allows processing a UAF request via a Bundle.
 */
public interface BundleProcessor {

    /**
     * Process the request and returns a reply Bundle.
     *
     * @param state State needed for this operation.
     * @return Bundle
     */
    Bundle processRequest(RegistrationState state);
}
