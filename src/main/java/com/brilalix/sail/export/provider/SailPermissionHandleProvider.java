package com.brilalix.sail.export.provider;

import android.app.Activity;

import com.brilalix.sail.common.permission.callback.IPermissionCallback;
import com.brilalix.sail.common.permission.entity.CheckAction;

/**
 * Lets the app explain a permission request before it is made, and say whether to go on.
 */
public interface SailPermissionHandleProvider {
    void checkPermissionEvent(Activity activity, CheckAction checkAction, IPermissionCallback callback, String[] permissions);
}
