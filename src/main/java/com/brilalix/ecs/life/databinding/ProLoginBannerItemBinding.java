/*
 * Holds the root of the pro_login_banner_item layout with its two ImageView children,
 * iv_banner_head and ivImage. Inflating goes through the three-argument inflate, which inflates
 * without attaching, adds the root to the parent itself when asked, and calls bind. bind looks up
 * both ids in order and throws with the missing resource name if either is null. Unlike the other
 * bindings here, the root is a ConstraintLayout, so bind casts to that.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import decoder.StringDecoder;

public final class ProLoginBannerItemBinding implements RootProvider {

  @NonNull private final ConstraintLayout rootView;

  @NonNull public final ImageView ivBannerHead;

  @NonNull public final ImageView ivImage;

  private ProLoginBannerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBannerHead, @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.ivBannerHead = ivBannerHead;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProLoginBannerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProLoginBannerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.pro_login_banner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProLoginBannerItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, named in the error if that view is missing.
    int id;
      id = R.id.iv_banner_head;
      ImageView ivBannerHead = (ImageView) OfflineLoadNode.findChildView(rootView, id);
      if (ivBannerHead != null) {
        // This id is written in camel case, unlike the underscore ids around it, so R.id.ivImage
        // is the exact name the layout must keep.
        id = R.id.ivImage;
        ImageView ivImage = (ImageView) OfflineLoadNode.findChildView(rootView, id);
        if (ivImage != null) {
          return new ProLoginBannerItemBinding((ConstraintLayout) rootView, ivBannerHead, ivImage);
        }
      }
    String missingId = rootView.getResources().getResourceName(id);
    // The prefix comes from StringDecoder.decode and is followed by the resource name of whichever
    // id was left in id.
    throw new NullPointerException(StringDecoder.decode(6345).concat(missingId));
  }
}
