/*
 * Wraps the view tree of the fragment_register_account layout in an object whose public final
 * fields give direct access to twenty child views. Callers either use an inflate overload, which
 * inflates the layout and hands the new root to bind, or pass an existing root straight to bind.
 * bind looks up each child by id in a fixed order and builds the object only when every lookup
 * returns non-null. Otherwise it throws, naming the first id that came back null. The root must be
 * a FrameLayout, since bind casts it to one.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilalix.biz.common.widget.InputRectBgView;
import com.brilalix.biz.common.widget.InputRectPsdView;
import com.brilalix.biz.common.widget.RelativeClickView;
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.login.view.VerifyCodeView;
import com.brilalix.ecs.openlibrary.bocdatepick.widget.BocLCalendarImgView;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.saildesign.widget.SDButton;

import decoder.StringDecoder;

public final class FragmentRegisterAccountBinding implements RootProvider {

  /**
   * Root passed to bind, kept private and exposed only through getRoot.
   */
  @NonNull private final FrameLayout rootView;

  /**
   * Child views are set once in the constructor and never reassigned. bind only constructs the
   * object after checking each one for null, so the NonNull marks hold for every instance.
   */
  @NonNull public final SDButton btnReg;

  @NonNull public final InputRectBgView etBirthDate;

  @NonNull public final InputRectBgView etCodeReg;

  @NonNull public final InputRectPsdView etIdReg;

  @NonNull public final BocLCalendarImgView ivBirthDate;

  @NonNull public final ImageView ivCloseLogin;

  @NonNull public final LinearLayout llBirthError;

  @NonNull public final LinearLayout llContentRegister;

  @NonNull public final LinearLayout llError;

  @NonNull public final LinearLayout llIdError;

  @NonNull public final LinearLayout llRegisterOr;

  @NonNull public final LinearLayout llSsoRegister;

  @NonNull public final RelativeClickView rlBirthDate;

  @NonNull public final RelativeLayout rlLineBarLogin;

  @NonNull public final TextView tvBirthError;

  @NonNull public final TextView tvError;

  @NonNull public final TextView tvIdError;

  @NonNull public final TextView tvIdHint;

  @NonNull public final VerifyCodeView verifyCodeView;

  @NonNull public final View viewRegister;

  /**
   * Private so that bind is the only way to get an instance; it stores its arguments as given, in
   * the same order as the fields.
   */
  private FragmentRegisterAccountBinding(@NonNull FrameLayout rootView, @NonNull SDButton btnReg,
      @NonNull InputRectBgView etBirthDate, @NonNull InputRectBgView etCodeReg,
      @NonNull InputRectPsdView etIdReg, @NonNull BocLCalendarImgView ivBirthDate,
      @NonNull ImageView ivCloseLogin, @NonNull LinearLayout llBirthError,
      @NonNull LinearLayout llContentRegister, @NonNull LinearLayout llError,
      @NonNull LinearLayout llIdError, @NonNull LinearLayout llRegisterOr,
      @NonNull LinearLayout llSsoRegister, @NonNull RelativeClickView rlBirthDate,
      @NonNull RelativeLayout rlLineBarLogin, @NonNull TextView tvBirthError,
      @NonNull TextView tvError, @NonNull TextView tvIdError, @NonNull TextView tvIdHint,
      @NonNull VerifyCodeView verifyCodeView, @NonNull View viewRegister) {
    this.rootView = rootView;
    this.btnReg = btnReg;
    this.etBirthDate = etBirthDate;
    this.etCodeReg = etCodeReg;
    this.etIdReg = etIdReg;
    this.ivBirthDate = ivBirthDate;
    this.ivCloseLogin = ivCloseLogin;
    this.llBirthError = llBirthError;
    this.llContentRegister = llContentRegister;
    this.llError = llError;
    this.llIdError = llIdError;
    this.llRegisterOr = llRegisterOr;
    this.llSsoRegister = llSsoRegister;
    this.rlBirthDate = rlBirthDate;
    this.rlLineBarLogin = rlLineBarLogin;
    this.tvBirthError = tvBirthError;
    this.tvError = tvError;
    this.tvIdError = tvIdError;
    this.tvIdHint = tvIdHint;
    this.verifyCodeView = verifyCodeView;
    this.viewRegister = viewRegister;
  }

  /**
   * Fulfils RootProvider by returning the same root that bind received, so code holding only the
   * interface can reach the layout's top view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. With no parent the inflater has nothing to build the
   * root's layout params from, so the caller supplies them when adding the root somewhere.
   */
  @NonNull
  public static FragmentRegisterAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and parent is passed only so the root's layout
    // params can be generated from it. Attaching is done by hand below, so bind always receives
    // the inflated layout root rather than the parent, which is what inflate returns when it
    // attaches itself.
    View root = inflater.inflate(R.layout.fragment_register_account, parent, false);
    // With attachToParent true a non-null parent is required here, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The same lookup path serves both inflate overloads and callers that already hold a root.
    return bind(root);
  }

  /**
   * Checks the children in field order from btn_reg to view_register, and the first null stops the
   * chain with id left at that view's id. For example, with btn_reg present and et_birth_date
   * missing, the error names et_birth_date and no later view is looked up.
   */
  @NonNull
  public static FragmentRegisterAccountBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, named in the error if that view is missing.
    int id;
      // Each step sets id before the lookup and casts the result to the field's type. A view of
      // another type under that id would fail the cast with a ClassCastException rather than the
      // missing-view error below.
      id = R.id.btn_reg;
      SDButton btnReg = (SDButton) OfflineLoadNode.findChildView(rootView, id);
      if (btnReg != null) {
        id = R.id.et_birth_date;
        InputRectBgView etBirthDate = (InputRectBgView) OfflineLoadNode.findChildView(rootView, id);
        if (etBirthDate != null) {
          id = R.id.et_code_reg;
          InputRectBgView etCodeReg = (InputRectBgView) OfflineLoadNode.findChildView(rootView, id);
          if (etCodeReg != null) {
            id = R.id.et_id_reg;
            InputRectPsdView etIdReg = (InputRectPsdView) OfflineLoadNode.findChildView(rootView, id);
            if (etIdReg != null) {
              id = R.id.iv_birth_date;
              BocLCalendarImgView ivBirthDate = (BocLCalendarImgView) OfflineLoadNode.findChildView(rootView, id);
              if (ivBirthDate != null) {
                id = R.id.iv_close_login;
                ImageView ivCloseLogin = (ImageView) OfflineLoadNode.findChildView(rootView, id);
                if (ivCloseLogin != null) {
                  id = R.id.ll_birth_error;
                  LinearLayout llBirthError = (LinearLayout) OfflineLoadNode.findChildView(rootView, id);
                  if (llBirthError != null) {
                    id = R.id.ll_content_register;
                    LinearLayout llContentRegister = (LinearLayout) OfflineLoadNode.findChildView(rootView, id);
                    if (llContentRegister != null) {
                      id = R.id.ll_error;
                      LinearLayout llError = (LinearLayout) OfflineLoadNode.findChildView(rootView, id);
                      if (llError != null) {
                        id = R.id.ll_id_error;
                        LinearLayout llIdError = (LinearLayout) OfflineLoadNode.findChildView(rootView, id);
                        if (llIdError != null) {
                          id = R.id.ll_register_or;
                          LinearLayout llRegisterOr = (LinearLayout) OfflineLoadNode.findChildView(rootView, id);
                          if (llRegisterOr != null) {
                            id = R.id.ll_sso_register;
                            LinearLayout llSsoRegister = (LinearLayout) OfflineLoadNode.findChildView(rootView, id);
                            if (llSsoRegister != null) {
                              id = R.id.rl_birth_date;
                              RelativeClickView rlBirthDate = (RelativeClickView) OfflineLoadNode.findChildView(rootView, id);
                              if (rlBirthDate != null) {
                                id = R.id.rl_line_bar_login;
                                RelativeLayout rlLineBarLogin = (RelativeLayout) OfflineLoadNode.findChildView(rootView, id);
                                if (rlLineBarLogin != null) {
                                  id = R.id.tv_birth_error;
                                  TextView tvBirthError = (TextView) OfflineLoadNode.findChildView(rootView, id);
                                  if (tvBirthError != null) {
                                    id = R.id.tv_error;
                                    TextView tvError = (TextView) OfflineLoadNode.findChildView(rootView, id);
                                    if (tvError != null) {
                                      id = R.id.tv_id_error;
                                      TextView tvIdError = (TextView) OfflineLoadNode.findChildView(rootView, id);
                                      if (tvIdError != null) {
                                        id = R.id.tv_id_hint;
                                        TextView tvIdHint = (TextView) OfflineLoadNode.findChildView(rootView, id);
                                        if (tvIdHint != null) {
                                          id = R.id.verify_code_view;
                                          VerifyCodeView verifyCodeView = (VerifyCodeView) OfflineLoadNode.findChildView(rootView, id);
                                          if (verifyCodeView != null) {
                                            id = R.id.view_register;
                                            // Taken as a plain View with no cast, so any view type
                                            // under view_register is accepted.
                                            View viewRegister = OfflineLoadNode.findChildView(rootView, id);
                                            if (viewRegister != null) {
                                              // Reached only when all twenty lookups succeeded;
                                              // the root cast requires the layout's top view to be
                                              // a FrameLayout.
                                              return new FragmentRegisterAccountBinding((FrameLayout) rootView,
                                                  btnReg, etBirthDate, etCodeReg, etIdReg,
                                                  ivBirthDate, ivCloseLogin, llBirthError,
                                                  llContentRegister, llError, llIdError,
                                                  llRegisterOr, llSsoRegister, rlBirthDate,
                                                  rlLineBarLogin, tvBirthError, tvError,
                                                  tvIdError, tvIdHint, verifyCodeView,
                                                  viewRegister);
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    // getResourceName returns the full name in package:type/entry form, for example ending in
    // id/et_birth_date, which tells the maintainer which id is absent from the inflated tree.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is a prefix from StringDecoder.decode followed by that name. Throwing instead of
    // returning null means callers never receive a binding with unset fields.
    throw new NullPointerException(StringDecoder.decode(17609).concat(missingId));
  }
}
