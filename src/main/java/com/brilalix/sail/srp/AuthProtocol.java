/*
 * Contract for building credential bytes and checking a server's reply.
 */
package com.brilalix.sail.srp;

import android.os.Bundle;

public interface AuthProtocol {
    boolean verify(Bundle ctx, Bundle data);

    byte[] encode(String userPass, Bundle data, boolean isReg);
}
