/*
 * Handles a drop on a WebFragment. If the dragged clip carries a URI with one particular scheme
 * and the fragment's node is attached, it walks the view's context chain to the hosting Activity
 * and asks ClipShareHelper to request permissions for that drop.
 */
package com.brilalix.sail.dragdrop;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.View;

import com.brilalix.sail.clip.ClipShareHelper;
import com.brilalix.sail.fragment.FragmentViews;
import com.brilalix.sail.fragment.WebFragment;
import com.brilalix.sail.dragevent.DragEvent;
import com.brilalix.sail.dragevent.DragEventReader;
import com.brilalix.sail.jvm.Preconditions;

import decoder.StringDecoder;

public abstract class DragDropUtils {
  /**
   * Checks items in order and returns at the first URI whose scheme matches. Items without a URI
   * are passed over, and an empty clip gives false.
   */
  public static final boolean containsFileUri(ClipData clip) {
    int itemCount = clip.getItemCount();
    for (int i = 0; i < itemCount; i++) {
      Uri uri = clip.getItemAt(i).getUri();
      if (uri != null && Preconditions.areEqual(uri.getScheme(), StringDecoder.decode(21303)))
        return true; 
    } 
    return false;
  }
  
  public static final void handleDrop(WebFragment webFragment, DragEvent event) {
    // Because && short-circuits, the attach check and requireView are reached only after the clip
    // test passes.
    if (containsFileUri(DragEventReader.toDragEvent(event).getClipData()) && 
      webFragment.getNode().isAttached()) {
      Activity activity = findActivity(FragmentViews.requireView(webFragment));
      if (activity != null)
        ClipShareHelper.requestPermissions(activity, DragEventReader.toDragEvent(event)); 
    } 
  }
  
  /**
   * Unwraps ContextWrapper layers through getBaseContext until an Activity appears. It returns
   * null once it reaches a context that is neither an Activity nor a wrapper.
   */
  public static final Activity findActivity(View view) {
    Context context = view.getContext();
    while (true) {
      if (context instanceof Activity)
        return (Activity)context; 
      if (!(context instanceof ContextWrapper))
        return null; 
      context = ((ContextWrapper)context).getBaseContext();
    } 
  }
}
