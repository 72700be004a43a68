/*
 * Holds process-wide configuration strings in static fields, each decoded once when the class
 * initializes, and exposes them through getters on the singleton instance.
 */
package com.brilalix.sail.config;

import strings.StringDecoder;

public final class AppConfig {
    public static final AppConfig instance = new AppConfig();

    /**
     * These fields are public and non-final, so assigning one changes what its getter returns for
     * every caller; the getters add no logic of their own.
     */
    public static String primaryKey = StringDecoder.decode(10682);
    public static String secondaryKey = StringDecoder.decode(10683);
    public static String tertiaryKey = StringDecoder.decode(10684);

    public static String apiHost = StringDecoder.decode(10685);
    public static String signingKey = StringDecoder.decode(10686);
    /** Storage key of the side menu's config (read by the sign-in screen for the main tabs). */
    public static String side_menu_config_key = "side_menu_config";

    public final String getPrimaryKey() {
        return primaryKey;
    }

    public final String getSecondaryKey() {
        return secondaryKey;
    }

    public final String getTertiaryKey() {
        return tertiaryKey;
    }

    public final String getApiHost() {
        return apiHost;
    }

    public final String getSigningKey() {
        return signingKey;
    }
}
