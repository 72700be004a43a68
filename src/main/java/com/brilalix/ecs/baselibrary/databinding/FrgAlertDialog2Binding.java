package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import protect.StringDecoder;

/**
 * View binding for the {@code frg_alert_dialog2} layout.
 */
public final class FrgAlertDialog2Binding implements RootProvider {
  /**
   * bind() casts the given view to ConstraintLayout, so the layout root must be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Create a new, inflated instance of {@code FrgAlertDialog2Binding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code FrgAlertDialog2Binding} instance
   */
  @NonNull
  public static FrgAlertDialog2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no parent-derived layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code FrgAlertDialog2Binding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code FrgAlertDialog2Binding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static FrgAlertDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attached) {
    // Always inflate unattached, so the layout root is what bind() receives. Attaching happens
    // below only if asked.
    View root = inflater.inflate(R.layout.frg_alert_dialog2, parent, false);
    if (attached) {
      // NullPointerException here if parent is null and attached is true.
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

  public final Button btnNegative;

  public final Button btnPositive;

  public final TextView tvMessage;

  public final TextView tvTitle;

  private FrgAlertDialog2Binding(@NonNull ConstraintLayout rootView, Button btnNegative,
      Button btnPositive, TextView tvMessage, TextView tvTitle) {
    this.rootView = rootView;
    this.btnNegative = btnNegative;
    this.btnPositive = btnPositive;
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
  public static FrgAlertDialog2Binding bind(@NonNull View view) {
    int id;
    // Four required children are checked in the order btnNegative, btnPositive, tvMessage,
    // tvTitle. The first one missing ends the lookup, and id records which one it was.
    missingId: {
      id = R.id.btn_negative;
      Button btnNegative = OfflineLoadNode.findChildViewById(view, id);
      if (btnNegative == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      Button btnPositive = OfflineLoadNode.findChildViewById(view, id);
      if (btnPositive == null) {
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

      return new FrgAlertDialog2Binding((ConstraintLayout) view, btnNegative, btnPositive,
          tvMessage, tvTitle);
    }
    // Reached only through a break. id names the first required child that was not found.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(20478).concat(missingId));
  }
}
