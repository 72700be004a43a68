package com.brilalix.sail.request;

import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.brilalix.sail.logging.Logger2;

/**
 * Logs the authenticator sets of a registration request before the user chooses one.
 */
public class RequestPreparer {
    public static void prepare(AuthenticatorGroups request) {
        Logger2.logDebug(request.toString());
    }
}
