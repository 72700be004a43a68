/*
 * Binds the act_register_info layout, whose root is a LinearLayout; it exposes no child views, and
 * bind only checks the root for null and casts it.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;

import strings.StringDecoder;

public final class ActRegisterInfoBinding implements RootProvider {
  private final LinearLayout rootView;

  private ActRegisterInfoBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static ActRegisterInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActRegisterInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_register_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActRegisterInfoBinding bind(@NonNull View rootView) {
    // A null root throws a NullPointerException with a decoded message; no resource name is added,
    // as there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(7390));
    }
    // Throws ClassCastException if the root is not a LinearLayout.
    return new ActRegisterInfoBinding((LinearLayout) rootView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
