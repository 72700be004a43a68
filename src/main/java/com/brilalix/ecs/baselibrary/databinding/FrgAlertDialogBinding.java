package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import protect.StringDecoder;

/**
 * View binding for the {@code frg_alert_dialog} layout.
 */
public final class FrgAlertDialogBinding implements RootProvider {
  /**
   * bind() casts the given view to ConstraintLayout, so any other root type fails with
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Create a new, inflated instance of {@code FrgAlertDialogBinding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code FrgAlertDialogBinding} instance
   */
  @NonNull
  public static FrgAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the view gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code FrgAlertDialogBinding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code FrgAlertDialogBinding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static FrgAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attached) {
    // attachToRoot false ensures the returned view is the layout root rather than the parent,
    // which bind() then casts.
    View root = inflater.inflate(R.layout.frg_alert_dialog, parent, false);
    if (attached) {
      // With attached true, a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This represents the root {@code View} for the associated layout.
   */
  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public final LinearLayout llButton;

  public final TextView tvMessage;

  public final TextView tvTitle;

  private FrgAlertDialogBinding(@NonNull ConstraintLayout rootView, LinearLayout llButton,
      TextView tvMessage, TextView tvTitle) {
    this.rootView = rootView;
    this.llButton = llButton;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  /**
   * Binds the child views of an already inflated layout.
   *
   * @param view View already inflated
   * @throws NullPointerException If a required child view is missing.
   * @see #inflate(LayoutInflater)
   */
  @NonNull
  public static FrgAlertDialogBinding bind(@NonNull View view) {
    int id;
    // Children are looked up in the order llButton, tvMessage, tvTitle. On the first null, id is
    // left pointing at that child for the error message.
    missingId: {
      id = R.id.ll_button;
      LinearLayout llButton = OfflineLoadNode.findChildViewById(view, id);
      if (llButton == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = OfflineLoadNode.findChildViewById(view, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = OfflineLoadNode.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FrgAlertDialogBinding((ConstraintLayout) view, llButton, tvMessage, tvTitle);
    }
    // Only reached when a required child lookup returned null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(11849).concat(missingId));
  }
}
