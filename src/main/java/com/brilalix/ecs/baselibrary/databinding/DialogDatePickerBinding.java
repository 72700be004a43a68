package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import protect.StringDecoder;

/**
 * View binding for the {@code dialog_date_picker} layout.
 */
public final class DialogDatePickerBinding implements RootProvider {
  /**
   * bind() casts the given view to RelativeLayout, so the layout root must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Create a new, inflated instance of {@code DialogDatePickerBinding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code DialogDatePickerBinding} instance
   */
  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code DialogDatePickerBinding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code DialogDatePickerBinding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static DialogDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attached) {
    // Inflate unattached so the returned view is the layout root, not the parent. Attaching is
    // done below only when requested.
    View root = inflater.inflate(R.layout.dialog_date_picker, parent, false);
    if (attached) {
      // Throws NullPointerException if parent is null while attached is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This represents the root {@code View} for the associated layout.
   */
  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public final DatePicker datePicker;

  public final RelativeLayout ivYearBtn;

  public final View viewZh;

  private DialogDatePickerBinding(@NonNull RelativeLayout rootView, DatePicker datePicker,
      RelativeLayout ivYearBtn, View viewZh) {
    this.rootView = rootView;
    this.datePicker = datePicker;
    this.ivYearBtn = ivYearBtn;
    this.viewZh = viewZh;
  }

  /**
   * Binds the child views of an already inflated layout.
   *
   * @param view View already inflated
   * @throws NullPointerException If a required child view is missing.
   * @see #inflate(LayoutInflater)
   */
  @NonNull
  public static DialogDatePickerBinding bind(@NonNull View view) {
    int id;
    // Children are checked in the order datePicker, ivYearBtn, viewZh. The first null stops the
    // lookup, and id is left naming that child.
    missingId: {
      id = R.id.datePicker;
      DatePicker datePicker = OfflineLoadNode.findChildViewById(view, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.iv_year_btn;
      RelativeLayout ivYearBtn = OfflineLoadNode.findChildViewById(view, id);
      if (ivYearBtn == null) {
        break missingId;
      }

      id = R.id.view_zh;
      View viewZh = OfflineLoadNode.findChildViewById(view, id);
      if (viewZh == null) {
        break missingId;
      }

      return new DialogDatePickerBinding((RelativeLayout) view, datePicker, ivYearBtn, viewZh);
    }
    // Only reached by a break. id is the resource whose view was not found.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(9784).concat(missingId));
  }
}
