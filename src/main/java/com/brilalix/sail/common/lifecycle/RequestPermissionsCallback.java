/*
 * Receives the outcome of a permission request: the activity, the request code and the parallel
 * permission and grant-result arrays.
 */
package com.brilalix.sail.common.lifecycle;

import android.app.Activity;

public interface RequestPermissionsCallback {
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
