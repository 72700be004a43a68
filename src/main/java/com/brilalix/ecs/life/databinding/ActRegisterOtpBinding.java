/*
 * Wraps the root of act_register_otp as a LinearLayout; no children are looked up, so inflate and
 * bind succeed for any content under that root.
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

public final class ActRegisterOtpBinding implements RootProvider {
  private final LinearLayout rootView;

  private ActRegisterOtpBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  public static ActRegisterOtpBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActRegisterOtpBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the root, not parent, is returned; it is added by hand when
    // requested, which requires a non-null parent.
    View root = inflater.inflate(R.layout.act_register_otp, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActRegisterOtpBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException(StringDecoder.decode(15377));
    }
    // The cast is the only type check; any other root type fails here.
    return new ActRegisterOtpBinding((LinearLayout) rootView);
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
