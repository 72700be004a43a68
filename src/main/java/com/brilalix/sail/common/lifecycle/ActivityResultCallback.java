/*
 * Receives an activity result with its request and result codes and returns a boolean to its
 * caller.
 */
package com.brilalix.sail.common.lifecycle;

import android.app.Activity;
import android.content.Intent;

public interface ActivityResultCallback {

    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
