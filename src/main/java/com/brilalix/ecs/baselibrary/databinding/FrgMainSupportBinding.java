package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import guard.StringDecoder;

/**
 * Holds typed references to the views of the frg_main_support layout. Callers either inflate it,
 * which builds the views and calls bind, or call bind directly on a root they already have. bind
 * returns an instance only when homeWebviewLayout is present under that root. getRoot then hands
 * back the ConstraintLayout root.
 */
public final class FrgMainSupportBinding implements RootProvider {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout homeWebviewLayout;

  @NonNull
  public static FrgMainSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload inflates with no parent and no attachment, so the root has no parent layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgMainSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frg_main_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FrgMainSupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout homeWebviewLayout) {
    this.rootView = rootView;
    this.homeWebviewLayout = homeWebviewLayout;
  }

  @NonNull
  public static FrgMainSupportBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      // This is the only required child; a null lookup result jumps out of the block to the error
      // path instead of building a partly filled binding.
      id = R.id.homeWebviewLayout;
      RelativeLayout homeWebviewLayout = OfflineLoadNode.findChildViewById(rootView, id);
      if (homeWebviewLayout == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind only works on a view whose top element has
      // that type.
      return new FrgMainSupportBinding((ConstraintLayout) rootView, homeWebviewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(11875).concat(missingId));
  }
}
