/*
 * Gives typed access to the fragment_login layout: a FrameLayout root and seventeen children. They
 * are an SDButton, two InputRectBgViews, an InputRectPsdView, an ImageView, four LinearLayouts,
 * two RelativeLayouts, four TextViews, a VerifyCodeView and a plain View. The inflate overloads
 * inflate the layout unattached, add it to the parent only when attachToParent is true, and hand
 * the root to bind. bind looks up the seventeen children in a fixed order and returns a binding
 * only when every one is found. The first missing id ends the lookups and is named in a thrown
 * NullPointerException.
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
import com.brilalix.ecs.life.R;
import com.brilalix.ecs.life.login.view.VerifyCodeView;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.saildesign.widget.SDButton;

import decoder.StringDecoder;

public final class FragmentLoginBinding implements RootProvider {
  /**
   * Exposed only through getRoot; callers reach the children through the public final fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SDButton btnLg;

  /**
   * et_code_login and et_id_login share the InputRectBgView type, so the binding cannot tell the
   * two apart by type; only their ids keep them distinct.
   */
  @NonNull
  public final InputRectBgView etCodeLogin;

  @NonNull
  public final InputRectBgView etIdLogin;

  @NonNull
  public final InputRectPsdView etPsdLogin;

  @NonNull
  public final ImageView ivCloseLogin;

  @NonNull
  public final LinearLayout llContentLogin;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llPwdError;

  @NonNull
  public final LinearLayout llUserError;

  @NonNull
  public final RelativeLayout rlLineBarLogin;

  @NonNull
  public final RelativeLayout rlLoginFinger;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvForgetLogin;

  @NonNull
  public final TextView tvPwdError;

  @NonNull
  public final TextView tvUserError;

  @NonNull
  public final VerifyCodeView verifyCodeView;

  /**
   * Held as a plain View, so the binding sets no requirement on this child's concrete class.
   */
  @NonNull
  public final View viewLogin;

  private FragmentLoginBinding(@NonNull FrameLayout rootView, @NonNull SDButton btnLg,
      @NonNull InputRectBgView etCodeLogin, @NonNull InputRectBgView etIdLogin,
      @NonNull InputRectPsdView etPsdLogin, @NonNull ImageView ivCloseLogin,
      @NonNull LinearLayout llContentLogin, @NonNull LinearLayout llError,
      @NonNull LinearLayout llPwdError, @NonNull LinearLayout llUserError,
      @NonNull RelativeLayout rlLineBarLogin, @NonNull RelativeLayout rlLoginFinger,
      @NonNull TextView tvError, @NonNull TextView tvForgetLogin, @NonNull TextView tvPwdError,
      @NonNull TextView tvUserError, @NonNull VerifyCodeView verifyCodeView,
      @NonNull View viewLogin) {
    this.rootView = rootView;
    this.btnLg = btnLg;
    this.etCodeLogin = etCodeLogin;
    this.etIdLogin = etIdLogin;
    this.etPsdLogin = etPsdLogin;
    this.ivCloseLogin = ivCloseLogin;
    this.llContentLogin = llContentLogin;
    this.llError = llError;
    this.llPwdError = llPwdError;
    this.llUserError = llUserError;
    this.rlLineBarLogin = rlLineBarLogin;
    this.rlLoginFinger = rlLoginFinger;
    this.tvError = tvError;
    this.tvForgetLogin = tvForgetLogin;
    this.tvPwdError = tvPwdError;
    this.tvUserError = tvUserError;
    this.verifyCodeView = verifyCodeView;
    this.viewLogin = viewLogin;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Only reached when attachToParent is true, which then requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that the first missing view can be named in the exception.
    int id;
    // Worked case: btn_lg, et_code_login and et_id_login are present but et_psd_login is absent.
    // The fourth lookup then breaks out with id holding R.id.et_psd_login, that name is reported,
    // and the thirteen lookups after it are never run.
    missingId: {
      id = R.id.btn_lg;
      SDButton btnLg = OfflineLoadNode.findChildViewById(rootView, id);
      if (btnLg == null) {
        break missingId;
      }

      id = R.id.et_code_login;
      InputRectBgView etCodeLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (etCodeLogin == null) {
        break missingId;
      }

      id = R.id.et_id_login;
      InputRectBgView etIdLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (etIdLogin == null) {
        break missingId;
      }

      id = R.id.et_psd_login;
      InputRectPsdView etPsdLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (etPsdLogin == null) {
        break missingId;
      }

      id = R.id.iv_close_login;
      ImageView ivCloseLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (ivCloseLogin == null) {
        break missingId;
      }

      id = R.id.ll_content_login;
      LinearLayout llContentLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (llContentLogin == null) {
        break missingId;
      }

      id = R.id.ll_error;
      LinearLayout llError = OfflineLoadNode.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.ll_pwd_error;
      LinearLayout llPwdError = OfflineLoadNode.findChildViewById(rootView, id);
      if (llPwdError == null) {
        break missingId;
      }

      id = R.id.ll_user_error;
      LinearLayout llUserError = OfflineLoadNode.findChildViewById(rootView, id);
      if (llUserError == null) {
        break missingId;
      }

      id = R.id.rl_line_bar_login;
      RelativeLayout rlLineBarLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (rlLineBarLogin == null) {
        break missingId;
      }

      id = R.id.rl_login_finger;
      RelativeLayout rlLoginFinger = OfflineLoadNode.findChildViewById(rootView, id);
      if (rlLoginFinger == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_forget_login;
      TextView tvForgetLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvForgetLogin == null) {
        break missingId;
      }

      id = R.id.tv_pwd_error;
      TextView tvPwdError = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvPwdError == null) {
        break missingId;
      }

      id = R.id.tv_user_error;
      TextView tvUserError = OfflineLoadNode.findChildViewById(rootView, id);
      if (tvUserError == null) {
        break missingId;
      }

      id = R.id.verify_code_view;
      VerifyCodeView verifyCodeView = OfflineLoadNode.findChildViewById(rootView, id);
      if (verifyCodeView == null) {
        break missingId;
      }

      id = R.id.view_login;
      View viewLogin = OfflineLoadNode.findChildViewById(rootView, id);
      if (viewLogin == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned views. The cast requires the layout root
      // to be a FrameLayout; otherwise a ClassCastException is thrown instead of the
      // NullPointerException below.
      return new FragmentLoginBinding((FrameLayout) rootView, btnLg, etCodeLogin, etIdLogin,
          etPsdLogin, ivCloseLogin, llContentLogin, llError, llPwdError, llUserError,
          rlLineBarLogin, rlLoginFinger, tvError, tvForgetLogin, tvPwdError, tvUserError,
          verifyCodeView, viewLogin);
    }
    // The message is the text decoded for key 17957 followed by the full resource name of the
    // failed id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringDecoder.decode(17957).concat(missingId));
  }
}
