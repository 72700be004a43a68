package com.brilalix.sail.check;

import android.os.SystemProperties;

import com.scottyab.rootbeer.RootBeer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * Stand-in for the device shell under Robolectric: RootBeer's shell probes (which su, getprop,
 * mount) would run on the host, so these answer from the Robolectric device instead.
 */
@Implements(RootBeer.class)
public class ShadowRootBeer {
    private static final String[] DEVICE_PATH = {"/sbin", "/system/sbin", "/system/bin", "/system/xbin", "/vendor/bin"};

    /** which su, over the device's PATH. */
    @Implementation
    protected boolean checkSuExists() {
        for (String dir : DEVICE_PATH) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** getprop: the device's debuggable and secure flags. */
    @Implementation
    protected boolean checkForDangerousProps() {
        return "1".equals(SystemProperties.get("ro.debuggable")) || "0".equals(SystemProperties.get("ro.secure"));
    }

    /** mount: the Robolectric device mounts no system partition read-write. */
    @Implementation
    protected boolean checkForRWPaths() {
        return false;
    }
}
