/*
 * Binds act_tnc_app_first: a ConstraintLayout root with two Buttons, a BocHeaderView, a
 * ShadowLayout and a WebView. bind looks them up in that order, casting each, and reports the
 * first missing id by resource name in a NullPointerException; the root itself is only cast. Both
 * inflate overloads share one path that inflates without attaching and adds the root to parent
 * only on request.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brilalix.biz.common.widget.BocHeaderView;
import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.lihang.ShadowLayout;

import strings.StringDecoder;

public final class ActTncAppFirstBinding implements RootProvider {
  private final ConstraintLayout rootView;

  public final Button btnCancel;

  public final Button btnConfirm;

  public final BocHeaderView headerView;

  /**
   * Typed as ShadowLayout from com.lihang, not a LinearLayout despite the field name; bind casts
   * the view under R.id.ll_bottom_btn to that class.
   */
  public final ShadowLayout llBottomBtn;

  /**
   * bind only finds this WebView; nothing in this class loads content into it.
   */
  public final WebView tncWeb;

  private ActTncAppFirstBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnConfirm, @NonNull BocHeaderView headerView, @NonNull ShadowLayout llBottomBtn,
      @NonNull WebView tncWeb) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.headerView = headerView;
    this.llBottomBtn = llBottomBtn;
    this.tncWeb = tncWeb;
  }

  public static ActTncAppFirstBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActTncAppFirstBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_tnc_app_first, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActTncAppFirstBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      Button btnCancel = (Button) OfflineLoadNode.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      Button btnConfirm = (Button) OfflineLoadNode.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.header_view;
      BocHeaderView headerView = (BocHeaderView) OfflineLoadNode.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.ll_bottom_btn;
      ShadowLayout llBottomBtn = (ShadowLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (llBottomBtn == null) {
        break missingId;
      }

      id = R.id.tnc_web;
      WebView tncWeb = (WebView) OfflineLoadNode.findChildViewById(rootView, id);
      if (tncWeb == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null.
      return new ActTncAppFirstBinding((ConstraintLayout) rootView, btnCancel, btnConfirm, headerView,
          llBottomBtn, tncWeb);
    }
    // Only a break lands here, with id holding the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(18175).concat(missingId));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
