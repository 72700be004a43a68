/*
 * Holds the root of the item_expandable layout together with its two child views, an ImageView and
 * a TextView, found by id. Both inflate overloads inflate the layout, attach it by hand when
 * asked, and pass the root to bind. bind looks up iv_msg_close, then tv_notice_content, and throws
 * naming the first that comes back null. The root must be a FrameLayout for the cast in bind to
 * succeed.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;

import decoder.StringDecoder;

public final class ItemExpandableBinding implements RootProvider {

  @NonNull private final FrameLayout rootView;

  @NonNull public final ImageView ivMsgClose;

  @NonNull public final TextView tvNoticeContent;

  private ItemExpandableBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivMsgClose,
      @NonNull TextView tvNoticeContent) {
    this.rootView = rootView;
    this.ivMsgClose = ivMsgClose;
    this.tvNoticeContent = tvNoticeContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater, so bind gets the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.item_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExpandableBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, named in the error if that view is missing.
    int id;
      id = R.id.iv_msg_close;
      ImageView ivMsgClose = (ImageView) OfflineLoadNode.findChildView(rootView, id);
      if (ivMsgClose != null) {
        id = R.id.tv_notice_content;
        TextView tvNoticeContent = (TextView) OfflineLoadNode.findChildView(rootView, id);
        if (tvNoticeContent != null) {
          return new ItemExpandableBinding((FrameLayout) rootView, ivMsgClose, tvNoticeContent);
        }
      }
    // Reached only if a lookup returned null, and id then holds that view's id; for example, it
    // names tv_notice_content when only the close icon was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(15892).concat(missingId));
  }
}
