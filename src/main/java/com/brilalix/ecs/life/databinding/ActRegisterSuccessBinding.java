/*
 * Wraps the root of act_register_success as a LinearLayout and, unlike the bindings with child
 * fields, keeps only that root; getRoot returns it unchanged.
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

public final class ActRegisterSuccessBinding implements RootProvider {
  private final LinearLayout rootView;

  private ActRegisterSuccessBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static ActRegisterSuccessBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActRegisterSuccessBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_register_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActRegisterSuccessBinding bind(@NonNull View rootView) {
    // Explicit null check despite @NonNull, since the annotation is not enforced at run time; the
    // message comes from a decoded constant.
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(18094));
    }
    // ClassCastException results if the layout root is any other type.
    return new ActRegisterSuccessBinding((LinearLayout) rootView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
