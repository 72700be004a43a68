/*
 * Holds typed references to the views of the act_pre_login2 layout so callers can reach them
 * without repeated lookups. The inflate overloads turn the layout resource into a view tree and
 * hand its root to bind. bind looks up each required child by id, casts it to its declared widget
 * type and passes them all to the private constructor. A lookup that yields null stops the chain
 * and ends in a NullPointerException naming the missing id, so a returned binding never holds a
 * null field. getRoot exposes the root ConstraintLayout to code that works through the
 * RootProvider interface.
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.brilalix.ecs.life.R;
import com.brilalix.ecs.openlibrary.stackview.StackLayout;
import com.brilalix.sail.view2.OfflineLoadNode;
import com.brilalix.sail.view2.RootProvider;
import com.brilalix.saildesign.widget.SDButton;

import strings.StringDecoder;

/**
 * act_pre_login2 布局的视图绑定。
 */
public final class ActPreLogin2Binding implements RootProvider {

    /**
     * Root of the inflated tree, returned by getRoot. bind casts the view it receives to
     * ConstraintLayout, so a layout whose top element is any other class fails there with
     * ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field below is final and set once by the constructor. bind builds an instance
     * only after every lookup has returned non-null, so callers need no null checks on these
     * references.
     */
    @NonNull
    public final ConstraintLayout clBannerText;

    @NonNull
    public final ConstraintLayout clBannerTextAnimation;

    @NonNull
    public final ConstraintLayout clHome;

    @NonNull
    public final TextView disclaimer;

    @NonNull
    public final TextView disclaimerAnimation;

    @NonNull
    public final ImageView ivBank;

    @NonNull
    public final ImageView ivBannerHead;

    @NonNull
    public final RelativeLayout ivMenu;

    @NonNull
    public final LinearLayout llBRILALIX;

    @NonNull
    public final LinearLayout llBottom;

    @NonNull
    public final LinearLayout llLogin;

    @NonNull
    public final LinearLayout llSso;

    /**
     * Declared as a plain View, so bind applies no cast and any widget class under this id is
     * accepted.
     */
    @NonNull
    public final View mBar;

    @NonNull
    public final LinearLayout mLlPoints;

    @NonNull
    public final RelativeLayout mRlIndicator;

    @NonNull
    public final ProgressBar pvPlay;

    @NonNull
    public final RelativeLayout rlBg;

    /**
     * Not looked up by id: bind stores the root view itself here, so rlRoot and getRoot() return
     * the same object.
     */
    @NonNull
    public final ConstraintLayout rlRoot;

    @NonNull
    public final RelativeLayout rlStopNotic;

    @NonNull
    public final StackLayout stacklayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView titleAnimation;

    @NonNull
    public final TextView tvBrilalixPrelogin;

    /**
     * Typed as SDButton, so bind casts the view found under tv_login_prelogin to that class. A
     * plain TextView at that id would fail with ClassCastException before the null check.
     */
    @NonNull
    public final SDButton tvLoginPrelogin;

    @NonNull
    public final TextView tvOrLogin;

    /**
     * Same rule as tvLoginPrelogin: the view under tv_register_prelogin must be an SDButton or the
     * cast in bind throws.
     */
    @NonNull
    public final SDButton tvRegisterPrelogin;

    /**
     * Plain View like mBar, so no cast is applied and only its presence is checked.
     */
    @NonNull
    public final View viewTouchTop;

    @NonNull
    public final ViewPager2 vpHome;

