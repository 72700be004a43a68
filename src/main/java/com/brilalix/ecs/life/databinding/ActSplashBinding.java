/*
 * Binds act_splash, a ConstraintLayout root holding an ImageView under R.id.pro_logo and a
 * ProgressBar under R.id.progressBar1. bind looks up the logo first, then the progress bar, and
 * throws a NullPointerException naming the first id that comes back null; otherwise the binding
 * holds both views.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import strings.StringDecoder;

public final class ActSplashBinding implements RootProvider {
  private final ConstraintLayout rootView;

  public final ImageView proLogo;

  public final ProgressBar progressBar1;

  private ActSplashBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView proLogo,
      @NonNull ProgressBar progressBar1) {
    this.rootView = rootView;
    this.proLogo = proLogo;
    this.progressBar1 = progressBar1;
  }

  public static ActSplashBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActSplashBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActSplashBinding bind(@NonNull View rootView) {
    int id;
    // id is kept in step with the current lookup, so the error path below can name it after a
    // break.
    missingId: {
      id = R.id.pro_logo;
      ImageView proLogo = (ImageView) OfflineLoadNode.findChildViewById(rootView, id);
      if (proLogo == null) {
        break missingId;
      }

      id = R.id.progressBar1;
      ProgressBar progressBar1 = (ProgressBar) OfflineLoadNode.findChildViewById(rootView, id);
      if (progressBar1 == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it fails only if it is not a ConstraintLayout.
      return new ActSplashBinding((ConstraintLayout) rootView, proLogo, progressBar1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is a decoded prefix plus the resource name of the missing id.
    throw new NullPointerException(StringDecoder.decode(1994).concat(missingId));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
