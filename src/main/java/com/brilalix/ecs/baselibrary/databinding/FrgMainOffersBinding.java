/*
 * Binds the frg_main_offers layout to a typed holder. inflate builds the view tree and hands its
 * root to bind, which looks up the one child homeWebviewLayout and either returns a binding
 * holding the root and that child or throws. getRoot returns the root as a ConstraintLayout for
 * the caller to attach or display.
 */
package com.brilalix.ecs.baselibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import guard.StringDecoder;

public final class FrgMainOffersBinding implements RootProvider {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout homeWebviewLayout;

  @NonNull
  public static FrgMainOffersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgMainOffersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout parameters and the root is returned
    // unattached; attaching happens below, and attachToParent true with a null parent fails there
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.frg_main_offers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FrgMainOffersBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout homeWebviewLayout) {
    this.rootView = rootView;
    this.homeWebviewLayout = homeWebviewLayout;
  }

  @NonNull
  public static FrgMainOffersBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block gives one exit for a missing child: break leaves id holding the id that
    // was not found, and the code after the block names it in the exception.
    missingId:
    {
      id = R.id.homeWebviewLayout;
      RelativeLayout homeWebviewLayout = OfflineLoadNode.findChildViewById(rootView, id);
      if (homeWebviewLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FrgMainOffersBinding((ConstraintLayout) rootView, homeWebviewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(13265).concat(missingId));
  }
}
