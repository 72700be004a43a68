package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import protect.StringDecoder;

/**
 * View binding for the {@code frg_main_home} layout.
 */
public final class FrgMainHomeBinding implements RootProvider {
  /**
   * bind() casts the given view to ConstraintLayout, so the layout root must be that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Create a new, inflated instance of {@code FrgMainHomeBinding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code FrgMainHomeBinding} instance
   */
  @NonNull
  public static FrgMainHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so there are no parent-derived layout params and the view is not
    // attached.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code FrgMainHomeBinding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code FrgMainHomeBinding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static FrgMainHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attached) {
    // Inflated unattached so the returned view is the layout root, which bind() casts. The parent
    // only affects layout params.
    View root = inflater.inflate(R.layout.frg_main_home, parent, false);
    if (attached) {
      // Passing attached true with a null parent throws NullPointerException here.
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

  public final RelativeLayout homeWebviewLayout;

  private FrgMainHomeBinding(@NonNull ConstraintLayout rootView,
      RelativeLayout homeWebviewLayout) {
    this.rootView = rootView;
    this.homeWebviewLayout = homeWebviewLayout;
  }

  /**
   * Binds the child views of an already inflated layout.
   *
   * @param view View already inflated
   * @throws NullPointerException If a required child view is missing.
   * @see #inflate(LayoutInflater)
   */
  @NonNull
  public static FrgMainHomeBinding bind(@NonNull View view) {
    int id;
    // homeWebviewLayout is the only required child. If it is missing, id still holds its resource
    // for the message below.
    missingId: {
      id = R.id.homeWebviewLayout;
      RelativeLayout homeWebviewLayout = OfflineLoadNode.findChildViewById(view, id);
      if (homeWebviewLayout == null) {
        break missingId;
      }

      return new FrgMainHomeBinding((ConstraintLayout) view, homeWebviewLayout);
    }
    // Reached only by a break, meaning homeWebviewLayout was not found.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(9418).concat(missingId));
  }
}
