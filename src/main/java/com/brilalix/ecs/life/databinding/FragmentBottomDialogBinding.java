/*
 * Gives typed access to the fragment_bottom_dialog layout: a FrameLayout root and seven children,
 * namely an SDButton, an ImageView, a LinearLayout, a RelativeLayout, two AppCompatTextViews and a
 * plain View. The inflate overloads inflate the layout unattached, add it to a parent only when
 * asked, and pass it to bind. bind looks up the seven children by id in a fixed order. It either
 * returns a binding holding all of them or throws a NullPointerException naming the first absent
 * id. The fields are final, so a binding keeps the same view references for its whole life.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.saildesign.widget.SDButton;

import decoder.StringDecoder;

public final class FragmentBottomDialogBinding implements RootProvider {
  /**
   * Held privately and exposed only through getRoot as a FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SDButton btnFirstBottomDialog;

  @NonNull
  public final ImageView ivCloseBottomDialog;

  @NonNull
  public final LinearLayout llContentBottomDialog;

  @NonNull
  public final RelativeLayout rlLineBarBottomDialog;

  @NonNull
  public final AppCompatTextView tvContentBottomDialog;

  @NonNull
  public final AppCompatTextView tvTitleBottomDialog;

  /**
   * Declared as a plain View, so the binding places no type requirement on this child beyond being
   * a view.
   */
  @NonNull
  public final View viewBottomDialog;

  private FragmentBottomDialogBinding(@NonNull FrameLayout rootView,
      @NonNull SDButton btnFirstBottomDialog, @NonNull ImageView ivCloseBottomDialog,
      @NonNull LinearLayout llContentBottomDialog, @NonNull RelativeLayout rlLineBarBottomDialog,
      @NonNull AppCompatTextView tvContentBottomDialog,
      @NonNull AppCompatTextView tvTitleBottomDialog, @NonNull View viewBottomDialog) {
    this.rootView = rootView;
    this.btnFirstBottomDialog = btnFirstBottomDialog;
    this.ivCloseBottomDialog = ivCloseBottomDialog;
    this.llContentBottomDialog = llContentBottomDialog;
    this.rlLineBarBottomDialog = rlLineBarBottomDialog;
    this.tvContentBottomDialog = tvContentBottomDialog;
    this.tvTitleBottomDialog = tvTitleBottomDialog;
    this.viewBottomDialog = viewBottomDialog;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bottom_dialog, parent, false);
    // A true flag with a null parent fails here at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomDialogBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named in the exception.
    int id;
    // The lookups follow the order of the constructor parameters. If rl_line_bar_bottom_dialog is
    // absent, the fourth lookup breaks out and the last three are never attempted.
    missingId: {
      id = R.id.btn_first_bottom_dialog;
      SDButton btnFirstBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (btnFirstBottomDialog == null) {
        break missingId;
      }

      id = R.id.iv_close_bottom_dialog;
      ImageView ivCloseBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (ivCloseBottomDialog == null) {
        break missingId;
      }

      id = R.id.ll_content_bottom_dialog;
      LinearLayout llContentBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (llContentBottomDialog == null) {
        break missingId;
      }

      id = R.id.rl_line_bar_bottom_dialog;
      RelativeLayout rlLineBarBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (rlLineBarBottomDialog == null) {
        break missingId;
      }

      id = R.id.tv_content_bottom_dialog;
      AppCompatTextView tvContentBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvContentBottomDialog == null) {
        break missingId;
      }

      id = R.id.tv_title_bottom_dialog;
      AppCompatTextView tvTitleBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvTitleBottomDialog == null) {
        break missingId;
      }

      id = R.id.view_bottom_dialog;
      View viewBottomDialog = OfflineLoadNode.findChildViewById(rootView, id);
      if (viewBottomDialog == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast requires the layout root to be a
      // FrameLayout.
      return new FragmentBottomDialogBinding((FrameLayout) rootView, btnFirstBottomDialog,
          ivCloseBottomDialog, llContentBottomDialog, rlLineBarBottomDialog, tvContentBottomDialog,
          tvTitleBottomDialog, viewBottomDialog);
    }
    // Turns the numeric id into its resource name for the message, which starts with the text
    // decoded for key 2372.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(2372).concat(missingId));
  }
}
