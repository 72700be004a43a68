/*
 * Holds typed references to the views of the act_pre_login layout, so callers don't need to look
 * up ids again. Both inflate overloads inflate the layout and pass its root to bind. bind looks up
 * each child id in a fixed order and stops at the first one that yields null, throwing a
 * NullPointerException whose message ends with that id's resource name. Only when every lookup
 * succeeds does bind call the private constructor, so a returned binding never holds a null view.
 * getRoot returns the inflated root, which is also the object stored in rlRoot.
 */
package com.brilalix.ecs.life.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brilalix.ecs.life.R;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.saildesign.widget.SDButton;

import strings.StringDecoder;

/**
 * Final and built only through bind, so every public view field is fixed for the binding's
 * lifetime; re-inflating the layout needs a new binding.
 */
public final class ActPreLoginBinding implements RootProvider {
  /**
   * Returned by getRoot; bind passes the same object as rlRoot, so the two references are always
   * identical.
   */
  private final ConstraintLayout rootView;

  /**
   * Each public field below is the child found under the matching R.id in bind, cast to the
   * declared type; changing a view's element type in the layout means changing the field type too,
   * or bind fails with ClassCastException.
   */
  public final ConstraintLayout clBannerText;

  public final ConstraintLayout clBannerTextAnimation;

  public final ConstraintLayout clHome;

  public final TextView disclaimer;

  public final TextView disclaimerAnimation;

  public final ImageView ivBank;

  public final ImageView ivBannerHead;

  /**
   * Declared as RelativeLayout, not ImageView, so bind casts the view under R.id.ivMenu to
   * RelativeLayout.
   */
  public final RelativeLayout ivMenu;

  public final ImageView ivNotesClose;

  public final ImageView ivNotesClose1;

  public final ImageView ivNotesClose2;

  public final LinearLayout llBRILALIX;

  public final LinearLayout llBottom;

  public final LinearLayout llLogin;

  public final LinearLayout llRecyclerContainer;

  /**
   * Kept as a plain View, so bind accepts any view type under R.id.mBar without a cast;
   * viewTouchTop is handled the same way.
   */
  public final View mBar;

  public final LinearLayout mLlPoints;

  public final RelativeLayout mRlIndicator;

  public final ProgressBar pvPlay;

  /**
   * Found under R.id.recycler_view; several ids, like this one, are snake_case while the field is
   * camelCase, so search the layout by id, not by field name.
   */
  public final RecyclerView recyclerView;

  public final RelativeLayout rlAllNotice;

  public final RelativeLayout rlBg;

  public final RelativeLayout rlBottomBg;

  public final RelativeLayout rlNotes;

  public final RelativeLayout rlNotes1;

  public final RelativeLayout rlNotes2;

  /**
   * Not looked up by id: it is the root view itself, so a missing child can never make this field
   * fail.
   */
  public final ConstraintLayout rlRoot;

  public final RelativeLayout rlStopNotic;

  public final TextView title;

  public final TextView titleAnimation;

  public final TextView tvBrilalixPrelogin;

  /**
   * Typed as SDButton, like tvRegisterPrelogin; bind casts to that class, so the layout element
   * for these ids must be an SDButton or a subclass.
   */
  public final SDButton tvLoginPrelogin;

  public final TextView tvNotes;

  public final TextView tvNotes1;

  public final TextView tvNotes2;

  public final TextView tvOrLogin;

  public final SDButton tvRegisterPrelogin;

  public final RelativeLayout viewNoticeBg2;

  public final View viewTouchTop;

  public final ViewPager2 vpHome;

