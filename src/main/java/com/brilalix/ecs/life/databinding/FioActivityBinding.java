/*
 * Wraps the fio_activity layout and exposes only its ConstraintLayout root, so bind performs no
 * child lookups. The inflate overloads inflate the layout unattached, add it to the parent only on
 * request, then call bind.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;

import decoder.StringDecoder;

public final class FioActivityBinding implements RootProvider {
  @NonNull
  private final ConstraintLayout rootView;

  private FioActivityBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FioActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FioActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fio_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FioActivityBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException carrying a decoded message rather than
    // being passed into the cast and constructor.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(12335));
    }

    // The cast requires the layout root to be a ConstraintLayout.
    return new FioActivityBinding((ConstraintLayout) rootView);
  }
}
