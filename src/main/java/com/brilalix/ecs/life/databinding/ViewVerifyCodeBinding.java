/*
 * Holds the root of the view_verify_code layout and its three ImageView children: iv_code,
 * iv_code_voice and iv_refresh. Either inflate overload inflates without letting the inflater
 * attach, optionally adds the root to the parent, and calls bind. bind checks the three ids in
 * that order and builds the object only when all are non-null. Otherwise it throws with the
 * resource name of the first missing one. The root is cast to FrameLayout.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import decoder.StringDecoder;

public final class ViewVerifyCodeBinding implements RootProvider {

  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView ivCode;

  @NonNull public final ImageView ivCodeVoice;

  @NonNull public final ImageView ivRefresh;

  private ViewVerifyCodeBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivCode,
      @NonNull ImageView ivCodeVoice, @NonNull ImageView ivRefresh) {
    this.rootView = rootView;
    this.ivCode = ivCode;
    this.ivCodeVoice = ivCodeVoice;
    this.ivRefresh = ivRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVerifyCodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, named in the error if that view is missing.
    int id;
      id = R.id.iv_code;
      ImageView ivCode = (ImageView) OfflineLoadNode.findChildView(rootView, id);
      if (ivCode != null) {
        id = R.id.iv_code_voice;
        ImageView ivCodeVoice = (ImageView) OfflineLoadNode.findChildView(rootView, id);
        if (ivCodeVoice != null) {
          // Last check. If only iv_refresh is missing, id stays at iv_refresh and the error names
          // it, while a missing iv_code stops the chain before either other lookup.
          id = R.id.iv_refresh;
          ImageView ivRefresh = (ImageView) OfflineLoadNode.findChildView(rootView, id);
          if (ivRefresh != null) {
            return new ViewVerifyCodeBinding((FrameLayout) rootView, ivCode, ivCodeVoice, ivRefresh);
          }
        }
      }
    String missingId = rootView.getResources().getResourceName(id);
    // The prefix comes from StringDecoder.decode and is followed by that resource name.
    throw new NullPointerException(StringDecoder.decode(5170).concat(missingId));
  }
}