  /**
   * Private so that only bind, after checking each lookup, can create a binding; arguments are
   * positional, so adding a view means keeping this list, the field list and the call in bind in
   * the same order.
   */
  private ActPreLoginBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clBannerText,
      @NonNull ConstraintLayout clBannerTextAnimation, @NonNull ConstraintLayout clHome,
      @NonNull TextView disclaimer, @NonNull TextView disclaimerAnimation, @NonNull ImageView ivBank,
      @NonNull ImageView ivBannerHead, @NonNull RelativeLayout ivMenu, @NonNull ImageView ivNotesClose,
      @NonNull ImageView ivNotesClose1, @NonNull ImageView ivNotesClose2, @NonNull LinearLayout llBRILALIX,
      @NonNull LinearLayout llBottom, @NonNull LinearLayout llLogin,
      @NonNull LinearLayout llRecyclerContainer, @NonNull View mBar, @NonNull LinearLayout mLlPoints,
      @NonNull RelativeLayout mRlIndicator, @NonNull ProgressBar pvPlay, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout rlAllNotice, @NonNull RelativeLayout rlBg,
      @NonNull RelativeLayout rlBottomBg, @NonNull RelativeLayout rlNotes,
      @NonNull RelativeLayout rlNotes1, @NonNull RelativeLayout rlNotes2,
      @NonNull ConstraintLayout rlRoot, @NonNull RelativeLayout rlStopNotic, @NonNull TextView title,
      @NonNull TextView titleAnimation, @NonNull TextView tvBrilalixPrelogin,
      @NonNull SDButton tvLoginPrelogin, @NonNull TextView tvNotes, @NonNull TextView tvNotes1,
      @NonNull TextView tvNotes2, @NonNull TextView tvOrLogin, @NonNull SDButton tvRegisterPrelogin,
      @NonNull RelativeLayout viewNoticeBg2, @NonNull View viewTouchTop, @NonNull ViewPager2 vpHome) {
    this.rootView = rootView;
    this.clBannerText = clBannerText;
    this.clBannerTextAnimation = clBannerTextAnimation;
    this.clHome = clHome;
    this.disclaimer = disclaimer;
    this.disclaimerAnimation = disclaimerAnimation;
    this.ivBank = ivBank;
    this.ivBannerHead = ivBannerHead;
    this.ivMenu = ivMenu;
    this.ivNotesClose = ivNotesClose;
    this.ivNotesClose1 = ivNotesClose1;
    this.ivNotesClose2 = ivNotesClose2;
    this.llBRILALIX = llBRILALIX;
    this.llBottom = llBottom;
    this.llLogin = llLogin;
    this.llRecyclerContainer = llRecyclerContainer;
    this.mBar = mBar;
    this.mLlPoints = mLlPoints;
    this.mRlIndicator = mRlIndicator;
    this.pvPlay = pvPlay;
    this.recyclerView = recyclerView;
    this.rlAllNotice = rlAllNotice;
    this.rlBg = rlBg;
    this.rlBottomBg = rlBottomBg;
    this.rlNotes = rlNotes;
    this.rlNotes1 = rlNotes1;
    this.rlNotes2 = rlNotes2;
    this.rlRoot = rlRoot;
    this.rlStopNotic = rlStopNotic;
    this.title = title;
    this.titleAnimation = titleAnimation;
    this.tvBrilalixPrelogin = tvBrilalixPrelogin;
    this.tvLoginPrelogin = tvLoginPrelogin;
    this.tvNotes = tvNotes;
    this.tvNotes1 = tvNotes1;
    this.tvNotes2 = tvNotes2;
    this.tvOrLogin = tvOrLogin;
    this.tvRegisterPrelogin = tvRegisterPrelogin;
    this.viewNoticeBg2 = viewNoticeBg2;
    this.viewTouchTop = viewTouchTop;
    this.vpHome = vpHome;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent to build layout params
   * from, and nothing is attached; the caller adds the root itself.
   */
  public static ActPreLoginBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true, parent.addView is called on
   * it.
   */
  public static ActPreLoginBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Uses attachToRoot false even when attaching, so a given parent only supplies layout params
    // and the call returns the layout root rather than the parent; attaching is then done by hand
    // below.
    View root = inflater.inflate(R.layout.act_pre_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the child ids in the order below; when several are missing, only the first one reached
   * is named in the error.
   */
  public static ActPreLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; declared outside the labeled block so that, after a
    // break, it still names the view that came back null.
    int id;
    // Labeled block used as a jump: any break skips the return and goes to the error path, and the
    // block can only end normally through its return.
    missingId: {
      id = R.id.clBannerText;
      // The cast runs before the null check, which passes for null, but a non-null view of another
      // class throws ClassCastException instead of the missing-id error.
      ConstraintLayout clBannerText = (ConstraintLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (clBannerText == null) {
        break missingId;
      }

      id = R.id.clBannerTextAnimation;
      ConstraintLayout clBannerTextAnimation = (ConstraintLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (clBannerTextAnimation == null) {
        break missingId;
      }

      id = R.id.cl_home;
      ConstraintLayout clHome = (ConstraintLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (clHome == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.disclaimerAnimation;
      TextView disclaimerAnimation = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (disclaimerAnimation == null) {
        break missingId;
      }

      id = R.id.ivBank;
      ImageView ivBank = (ImageView) OfflineLoadNode.findChildViewById(rootView, id);
      if (ivBank == null) {
        break missingId;
      }

      id = R.id.iv_banner_head;
      ImageView ivBannerHead = (ImageView) OfflineLoadNode.findChildViewById(rootView, id);
      if (ivBannerHead == null) {
        break missingId;
      }

      id = R.id.ivMenu;
      RelativeLayout ivMenu = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (ivMenu == null) {
        break missingId;
      }

      id = R.id.ivNotesClose;
      ImageView ivNotesClose = (ImageView) OfflineLoadNode.findChildViewById(rootView, id);
      if (ivNotesClose == null) {
        break missingId;
      }

      id = R.id.ivNotesClose1;
      ImageView ivNotesClose1 = (ImageView) OfflineLoadNode.findChildViewById(rootView, id);
      if (ivNotesClose1 == null) {
        break missingId;
      }

      id = R.id.ivNotesClose2;
      ImageView ivNotesClose2 = (ImageView) OfflineLoadNode.findChildViewById(rootView, id);
      if (ivNotesClose2 == null) {
        break missingId;
      }

      id = R.id.llBRILALIX;
      LinearLayout llBRILALIX = (LinearLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (llBRILALIX == null) {
        break missingId;
      }

      id = R.id.llBottom;
      LinearLayout llBottom = (LinearLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.llLogin;
      LinearLayout llLogin = (LinearLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (llLogin == null) {
        break missingId;
      }

      id = R.id.ll_recycler_container;
      LinearLayout llRecyclerContainer = (LinearLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (llRecyclerContainer == null) {
        break missingId;
      }

      id = R.id.mBar;
      View mBar = OfflineLoadNode.findChildViewById(rootView, id);
      if (mBar == null) {
        break missingId;
      }

      id = R.id.mLlPoints;
      LinearLayout mLlPoints = (LinearLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (mLlPoints == null) {
        break missingId;
      }

      id = R.id.mRlIndicator;
      RelativeLayout mRlIndicator = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (mRlIndicator == null) {
        break missingId;
      }

      id = R.id.pvPlay;
      ProgressBar pvPlay = (ProgressBar) OfflineLoadNode.findChildViewById(rootView, id);
      if (pvPlay == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = (RecyclerView) OfflineLoadNode.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.rlAllNotice;
      RelativeLayout rlAllNotice = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlAllNotice == null) {
        break missingId;
      }

      id = R.id.rlBg;
      RelativeLayout rlBg = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlBg == null) {
        break missingId;
      }

      id = R.id.rlBottomBg;
      RelativeLayout rlBottomBg = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlBottomBg == null) {
        break missingId;
      }

      id = R.id.rlNotes;
      RelativeLayout rlNotes = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlNotes == null) {
        break missingId;
      }

      id = R.id.rlNotes1;
      RelativeLayout rlNotes1 = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlNotes1 == null) {
        break missingId;
      }

      id = R.id.rlNotes2;
      RelativeLayout rlNotes2 = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlNotes2 == null) {
        break missingId;
      }

      // The root is cast, not searched, so a root that is not a ConstraintLayout throws
      // ClassCastException here, after the earlier child lookups have already passed.
      ConstraintLayout rlRoot = (ConstraintLayout) rootView;

      id = R.id.rlStopNotic;
      RelativeLayout rlStopNotic = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (rlStopNotic == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleAnimation;
      TextView titleAnimation = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (titleAnimation == null) {
        break missingId;
      }

      id = R.id.tv_brilalix_prelogin;
      TextView tvBrilalixPrelogin = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvBrilalixPrelogin == null) {
        break missingId;
      }

      id = R.id.tv_login_prelogin;
      SDButton tvLoginPrelogin = (SDButton) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvLoginPrelogin == null) {
        break missingId;
      }

      id = R.id.tvNotes;
      TextView tvNotes = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tvNotes1;
      TextView tvNotes1 = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvNotes1 == null) {
        break missingId;
      }

      id = R.id.tvNotes2;
      TextView tvNotes2 = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvNotes2 == null) {
        break missingId;
      }

      id = R.id.tv_or_login;
      TextView tvOrLogin = (TextView) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvOrLogin == null) {
        break missingId;
      }

      id = R.id.tv_register_prelogin;
      SDButton tvRegisterPrelogin = (SDButton) OfflineLoadNode.findChildViewById(rootView, id);
      if (tvRegisterPrelogin == null) {
        break missingId;
      }

      id = R.id.viewNoticeBg2;
      RelativeLayout viewNoticeBg2 = (RelativeLayout) OfflineLoadNode.findChildViewById(rootView, id);
      if (viewNoticeBg2 == null) {
        break missingId;
      }

      id = R.id.viewTouchTop;
      View viewTouchTop = OfflineLoadNode.findChildViewById(rootView, id);
      if (viewTouchTop == null) {
        break missingId;
      }

      // Last lookup: only after this succeeds is every field known to be non-null.
      id = R.id.vpHome;
      ViewPager2 vpHome = (ViewPager2) OfflineLoadNode.findChildViewById(rootView, id);
      if (vpHome == null) {
        break missingId;
      }

      // rlRoot is passed twice, as rootView and as the rlRoot field.
      return new ActPreLoginBinding(rlRoot, clBannerText, clBannerTextAnimation,
          clHome, disclaimer, disclaimerAnimation, ivBank, ivBannerHead, ivMenu, ivNotesClose, ivNotesClose1,
          ivNotesClose2, llBRILALIX, llBottom, llLogin, llRecyclerContainer, mBar, mLlPoints, mRlIndicator,
          pvPlay, recyclerView, rlAllNotice, rlBg, rlBottomBg, rlNotes, rlNotes1, rlNotes2, rlRoot,
          rlStopNotic, title, titleAnimation, tvBrilalixPrelogin, tvLoginPrelogin, tvNotes, tvNotes1, tvNotes2,
          tvOrLogin, tvRegisterPrelogin, viewNoticeBg2, viewTouchTop, vpHome);
    }
    // Reached only through a break; getResourceName turns the int id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is a decoded prefix joined with that name; the exception type is
    // NullPointerException, so callers that catch layout errors must catch that type.
    throw new NullPointerException(StringDecoder.decode(10246).concat(missingId));
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
