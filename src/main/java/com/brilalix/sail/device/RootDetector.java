package com.brilalix.sail.device;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Whether the device looks rooted: test-signed build or an su binary on the usual paths.
 */
public class RootDetector {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    private final Context context;

    public RootDetector(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public boolean isCompromised() {
        return isRooted();
    }

    public boolean isBlocked() {
        return isRooted();
    }
}
