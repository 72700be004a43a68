package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brilalix.biz.common.widget.InputRectBgView;
import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import guard.StringDecoder;

/**
 * Binds the view_input_psd_view layout: a RelativeLayout root holding the input view etPsd (an
 * InputRectBgView) and the image view ivEyesPas. inflate creates the views and calls bind. bind
 * looks up both children and builds the binding only if both exist; otherwise it throws. getRoot
 * returns the RelativeLayout.
 */
public final class ViewInputPsdViewBinding implements RootProvider {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final InputRectBgView etPsd;

  @NonNull
  public final AppCompatImageView ivEyesPas;

  @NonNull
  public static ViewInputPsdViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewInputPsdViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind always receives this layout's own root; the parent, if given,
    // supplies layout parameters and is attached to only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_input_psd_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  private ViewInputPsdViewBinding(@NonNull RelativeLayout rootView,
      @NonNull InputRectBgView etPsd, @NonNull AppCompatImageView ivEyesPas) {
    this.rootView = rootView;
    this.etPsd = etPsd;
    this.ivEyesPas = ivEyesPas;
  }

  @NonNull
  public static ViewInputPsdViewBinding bind(@NonNull View rootView) {
    int id;
    // et_psd is checked before iv_eyes_pas. If both are missing, id still points at et_psd when
    // the block is left, so the error reports et_psd.
    missingId:
    {
      id = R.id.et_psd;
      InputRectBgView etPsd = OfflineLoadNode.findChildViewById(rootView, id);
      if (etPsd == null) {
        break missingId;
      }

      id = R.id.iv_eyes_pas;
      AppCompatImageView ivEyesPas = OfflineLoadNode.findChildViewById(rootView, id);
      if (ivEyesPas == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout. Both children are non-null here because
      // each null result broke out of the block earlier.
      return new ViewInputPsdViewBinding((RelativeLayout) rootView, etPsd, ivEyesPas);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message is the string from StringDecoder.decode followed by the missing view's
    // resource name.
    throw new NullPointerException(StringDecoder.decode(2095).concat(missingId));
  }
}
