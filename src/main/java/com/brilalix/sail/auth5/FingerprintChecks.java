/*
 * Static device checks for fingerprint login: whether enrolled fingerprints changed, whether the
 * device is in a list, and whether fingerprint hardware is usable. The first two delegate to task
 * objects' process(). The change check and the enrolment check first need a permission grant and
 * return false without it.
 */
package com.brilalix.sail.auth5;

import android.Manifest;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.content.PermissionChecker;
import com.telletro.boc.authapp.task.IsFingerPrintChangedTask;
import com.telletro.boc.authapp.task.IsInDeviceListTask;

import decoder.StringDecoder;

public abstract class FingerprintChecks {
    public static boolean isFingerprintChanged(Context context) {
        int checkResult = PermissionChecker.checkSelfPermission(context.getApplicationContext(), StringDecoder.decode(1296));
        // 0 is PermissionChecker.PERMISSION_GRANTED. Any denial returns false, so an app without
        // the grant reads as "not changed".
        if (checkResult == 0) {
            IsFingerPrintChangedTask task = new IsFingerPrintChangedTask(context);
            boolean isChanged = task.process();
            return isChanged;
        }
        return false;
    }

    public static boolean isInDeviceList(Context context) {
        // Unlike the other two checks, this one runs without any permission check.
        IsInDeviceListTask task = new IsInDeviceListTask(context);
        boolean isInList = task.process();
        return isInList;
    }

    /**
     * True when the device has fingerprint hardware with at least one fingerprint enrolled and the
     * permission is granted.
     */
    public static boolean isEnrolled(Context context) {
        int checkResult = PermissionChecker.checkSelfPermission(context.getApplicationContext(), Manifest.permission.USE_FINGERPRINT);
        if (checkResult != 0) {
            return false;
        }
        // getSystemService returns null when the service is unavailable, and the null test below
        // then yields false.
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
