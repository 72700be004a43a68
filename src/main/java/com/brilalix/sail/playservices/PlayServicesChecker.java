package com.brilalix.sail.playservices;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;

/**
 * Whether Google Play services are installed: 0 when they are, SERVICE_MISSING otherwise.
 */
public class PlayServicesChecker {
    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";
    private static final PlayServicesChecker INSTANCE = new PlayServicesChecker();

    public static PlayServicesChecker getInstance() {
        return INSTANCE;
    }

    public int checkAvailability(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}
