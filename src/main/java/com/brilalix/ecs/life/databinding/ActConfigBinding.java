/*
 * Wraps the act_config layout in a holder of typed view references. The inflate overloads build
 * the view tree from the layout resource and pass its root to bind. bind looks up each of the
 * thirteen child views by id in a fixed order and hands them to the private constructor. Binding
 * succeeds only when every lookup returns a non-null view. The first missing view stops the
 * lookups and raises an exception naming that view's resource. getRoot then returns the root
 * LinearLayout.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatEditText;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;

import strings.StringDecoder;

public final class ActConfigBinding implements RootProvider {
  /**
   * This is the same object given to bind, cast there to LinearLayout.
   */
  private final LinearLayout rootView;

  public final AppCompatEditText edCustom;

  public final AppCompatEditText etOnlineUrl;

  public final ImageView ivCustom;

  public final ImageView ivEwauatk;

  public final ImageView ivMbasit1;

  public final ImageView ivMbauatf;

  public final LinearLayout llCustom;

  public final LinearLayout llEwauatk;

  public final LinearLayout llMbasit1;

  public final LinearLayout llUatf;

  public final ToggleButton tbH5Debug;

  public final TextView tvConfirm;

  public final TextView tvNowUrl;

  /**
   * Inflates with no parent, so the root takes no layout parameters from a parent and stays
   * unattached until the caller adds it.
   */
  public static ActConfigBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActConfigBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, so parent only supplies matching layout params
    // and the root is added by hand below. When attachToParent is true, parent must be non-null or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.act_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so if a view is missing the exception is thrown with the root
    // already in parent.
    return bind(root);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so instances come only from bind, which passes each argument only after checking it
   * is non-null.
   */
  private ActConfigBinding(LinearLayout rootView, final AppCompatEditText edCustom,
      final AppCompatEditText etOnlineUrl, final ImageView ivCustom, final ImageView ivEwauatk,
      final ImageView ivMbasit1, final ImageView ivMbauatf, final LinearLayout llCustom,
      final LinearLayout llEwauatk, final LinearLayout llMbasit1, final LinearLayout llUatf,
      final ToggleButton tbH5Debug, final TextView tvConfirm, final TextView tvNowUrl) {
    this.rootView = rootView;
    this.edCustom=edCustom;
    this.etOnlineUrl=etOnlineUrl;
    this.ivCustom=ivCustom;
    this.ivEwauatk=ivEwauatk;
    this.ivMbasit1=ivMbasit1;
    this.ivMbauatf=ivMbauatf;
    this.llCustom=llCustom;
    this.llEwauatk=llEwauatk;
    this.llMbasit1=llMbasit1;
    this.llUatf=llUatf;
    this.tbH5Debug=tbH5Debug;
    this.tvConfirm=tvConfirm;
    this.tvNowUrl=tvNowUrl;
  }

  /**
   * The id variable is overwritten before every lookup, so a null result that breaks out of the
   * labeled block leaves id holding the missing view's id. For example, if ivCustom is found but
   * ivEwauatk is not, the break leaves id at R.id.iv_ewauatk and every later lookup is skipped.
   */
  public static ActConfigBinding bind(View rootView) {
      int id;
      // Any break jumps past the return to the error path below, while a full pass returns from
      // inside the block.
      missingId: {
      id= R.id.ed_custom;
      final AppCompatEditText edCustom = OfflineLoadNode.findView(rootView, id);
      if (edCustom == null) {
          break missingId;
      }
      id= R.id.etOnlineUrl;
      final AppCompatEditText etOnlineUrl = OfflineLoadNode.findView(rootView, id);
      if (etOnlineUrl == null) {
          break missingId;
      }
      id= R.id.iv_custom;
      final ImageView ivCustom = OfflineLoadNode.findView(rootView, id);
      if (ivCustom == null) {
          break missingId;
      }
      id= R.id.iv_ewauatk;
      final ImageView ivEwauatk = OfflineLoadNode.findView(rootView, id);
      if (ivEwauatk == null) {
          break missingId;
      }
      id= R.id.iv_mbasit1;
      final ImageView ivMbasit1 = OfflineLoadNode.findView(rootView, id);
      if (ivMbasit1 == null) {
          break missingId;
      }
      id= R.id.iv_mbauatf;
      final ImageView ivMbauatf = OfflineLoadNode.findView(rootView, id);
      if (ivMbauatf == null) {
          break missingId;
      }
      id= R.id.ll_custom;
      final LinearLayout llCustom = OfflineLoadNode.findView(rootView, id);
      if (llCustom == null) {
          break missingId;
      }
      id= R.id.ll_ewauatk;
      final LinearLayout llEwauatk = OfflineLoadNode.findView(rootView, id);
      if (llEwauatk == null) {
          break missingId;
      }
      id= R.id.ll_mbasit1;
      final LinearLayout llMbasit1 = OfflineLoadNode.findView(rootView, id);
      if (llMbasit1 == null) {
          break missingId;
      }
      id= R.id.ll_uatf;
      final LinearLayout llUatf = OfflineLoadNode.findView(rootView, id);
      if (llUatf == null) {
          break missingId;
      }
      id= R.id.tb_h5_debug;
      final ToggleButton tbH5Debug = OfflineLoadNode.findView(rootView, id);
      if (tbH5Debug == null) {
          break missingId;
      }
      id= R.id.tv_confirm;
      final TextView tvConfirm = OfflineLoadNode.findView(rootView, id);
      if (tvConfirm == null) {
          break missingId;
      }
      id= R.id.tv_now_url;
      final TextView tvNowUrl = OfflineLoadNode.findView(rootView, id);
      if (tvNowUrl == null) {
          break missingId;
      }
      // Reached only when all thirteen lookups succeeded. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActConfigBinding((LinearLayout) rootView, edCustom,etOnlineUrl,ivCustom,ivEwauatk,ivMbasit1,ivMbauatf,llCustom,llEwauatk,llMbasit1,llUatf,tbH5Debug,tvConfirm,tvNowUrl);
      }
      // Turns the numeric id into its full package:type/entry name for the message. It throws
      // Resources.NotFoundException if these resources do not know the id.
      String missingId = rootView.getResources().getResourceName(id);
      // The message is a decoded prefix joined to the resource name.
      throw new NullPointerException(StringDecoder.decode(1976).concat(missingId));
  }
}
