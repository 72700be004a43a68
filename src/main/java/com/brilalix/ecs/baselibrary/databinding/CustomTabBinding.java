package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import protect.StringDecoder;

/**
 * View binding for the {@code custom_tab} layout.
 */
public final class CustomTabBinding implements RootProvider {
  /**
   * bind() casts the given view to this type, so a layout with any other root fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Create a new, inflated instance of {@code CustomTabBinding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code CustomTabBinding} instance
   */
  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and is never attached.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code CustomTabBinding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code CustomTabBinding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static CustomTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attached) {
    // attachToRoot is always false, so the inflater returns the layout root rather than the
    // parent. bind() depends on receiving that root.
    View root = inflater.inflate(R.layout.custom_tab, parent, false);
    if (attached) {
      // A null parent with attached true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * This represents the root {@code View} for the associated layout.
   */
  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public final AppCompatImageView llTabIcon;

  public final LinearLayout llTabLayout;

  public final TextView llTabName;

  private CustomTabBinding(@NonNull LinearLayout rootView, AppCompatImageView llTabIcon,
      LinearLayout llTabLayout, TextView llTabName) {
    this.rootView = rootView;
    this.llTabIcon = llTabIcon;
    this.llTabLayout = llTabLayout;
    this.llTabName = llTabName;
  }

  /**
   * Binds the child views of an already inflated layout.
   *
   * @param view View already inflated
   * @throws NullPointerException If a required child view is missing.
   * @see #inflate(LayoutInflater)
   */
  @NonNull
  public static CustomTabBinding bind(@NonNull View view) {
    int id;
    // id always holds the last id looked up, so the exception below names the first child that was
    // missing.
    missingId: {
      id = R.id.ll_tab_icon;
      AppCompatImageView llTabIcon = OfflineLoadNode.findChildViewById(view, id);
      if (llTabIcon == null) {
        break missingId;
      }

      // This is not a child lookup. The root view itself serves as llTabLayout, so the layout root
      // must be a LinearLayout.
      LinearLayout llTabLayout = (LinearLayout) view;

      id = R.id.ll_tab_name;
      TextView llTabName = OfflineLoadNode.findChildViewById(view, id);
      if (llTabName == null) {
        break missingId;
      }

      return new CustomTabBinding((LinearLayout) view, llTabIcon, llTabLayout, llTabName);
    }
    // Reached only through a break, when a required child lookup returned null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(17996).concat(missingId));
  }
}
