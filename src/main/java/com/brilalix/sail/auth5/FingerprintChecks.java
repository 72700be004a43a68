package com.brilalix.sail.auth5;

import android.content.Context;

import com.brilalix.sail.permission.PermissionChecker;
import com.telletro.boc.authapp.task.IsFingerPrintChangedTask;
import com.telletro.boc.authapp.task.IsInDeviceListTask;

import decoder.StringDecoder;

public abstract class FingerprintChecks {
    /**
     * Returns false without running the task unless the permission check returns 0.
     */
    public static boolean isFingerprintChanged(Context context) {
        int checkResult = PermissionChecker.checkSelfPermission(context.getApplicationContext(), StringDecoder.decode(1296));
        if (checkResult == 0) {
            IsFingerPrintChangedTask task = new IsFingerPrintChangedTask(context);
            boolean isChanged = task.process();
            return isChanged;
        }
        return false;
    }

    public static boolean isInDeviceList(Context context) {
        IsInDeviceListTask task = new IsInDeviceListTask(context);
        boolean isInList = task.process();
        return isInList;
    }
}
