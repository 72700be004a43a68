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

/**
 * Binds the frg_main_policy layout in the same way as the other single-child fragment bindings.
 * inflate creates the views and passes the root to bind, and bind requires the child
 * homeWebviewLayout to exist. On success the binding keeps the root, returned by getRoot as a
 * ConstraintLayout, and the child as a public field. Otherwise bind throws a NullPointerException
 * naming the missing id.
 */
public final class FrgMainPolicyBinding implements RootProvider {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout homeWebviewLayout;

  @NonNull
  public static FrgMainPolicyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgMainPolicyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached with the parent's layout parameters. A caller that passes
    // attachToParent true must also pass a non-null parent, because addView is called on it.
    View root = inflater.inflate(R.layout.frg_main_policy, parent, false);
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

  private FrgMainPolicyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout homeWebviewLayout) {
    this.rootView = rootView;
    this.homeWebviewLayout = homeWebviewLayout;
  }

  @NonNull
  public static FrgMainPolicyBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set, so the exception below can
    // report that resource's name.
    missingId:
    {
      id = R.id.homeWebviewLayout;
      RelativeLayout homeWebviewLayout = OfflineLoadNode.findChildViewById(rootView, id);
      if (homeWebviewLayout == null) {
        break missingId;
      }

      return new FrgMainPolicyBinding((ConstraintLayout) rootView, homeWebviewLayout);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The
    // message is the string returned by StringDecoder.decode followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(1299).concat(missingId));
  }
}
