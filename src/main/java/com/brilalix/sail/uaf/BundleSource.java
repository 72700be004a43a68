package com.brilalix.sail.uaf;

import android.os.Bundle;

/**
 * Represents an object that can build a Bundle.
 */
public interface BundleSource {

    /**
     * Builds a Bundle given the implemented object.
     *
     * @return The bundle.
     */
    Bundle buildBundle();
}
