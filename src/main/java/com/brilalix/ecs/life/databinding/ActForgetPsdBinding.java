/*
 * Binds the act_forget_psd layout to sixteen typed view fields, many of them custom widgets such
 * as input boxes, a header, a calendar image and a verify-code view. inflate creates the tree and
 * optionally adds it to a parent, then hands the root to bind. bind checks each child in a set
 * order and stops at the first one it cannot find. It reports that view by resource name in a
 * NullPointerException. A successful bind yields a binding whose fields are all non-null and whose
 * root is the LinearLayout returned by getRoot.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilalix.biz.common.widget.BocHeaderView;
import com.brilalix.biz.common.widget.InputRectBgView;
import com.brilalix.biz.common.widget.InputRectPsdView;
import com.brilalix.biz.common.widget.RelativeClickView;
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.login.view.VerifyCodeView;
import com.brilalix.ecs.openlibrary.bocdatepick.widget.BocLCalendarImgView;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.saildesign.widget.SDButton;

import strings.StringDecoder;

public final class ActForgetPsdBinding implements RootProvider {
  /**
   * Set once in the constructor from bind's cast of the inflated root.
   */
  private final LinearLayout rootView;

  public final SDButton btnIdNext;

  public final InputRectBgView etBirthDate;

  public final InputRectBgView etCodeReg;

  public final InputRectPsdView etIdForget;

  public final RelativeClickView forgotBirthDate;

  public final BocHeaderView headerViewForget;

  public final BocLCalendarImgView ivBirth;

  public final LinearLayout llBirthError;

  public final LinearLayout llError;

  public final LinearLayout llForgetPwd;

  public final LinearLayout llIdError;

  public final TextView tvBirthError;

  public final TextView tvError;

  public final TextView tvIdError;

  public final TextView tvIdHint;

  public final VerifyCodeView verifyCodeView;

  /**
   * Shortcut with no parent and no attachment; callers that need parent-derived layout params must
   * use the three-argument form.
   */
  public static ActForgetPsdBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActForgetPsdBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the root's layout attributes resolve
    // against parent without adding it yet.
    View root = inflater.inflate(R.layout.act_forget_psd, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; a null parent here throws a NullPointerException
      // before bind is reached.
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Takes the sixteen views in the same order bind finds them. Only bind calls it, after each
   * reference has passed a null check.
   */
  private ActForgetPsdBinding(LinearLayout rootView, final SDButton btnIdNext,
      final InputRectBgView etBirthDate, final InputRectBgView etCodeReg,
      final InputRectPsdView etIdForget, final RelativeClickView forgotBirthDate,
      final BocHeaderView headerViewForget, final BocLCalendarImgView ivBirth,
      final LinearLayout llBirthError, final LinearLayout llError, final LinearLayout llForgetPwd,
      final LinearLayout llIdError, final TextView tvBirthError, final TextView tvError,
      final TextView tvIdError, final TextView tvIdHint, final VerifyCodeView verifyCodeView) {
    this.rootView = rootView;
    this.btnIdNext=btnIdNext;
    this.etBirthDate=etBirthDate;
    this.etCodeReg=etCodeReg;
    this.etIdForget=etIdForget;
    this.forgotBirthDate=forgotBirthDate;
    this.headerViewForget=headerViewForget;
    this.ivBirth=ivBirth;
    this.llBirthError=llBirthError;
    this.llError=llError;
    this.llForgetPwd=llForgetPwd;
    this.llIdError=llIdError;
    this.tvBirthError=tvBirthError;
    this.tvError=tvError;
    this.tvIdError=tvIdError;
    this.tvIdHint=tvIdHint;
    this.verifyCodeView=verifyCodeView;
  }

  /**
   * Each lookup assigns id first and then tests the result, so id always names the view whose
   * check failed when control leaves the labeled block. With verifyCodeView as the only absent
   * view, all fifteen earlier checks pass and id ends at R.id.verify_code_view. The lookup order
   * therefore decides which view is reported when several are missing at once.
   */
  public static ActForgetPsdBinding bind(View rootView) {
      int id;
      // Falling off the block is impossible because its last statement returns, so only a break
      // reaches the error lines after it.
      missingId: {
      id= R.id.btn_id_next;
      final SDButton btnIdNext = OfflineLoadNode.findView(rootView, id);
      if (btnIdNext == null) {
          break missingId;
      }
      id= R.id.et_birth_date;
      final InputRectBgView etBirthDate = OfflineLoadNode.findView(rootView, id);
      if (etBirthDate == null) {
          break missingId;
      }
      id= R.id.et_code_reg;
      final InputRectBgView etCodeReg = OfflineLoadNode.findView(rootView, id);
      if (etCodeReg == null) {
          break missingId;
      }
      id= R.id.et_id_forget;
      final InputRectPsdView etIdForget = OfflineLoadNode.findView(rootView, id);
      if (etIdForget == null) {
          break missingId;
      }
      id= R.id.forgot_birth_date;
      final RelativeClickView forgotBirthDate = OfflineLoadNode.findView(rootView, id);
      if (forgotBirthDate == null) {
          break missingId;
      }
      id= R.id.header_view_forget;
      final BocHeaderView headerViewForget = OfflineLoadNode.findView(rootView, id);
      if (headerViewForget == null) {
          break missingId;
      }
      id= R.id.iv_birth;
      final BocLCalendarImgView ivBirth = OfflineLoadNode.findView(rootView, id);
      if (ivBirth == null) {
          break missingId;
      }
      id= R.id.ll_birth_error;
      final LinearLayout llBirthError = OfflineLoadNode.findView(rootView, id);
      if (llBirthError == null) {
          break missingId;
      }
      id= R.id.ll_error;
      final LinearLayout llError = OfflineLoadNode.findView(rootView, id);
      if (llError == null) {
          break missingId;
      }
      id= R.id.ll_forget_pwd;
      final LinearLayout llForgetPwd = OfflineLoadNode.findView(rootView, id);
      if (llForgetPwd == null) {
          break missingId;
      }
      id= R.id.ll_id_error;
      final LinearLayout llIdError = OfflineLoadNode.findView(rootView, id);
      if (llIdError == null) {
          break missingId;
      }
      id= R.id.tv_birth_error;
      final TextView tvBirthError = OfflineLoadNode.findView(rootView, id);
      if (tvBirthError == null) {
          break missingId;
      }
      id= R.id.tv_error;
      final TextView tvError = OfflineLoadNode.findView(rootView, id);
      if (tvError == null) {
          break missingId;
      }
      id= R.id.tv_id_error;
      final TextView tvIdError = OfflineLoadNode.findView(rootView, id);
      if (tvIdError == null) {
          break missingId;
      }
      id= R.id.tv_id_hint;
      final TextView tvIdHint = OfflineLoadNode.findView(rootView, id);
      if (tvIdHint == null) {
          break missingId;
      }
      id= R.id.verify_code_view;
      final VerifyCodeView verifyCodeView = OfflineLoadNode.findView(rootView, id);
      if (verifyCodeView == null) {
          break missingId;
      }
      // Every local here has passed its null check. The root must really be a LinearLayout, or the
      // cast throws ClassCastException.
      return new ActForgetPsdBinding((LinearLayout) rootView, btnIdNext,etBirthDate,etCodeReg,etIdForget,forgotBirthDate,headerViewForget,ivBirth,llBirthError,llError,llForgetPwd,llIdError,tvBirthError,tvError,tvIdError,tvIdHint,verifyCodeView);
      }
      // getResourceName yields the package:type/entry form of the failing id.
      String missingId = rootView.getResources().getResourceName(id);
      // The decoded prefix is joined with the resource name to build the exception text.
      throw new NullPointerException(StringDecoder.decode(8524).concat(missingId));
  }
}
