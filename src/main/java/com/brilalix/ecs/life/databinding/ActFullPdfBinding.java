/*
 * Binds the act_full_pdf layout to five typed view fields: two buttons, a header, a shadowed
 * bottom container and an agreement view. inflate builds the tree, optionally adds it to a parent
 * and passes the root to bind. bind checks each child in a set order and stops at the first one
 * missing. It reports that view by resource name in a NullPointerException. getRoot returns the
 * ConstraintLayout root.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welmenix.sail.tippage.SailAgreementView;
import com.brilalix.biz.common.widget.BocHeaderView;
import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.lihang.ShadowLayout;

import strings.StringDecoder;

public final class ActFullPdfBinding implements RootProvider {
  private final ConstraintLayout rootView;

  public final Button btnCancel;

  public final Button btnConfirm;

  public final BocHeaderView headerView;

  public final ShadowLayout llBottomBtn;

  public final SailAgreementView sailPdf;

  public static ActFullPdfBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActFullPdfBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so the root is added only by the explicit addView below;
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.act_full_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only bind calls this, after confirming each view is non-null.
   */
  private ActFullPdfBinding(ConstraintLayout rootView, final Button btnCancel,
      final Button btnConfirm, final BocHeaderView headerView, final ShadowLayout llBottomBtn,
      final SailAgreementView sailPdf) {
    this.rootView = rootView;
    this.btnCancel=btnCancel;
    this.btnConfirm=btnConfirm;
    this.headerView=headerView;
    this.llBottomBtn=llBottomBtn;
    this.sailPdf=sailPdf;
  }

  /**
   * id is reassigned before each lookup, so after a break it holds the missing view's id. If
   * headerView is absent, for instance, id is R.id.header_view and neither llBottomBtn nor sailPdf
   * is looked up.
   */
  public static ActFullPdfBinding bind(View rootView) {
      int id;
      missingId: {
      id= R.id.btn_cancel;
      final Button btnCancel = OfflineLoadNode.findView(rootView, id);
      if (btnCancel == null) {
          break missingId;
      }
      id= R.id.btn_confirm;
      final Button btnConfirm = OfflineLoadNode.findView(rootView, id);
      if (btnConfirm == null) {
          break missingId;
      }
      id= R.id.header_view;
      final BocHeaderView headerView = OfflineLoadNode.findView(rootView, id);
      if (headerView == null) {
          break missingId;
      }
      id= R.id.ll_bottom_btn;
      final ShadowLayout llBottomBtn = OfflineLoadNode.findView(rootView, id);
      if (llBottomBtn == null) {
          break missingId;
      }
      id= R.id.sail_pdf;
      final SailAgreementView sailPdf = OfflineLoadNode.findView(rootView, id);
      if (sailPdf == null) {
          break missingId;
      }
      // The cast needs the inflated root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new ActFullPdfBinding((ConstraintLayout) rootView, btnCancel,btnConfirm,headerView,llBottomBtn,sailPdf);
      }
      // getResourceName turns the failing id into its full resource name for the message.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException(StringDecoder.decode(3087).concat(missingId));
  }
}
