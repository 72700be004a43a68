/*
 * Gives typed access to the floating_view layout: a RelativeLayout root and one ImageView found
 * under the floating_button id. The inflate overloads inflate it unattached, optionally add it to
 * a parent, and pass it to bind. bind throws a NullPointerException naming floating_button when
 * that child cannot be found.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import decoder.StringDecoder;

public final class FloatingViewBinding implements RootProvider {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView floatingButton;

  private FloatingViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView floatingButton) {
    this.rootView = rootView;
    this.floatingButton = floatingButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.floating_view, parent, false);
    // A true attachToParent needs a non-null parent here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatingViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named in the exception.
    int id;
    // With a single lookup, the code after this block runs only when floating_button is missing,
    // so the message always names that id.
    missingId: {
      id = R.id.floating_button;
      ImageView floatingButton = OfflineLoadNode.findChildViewById(rootView, id);
      if (floatingButton == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new FloatingViewBinding((RelativeLayout) rootView, floatingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(8029).concat(missingId));
  }
}
