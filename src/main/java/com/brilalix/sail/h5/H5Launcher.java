/*
 * Routes H5 permission requests and activity launches through a fragment or an Activity. The
 * fragment is used only when SailFragmentManager is initialized and a fragment is present;
 * otherwise the Activity is used. The caller's request code is passed through in both cases.
 */
package com.brilalix.sail.h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import com.brilalix.sail.feature.container.fragment.SailFragmentManager;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import androidx.core.app.ActivityCompat;

import decoder.StringDecoder;

public abstract class H5Launcher {
  /**
   * A null event is ignored. If the fragment path is not taken and the event has no activity
   * either, nothing is requested.
   */
  public static void requestPermissionsForEvent(H5Event event, String[] permissions, int requestCode) {
    if (event == null)
      return; 
    if (SailFragmentManager.getInstance().isInitialized() && event.getH5Fragment() != null) {
      event.getH5Fragment().requestPermissions(permissions, requestCode);
    } else if (event.getH5Activity() != null) {
      ActivityCompat.requestPermissions(event.getH5Activity(), permissions, requestCode);
    } 
  }
  
  /**
   * Builds an intent whose data is the external images collection, taking its action and type from
   * StringDecoder.
   */
  public static void startImagePicker(Activity activity, Fragment fragment, int requestCode) {
    Intent intent = new Intent(StringDecoder.decode(15238));
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringDecoder.decode(15239));
    if (SailFragmentManager.getInstance().isInitialized() && fragment != null) {
      fragment.startActivityForResult(intent, requestCode, null);
    } else {
      // This is the fallback when the manager is not initialized or the fragment is null, so
      // activity must be non-null on this path.
      ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    } 
  }
  
  /**
   * Makes the same fragment-or-activity choice as startImagePicker, passing the caller's intent
   * and options through unchanged.
   */
  public static void startActivity(Activity activity, Fragment fragment, Intent intent, int requestCode, Bundle options) {
    if (SailFragmentManager.getInstance().isInitialized() && fragment != null) {
      fragment.startActivityForResult(intent, requestCode, options);
    } else {
      ActivityCompat.startActivityForResult(activity, intent, requestCode, options);
    } 
  }
}
