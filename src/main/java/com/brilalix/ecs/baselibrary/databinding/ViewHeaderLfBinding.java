package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.lihang.ShadowLayout;

import guard.StringDecoder;

/**
 * Binds the view_header_lf header layout, whose root is a ShadowLayout. inflate builds the views
 * and passes the root to bind. bind finds four children, the close and right image views, the
 * rlHeadView container and the title text view, and fills the public final fields through the
 * private constructor. It either returns a binding with all four or throws for the first one it
 * cannot find.
 */
public final class ViewHeaderLfBinding implements RootProvider {
  @NonNull
  private final ShadowLayout rootView;

  @NonNull
  public final ImageView ivHeaderClose;

  @NonNull
  public final ImageView ivHeaderRight;

  @NonNull
  public final RelativeLayout rlHeadView;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public static ViewHeaderLfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewHeaderLfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching and is then added to the parent only on request.
    // attachToParent true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.view_header_lf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ShadowLayout getRoot() {
    return rootView;
  }

  private ViewHeaderLfBinding(@NonNull ShadowLayout rootView, @NonNull ImageView ivHeaderClose,
      @NonNull ImageView ivHeaderRight, @NonNull RelativeLayout rlHeadView,
      @NonNull TextView tvHeaderTitle) {
    this.rootView = rootView;
    this.ivHeaderClose = ivHeaderClose;
    this.ivHeaderRight = ivHeaderRight;
    this.rlHeadView = rlHeadView;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @NonNull
  public static ViewHeaderLfBinding bind(@NonNull View rootView) {
    int id;
    // The children are looked up in a fixed order, and id is overwritten before each lookup. When
    // one is missing, break leaves id at that child, so the exception names only the first missing
    // view even if later ones are absent too.
    missingId:
    {
      id = R.id.iv_header_close;
      ImageView ivHeaderClose = OfflineLoadNode.findChildViewById(rootView, id);
      if (ivHeaderClose == null) {
        break missingId;
      }

      id = R.id.iv_header_right;
      ImageView ivHeaderRight = OfflineLoadNode.findChildViewById(rootView, id);
      if (ivHeaderRight == null) {
        break missingId;
      }

      id = R.id.rl_head_view;
      RelativeLayout rlHeadView = OfflineLoadNode.findChildViewById(rootView, id);
      if (rlHeadView == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      // This is reached only after all four lookups returned non-null, so every field is set. The
      // cast requires the layout's root to be a ShadowLayout.
      return new ViewHeaderLfBinding((ShadowLayout) rootView, ivHeaderClose, ivHeaderRight, rlHeadView, tvHeaderTitle);
    }
    // Converts the saved numeric id to its resource name and appends it to the string from
    // StringDecoder.decode to form the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(6096).concat(missingId));
  }
}
