/*
 * Sends the credential as raw bytes and accepts every reply.
 */
package com.brilalix.sail.srp;

import android.os.Bundle;

public class PlainAuthProtocol implements AuthProtocol {
    @Override
    public boolean verify(Bundle ctx, Bundle data) {
        return true;
    }

    @Override
    public byte[] encode(String userPass, Bundle data, boolean isReg) {
        // Encodes with the platform default charset.
        return userPass.getBytes();
    }
}
