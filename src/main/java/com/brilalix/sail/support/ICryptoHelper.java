package com.brilalix.sail.support;

import android.os.Bundle;

/**
 * Turns captured data and the server challenge into the capture's result.
 */
public interface ICryptoHelper {
    void process(byte[] data, byte[] challenge, Bundle extras, Bundle result) throws Exception;
}