    /**
     * Inflates without a parent, so the root's layout attributes get no container to resolve
     * against and the view is attached nowhere. The caller must add it to a window or view itself.
     */
    @NonNull
    public static ActPreLogin2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActPreLogin2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false for attachment even when attachToParent is true, so inflate returns the
        // layout's own root rather than the parent. Attaching is done by hand below, which keeps
        // the view handed to bind the layout root in both cases.
        final View view = inflater.inflate(R.layout.act_pre_login2, parent, false);
        // Precondition: parent must be non-null whenever attachToParent is true, since it is
        // dereferenced here without a check.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Private, so instances come only from bind, which has already checked that every argument is
     * non-null. It stores the references as given and performs no further validation.
     */
    private ActPreLogin2Binding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clBannerText, @NonNull ConstraintLayout clBannerTextAnimation, @NonNull ConstraintLayout clHome, @NonNull TextView disclaimer, @NonNull TextView disclaimerAnimation, @NonNull ImageView ivBank, @NonNull ImageView ivBannerHead, @NonNull RelativeLayout ivMenu, @NonNull LinearLayout llBRILALIX, @NonNull LinearLayout llBottom, @NonNull LinearLayout llLogin, @NonNull LinearLayout llSso, @NonNull View mBar, @NonNull LinearLayout mLlPoints, @NonNull RelativeLayout mRlIndicator, @NonNull ProgressBar pvPlay, @NonNull RelativeLayout rlBg, @NonNull ConstraintLayout rlRoot, @NonNull RelativeLayout rlStopNotic, @NonNull StackLayout stacklayout, @NonNull TextView title, @NonNull TextView titleAnimation, @NonNull TextView tvBrilalixPrelogin, @NonNull SDButton tvLoginPrelogin, @NonNull TextView tvOrLogin, @NonNull SDButton tvRegisterPrelogin, @NonNull View viewTouchTop, @NonNull ViewPager2 vpHome) {
        this.rootView = rootView;
        this.clBannerText = clBannerText;
        this.clBannerTextAnimation = clBannerTextAnimation;
        this.clHome = clHome;
        this.disclaimer = disclaimer;
        this.disclaimerAnimation = disclaimerAnimation;
        this.ivBank = ivBank;
        this.ivBannerHead = ivBannerHead;
        this.ivMenu = ivMenu;
        this.llBRILALIX = llBRILALIX;
        this.llBottom = llBottom;
        this.llLogin = llLogin;
        this.llSso = llSso;
        this.mBar = mBar;
        this.mLlPoints = mLlPoints;
        this.mRlIndicator = mRlIndicator;
        this.pvPlay = pvPlay;
        this.rlBg = rlBg;
        this.rlRoot = rlRoot;
        this.rlStopNotic = rlStopNotic;
        this.stacklayout = stacklayout;
        this.title = title;
        this.titleAnimation = titleAnimation;
        this.tvBrilalixPrelogin = tvBrilalixPrelogin;
        this.tvLoginPrelogin = tvLoginPrelogin;
        this.tvOrLogin = tvOrLogin;
        this.tvRegisterPrelogin = tvRegisterPrelogin;
        this.viewTouchTop = viewTouchTop;
        this.vpHome = vpHome;
    }

    @NonNull
    public static ActPreLogin2Binding bind(@NonNull View rootView) {
        // id always holds the last id looked up. When a lookup fails, control falls out of the
        // nested ifs with id still naming that view, and the message at the end reports it.
        // Example: if clHome comes back null, id is R.id.cl_home and the later lookups never run.
        int id;
        // Lookups run in a fixed order and stop at the first null, so only the first missing view
        // is reported even if several are absent.
        id = R.id.clBannerText;
        // A null result from OfflineLoadNode.findView is treated as a missing view. The cast runs
        // before the null check, so a present view of the wrong class throws ClassCastException
        // instead of the message below.
        ConstraintLayout clBannerText = (ConstraintLayout) OfflineLoadNode.findView(rootView, id);
        if (clBannerText != null) {
            id = R.id.clBannerTextAnimation;
            ConstraintLayout clBannerTextAnimation = (ConstraintLayout) OfflineLoadNode.findView(rootView, id);
            if (clBannerTextAnimation != null) {
                id = R.id.cl_home;
                ConstraintLayout clHome = (ConstraintLayout) OfflineLoadNode.findView(rootView, id);
                if (clHome != null) {
                    id = R.id.disclaimer;
                    TextView disclaimer = (TextView) OfflineLoadNode.findView(rootView, id);
                    if (disclaimer != null) {
                        id = R.id.disclaimerAnimation;
                        TextView disclaimerAnimation = (TextView) OfflineLoadNode.findView(rootView, id);
                        if (disclaimerAnimation != null) {
                            id = R.id.ivBank;
                            ImageView ivBank = (ImageView) OfflineLoadNode.findView(rootView, id);
                            if (ivBank != null) {
                                id = R.id.iv_banner_head;
                                ImageView ivBannerHead = (ImageView) OfflineLoadNode.findView(rootView, id);
                                if (ivBannerHead != null) {
                                    id = R.id.ivMenu;
                                    RelativeLayout ivMenu = (RelativeLayout) OfflineLoadNode.findView(rootView, id);
                                    if (ivMenu != null) {
                                        id = R.id.llBRILALIX;
                                        LinearLayout llBRILALIX = (LinearLayout) OfflineLoadNode.findView(rootView, id);
                                        if (llBRILALIX != null) {
                                            id = R.id.llBottom;
                                            LinearLayout llBottom = (LinearLayout) OfflineLoadNode.findView(rootView, id);
                                            if (llBottom != null) {
                                                id = R.id.llLogin;
                                                LinearLayout llLogin = (LinearLayout) OfflineLoadNode.findView(rootView, id);
                                                if (llLogin != null) {
                                                    id = R.id.ll_sso;
                                                    LinearLayout llSso = (LinearLayout) OfflineLoadNode.findView(rootView, id);
                                                    if (llSso != null) {
                                                        id = R.id.mBar;
                                                        // No cast here because the field is a plain View, so
                                                        // only presence matters.
                                                        View mBar = OfflineLoadNode.findView(rootView, id);
                                                        if (mBar != null) {
                                                            id = R.id.mLlPoints;
                                                            LinearLayout mLlPoints = (LinearLayout) OfflineLoadNode.findView(rootView, id);
                                                            if (mLlPoints != null) {
                                                                id = R.id.mRlIndicator;
                                                                RelativeLayout mRlIndicator = (RelativeLayout) OfflineLoadNode.findView(rootView, id);
                                                                if (mRlIndicator != null) {
                                                                    id = R.id.pvPlay;
                                                                    ProgressBar pvPlay = (ProgressBar) OfflineLoadNode.findView(rootView, id);
                                                                    if (pvPlay != null) {
                                                                        id = R.id.rlBg;
                                                                        RelativeLayout rlBg = (RelativeLayout) OfflineLoadNode.findView(rootView, id);
                                                                        if (rlBg != null) {
                                                                            // The root is used directly rather than searched
                                                                            // for, so rlRoot cannot be missing and id is not
                                                                            // reassigned. It still names rlBg until the next
                                                                            // lookup overwrites it.
                                                                            ConstraintLayout rlRoot = (ConstraintLayout) rootView;

                                                                            id = R.id.rlStopNotic;
                                                                            RelativeLayout rlStopNotic = (RelativeLayout) OfflineLoadNode.findView(rootView, id);
                                                                            if (rlStopNotic != null) {
                                                                                id = R.id.stacklayout;
                                                                                StackLayout stacklayout = (StackLayout) OfflineLoadNode.findView(rootView, id);
                                                                                if (stacklayout != null) {
                                                                                    id = R.id.title;
                                                                                    TextView title = (TextView) OfflineLoadNode.findView(rootView, id);
                                                                                    if (title != null) {
                                                                                        id = R.id.titleAnimation;
                                                                                        TextView titleAnimation = (TextView) OfflineLoadNode.findView(rootView, id);
                                                                                        if (titleAnimation != null) {
                                                                                            id = R.id.tv_brilalix_prelogin;
                                                                                            TextView tvBrilalixPrelogin = (TextView) OfflineLoadNode.findView(rootView, id);
                                                                                            if (tvBrilalixPrelogin != null) {
                                                                                                id = R.id.tv_login_prelogin;
                                                                                                SDButton tvLoginPrelogin = (SDButton) OfflineLoadNode.findView(rootView, id);
                                                                                                if (tvLoginPrelogin != null) {
                                                                                                    id = R.id.tv_or_login;
                                                                                                    TextView tvOrLogin = (TextView) OfflineLoadNode.findView(rootView, id);
                                                                                                    if (tvOrLogin != null) {
                                                                                                        id = R.id.tv_register_prelogin;
                                                                                                        SDButton tvRegisterPrelogin = (SDButton) OfflineLoadNode.findView(rootView, id);
                                                                                                        if (tvRegisterPrelogin != null) {
                                                                                                            id = R.id.viewTouchTop;
                                                                                                            View viewTouchTop = OfflineLoadNode.findView(rootView, id);
                                                                                                            if (viewTouchTop != null) {
                                                                                                                id = R.id.vpHome;
                                                                                                                ViewPager2 vpHome = (ViewPager2) OfflineLoadNode.findView(rootView, id);
                                                                                                                if (vpHome != null) {
                                                                                                                    // Reached only when all lookups succeed, and it is
                                                                                                                    // the sole normal return path. rootView is cast
                                                                                                                    // again to match the constructor's root parameter,
                                                                                                                    // giving the same object as rlRoot.
                                                                                                                    return new ActPreLogin2Binding((ConstraintLayout) rootView, clBannerText,
                                                                                                                            clBannerTextAnimation, clHome, disclaimer, disclaimerAnimation, ivBank,
                                                                                                                            ivBannerHead, ivMenu, llBRILALIX, llBottom, llLogin, llSso, mBar,
                                                                                                                            mLlPoints, mRlIndicator, pvPlay, rlBg, rlRoot, rlStopNotic,
                                                                                                                            stacklayout, title, titleAnimation, tvBrilalixPrelogin, tvLoginPrelogin,
                                                                                                                            tvOrLogin, tvRegisterPrelogin, viewTouchTop, vpHome);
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
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. getResourceName turns the value left in id
        // into its full resource name in package:type/entry form, for example the entry cl_home
        // when clHome was missing.
        final String missingResourceName = rootView.getResources().getResourceName(id);
        // The message prefix comes from StringDecoder, and the missing resource name is appended
        // to it below to form the exception text.
        final String decodeText = StringDecoder.decode(19126);
        // Throwing instead of returning null keeps the @NonNull return contract, so a layout
        // mismatch surfaces at bind time rather than as a null field used later.
        throw new NullPointerException(decodeText.concat(missingResourceName));
    }
}
