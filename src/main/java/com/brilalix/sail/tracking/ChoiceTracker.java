package com.brilalix.sail.tracking;

import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.brilalix.sail.logging.Logger2;

/**
 * Logs the authenticator sets offered to the user before a choice.
 */
public class ChoiceTracker {
    public static void trackStandardChoice(AuthenticatorGroups sets) {
        Logger2.logDebug(sets.toString());
    }

    public static void trackPagedChoice(AuthenticatorGroups sets) {
        Logger2.logDebug(sets.toString());
    }
}
