/*
 * Gives typed access to the root LinearLayout, the BocHeaderView and the WebView of the
 * act_webview layout. Both inflate overloads inflate that layout and pass the result to bind, and
 * bind can also be called directly with a root inflated elsewhere. bind looks up each required
 * child by id and builds the binding only when both are found; otherwise it throws a
 * NullPointerException naming the missing id.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.biz.common.widget.BocHeaderView;
import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import decoder.StringDecoder;

public final class ActWebviewBinding implements RootProvider {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BocHeaderView headerView;

  @NonNull
  public final WebView webview;

  private ActWebviewBinding(@NonNull LinearLayout rootView, @NonNull BocHeaderView headerView,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.headerView = headerView;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and added afterwards only when asked. The parent can
    // still shape the layout parameters without having to take the child. Passing attachToParent
    // true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.act_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActWebviewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named in the exception.
    int id;
    // The successful return sits inside the labeled block, so the lines after it run only after a
    // break, with id still holding the failed lookup.
    missingId: {
      id = R.id.header_view;
      BocHeaderView headerView = OfflineLoadNode.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = OfflineLoadNode.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActWebviewBinding((LinearLayout) rootView, headerView, webview);
    }
    // getResourceName maps the numeric id back to its resource name, so a missing WebView gives a
    // message ending in the name of R.id.webview.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(10480).concat(missingId));
  }
}
