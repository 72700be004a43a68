package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;
import com.google.android.material.tabs.TabLayout;

import protect.StringDecoder;

/**
 * View binding for the {@code dynamic_main} layout.
 */
public final class DynamicMainBinding implements RootProvider {
  /**
   * bind() casts the given view to RelativeLayout, so the layout's root must be that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Create a new, inflated instance of {@code DynamicMainBinding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code DynamicMainBinding} instance
   */
  @NonNull
  public static DynamicMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no parent-derived layout params and no attachment.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code DynamicMainBinding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code DynamicMainBinding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static DynamicMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attached) {
    // Passing false keeps the returned view as the layout root. With true, the parent would be
    // returned and then passed to bind().
    View root = inflater.inflate(R.layout.dynamic_main, parent, false);
    if (attached) {
      // attached true with a null parent throws NullPointerException here.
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

  public final TabLayout tabLayout;

  public final ViewPager2 viewPager;

  private DynamicMainBinding(@NonNull RelativeLayout rootView, TabLayout tabLayout,
      ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  /**
   * Binds the child views of an already inflated layout.
   *
   * @param view View already inflated
   * @throws NullPointerException If a required child view is missing.
   * @see #inflate(LayoutInflater)
   */
  @NonNull
  public static DynamicMainBinding bind(@NonNull View view) {
    int id;
    // Lookups run tabLayout first, then viewPager. A null result breaks out with id still set to
    // the missing child.
    missingId: {
      id = R.id.tab_layout;
      TabLayout tabLayout = OfflineLoadNode.findChildViewById(view, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = OfflineLoadNode.findChildViewById(view, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DynamicMainBinding((RelativeLayout) view, tabLayout, viewPager);
    }
    // Only a break leads here. The message ends with the resource name of the missing id.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(3760).concat(missingId));
  }
}
