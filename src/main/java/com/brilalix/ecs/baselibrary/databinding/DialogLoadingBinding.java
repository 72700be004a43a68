package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import protect.StringDecoder;

/**
 * View binding for the {@code dialog_loading} layout.
 */
public final class DialogLoadingBinding implements RootProvider {
  /**
   * bind() casts the given view to RelativeLayout, so a different root type fails with
   * ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Create a new, inflated instance of {@code DialogLoadingBinding}
   * without a parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @return Inflated {@code DialogLoadingBinding} instance
   */
  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no layout params come from a parent and the view stays detached.
    return inflate(inflater, null, false);
  }

  /**
   * Create a new, inflated instance of {@code DialogLoadingBinding}
   * for the specified parent.
   *
   * @param inflater The {@link LayoutInflater} used to inflate the layout.
   * @param parent   Optional parent whose layout parameters are used.
   * @param attached Whether or not to directly attach the new {@code View} to {@code parent}.
   * @return Inflated {@code DialogLoadingBinding} instance
   * @throws NullPointerException If {@code null} is passed as the value for {@code parent}
   *                              and {@code attached} is true.
   */
  @NonNull
  public static DialogLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attached) {
    // attachToRoot false makes inflate return the layout root itself. The optional attach is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_loading, parent, false);
    if (attached) {
      // A null parent combined with attached true fails here with NullPointerException.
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

  public final ProgressBar progressBar1;

  public final TextView tvMessage;

  private DialogLoadingBinding(@NonNull RelativeLayout rootView, ProgressBar progressBar1,
      TextView tvMessage) {
    this.rootView = rootView;
    this.progressBar1 = progressBar1;
    this.tvMessage = tvMessage;
  }

  /**
   * Binds the child views of an already inflated layout.
   *
   * @param view View already inflated
   * @throws NullPointerException If a required child view is missing.
   * @see #inflate(LayoutInflater)
   */
  @NonNull
  public static DialogLoadingBinding bind(@NonNull View view) {
    int id;
    // id is reassigned before each lookup, so on failure it identifies the missing child:
    // progressBar1 first, then tvMessage.
    missingId: {
      id = R.id.progressBar1;
      ProgressBar progressBar1 = OfflineLoadNode.findChildViewById(view, id);
      if (progressBar1 == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = OfflineLoadNode.findChildViewById(view, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new DialogLoadingBinding((RelativeLayout) view, progressBar1, tvMessage);
    }
    // Reached only when one of the required children was null.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(10529).concat(missingId));
  }
}
