/*
 * Builds alert dialogs as a full-screen window whose centred SDUIDialogView stacks up to three
 * parts: a title, a content area and an action row. DialogBuilder.create reads the size and
 * style-type attributes from the theme and constructs the dialog. It can also put a blurred
 * snapshot of the activity content behind it, then asks the subclass factory methods for the three
 * views and chains them vertically with constraints that depend on which parts exist. TitleBuilder
 * supplies an icon-and-title header and an action row built from DialogAction items.
 * MessageBuilder adds a scrollable message as the content. Builder setters take effect only if
 * called before create.
 */
package com.brilalix.sail.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.brilalix.sail.util3.DisplayUtils;
import com.brilalix.sail.util3.StyleApplier;
import com.brilalix.saildesign.R;
import com.brilalix.saildesign.layout.SDWrapContentScrollView;
import com.brilalix.saildesign.widget.dialog.AbstractDialogActionView;
import com.brilalix.saildesign.widget.dialog.BaseDialogActionView;
import com.brilalix.saildesign.widget.dialog.DialogAction;
import com.brilalix.saildesign.widget.dialog.PrimaryDialogActionView;
import com.brilalix.saildesign.widget.dialog.SDDialogRootLayout;
import com.brilalix.saildesign.widget.dialog.SDUIDialogView;
import com.google.android.renderscript.Toolkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SailAlertDialog extends BaseDialog {

    public final Context context;

    public SailAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // BaseDialog's constructor has already run; these setter calls also mark the theme
        // attribute as read, so touch-outside no longer comes from the theme.
        initDialog();
    }
    private void initDialog() {
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        var window = getWindow();
        if (window != null) {
            // Filling the screen lets the outer layout built in create cover the whole window and
            // catch clicks outside the dialog view.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }

    public abstract static class DialogBuilder {
        public Context context;
        /**
         * Set by create and then used by the subclass view factories to look up styles.
         */
        public int theme;
        public SailAlertDialog dialog;
        /**
         * Defaults to 2 and is overwritten from the theme in readStyledAttributes; TitleBuilder
         * picks BaseDialogActionView when it is 1 and PrimaryDialogActionView otherwise.
         */
        public int dialogStyleType;
        /**
         * A null minWidth or maxWidth is filled from the theme (default 0) in
         * readStyledAttributes; setHorizontalMargin sets both first so that the theme values are
         * skipped.
         */
        public Integer minWidth;
        public Integer maxWidth;
        /**
         * Passed to the root layout as its maximum share, 0.75 by default.
         */
        public float maxPercent;
        public boolean checkKeyboardOverlay;
        public SDDialogRootLayout rootLayout;
        public SDUIDialogView dialogView;
        public Drawable backgroundDrawable;
        public Integer backgroundColor;
        public Integer radiusTopLeft;
        public Integer radiusTopRight;
        public Integer radiusBottomRight;
        public Integer radiusBottomLeft;
        public boolean cancelable;
        public boolean canceledOnTouchOutside;
        /**
         * Only compared with -1 in create: any other value turns on the blurred backdrop, which is
         * drawn with radius 10.
         */
        public int blurRadius;

        public DialogBuilder(Context context) {
            dialogStyleType = 2;
            cancelable = true;
            canceledOnTouchOutside = true;
            checkKeyboardOverlay = false;
            maxPercent = 0.75f;
            blurRadius = -1;
            this.context = context;
        }

        /**
         * Called from create after the dialog exists and before any view is built.
         */
        public void onBeforeCreate() {
        }

        /**
         * dialogView is read back from the root layout after this hook returns.
         */
        public void onRootLayoutCreated(SDDialogRootLayout rootLayout) {
        }

        public FrameLayout.LayoutParams createContainerParams() {
            return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        /**
         * radiusTopLeft controls all four corners: once it is set the other three are unboxed as
         * well, so they must be set too. A background drawable takes precedence over
         * backgroundColor.
         */
        public SDUIDialogView createDialogView(Context context) {
            var rootView = new SDUIDialogView(context, null, R.attr.sd_dialog_root_view_style, 0);
            if (this.radiusTopLeft != null) {
                rootView.setRadius(this.radiusTopLeft, this.radiusTopRight, this.radiusBottomRight, this.radiusBottomLeft);
            }
            if (this.backgroundDrawable != null) {
                rootView.setBackground(this.backgroundDrawable);
                return rootView;
            } else {
                if (this.backgroundColor != null) {
                    rootView.setBackgroundColor(this.backgroundColor);
                }
                return rootView;
            }
        }

        /**
         * An id the view already has is kept. The layout params in create
         * reference views by id, so every view needs one.
         */
        public final void assignIdIfNone(View view, int id) {
            if (view == null) {
                return;
            }
            if (view.getId() == View.NO_ID) {
                view.setId(id);
            }
        }

        /**
         * Returning null from any of the three factories leaves that part out, and create chains
         * the remaining parts directly.
         */
        public abstract View createTitleView(SailAlertDialog dialog, SDUIDialogView dialogView, Context context);

        public abstract View createContentView(SailAlertDialog dialog, SDUIDialogView dialogView, Context context);

        public abstract View createActionView(SailAlertDialog dialog, SDUIDialogView dialogView, Context context);

        public abstract ConstraintLayout.LayoutParams createTitleLayoutParams(Context context);

        public abstract ConstraintLayout.LayoutParams createContentLayoutParams(Context context);

        /**
         * Stretches the actions between the parent's edges, pins them to the bottom and marks a
         * packed chain.
         */
        public ConstraintLayout.LayoutParams createActionLayoutParams(Context context) {
            var params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftToLeft = ConstraintSet.PARENT_ID;
            params.rightToRight = ConstraintSet.PARENT_ID;
            params.bottomToBottom = ConstraintSet.PARENT_ID;
            params.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
            return params;
        }

        /**
         * Called last in create, after the content view and cancel settings have been applied.
         */
        public void onDialogCreated(SailAlertDialog dialog, SDDialogRootLayout rootLayout, Context context) {
        }

        public Context getContext() {
            return this.context;
        }

        public final void readStyledAttributes(int themeResId) {
            var array = context.obtainStyledAttributes(null, R.styleable.SDDialogCommonDef, 0, themeResId);
            // The style type is always replaced by the theme value, with the current value as
            // fallback, while the widths are read only when still null.
            this.dialogStyleType = array.getInt(R.styleable.SDDialogCommonDef_sd_dialog_style_type, this.dialogStyleType);
            if (this.minWidth == null) {
                this.minWidth = array.getDimensionPixelSize(R.styleable.SDDialogCommonDef_sd_dialog_min_width, 0);
            }
            if (this.maxWidth == null) {
                this.maxWidth = array.getDimensionPixelSize(R.styleable.SDDialogCommonDef_sd_dialog_max_width, 0);
            }
            array.recycle();
        }

        public SailAlertDialog create(int themeResId) {
            this.theme = themeResId;
            this.readStyledAttributes(themeResId);
            this.dialog = new SailAlertDialog(this.context, themeResId);
            // The backdrop is an ImageView added on show and removed on dismiss.
            if (blurRadius != -1) {
                var blurView = new ImageView(this.context);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Runs only for an Activity context and only if the backdrop is not
                        // already attached, so showing the dialog again does not add it twice.
                        if ((context instanceof Activity) && (blurView.getParent() == null)) {
                            var decorView = ((Activity) context).getWindow().getDecorView();
                            var decorContent = (FrameLayout) decorView.findViewById(android.R.id.content);
                            decorContent.setDrawingCacheEnabled(true);
                            decorContent.buildDrawingCache();
                            var cache = decorContent.getDrawingCache();
                            // The activity content is captured through its drawing cache and
                            // blurred with radius 10; the cache is released right after.
                            var blur = Toolkit.INSTANCE.blur(cache, 10);
                            decorContent.destroyDrawingCache();
                            decorContent.setDrawingCacheEnabled(false);
                            blurView.setImageBitmap(blur);
                            var params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            blurView.setLayoutParams(params);
                            // Added as a full-size child on top of the activity's content view,
                            // under the dialog's own window.
                            decorContent.addView(blurView);
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // The backdrop has a parent only after the Activity branch in onShow, so
                        // the cast below is reached only with an Activity context.
                        if (blurView.getParent() != null) {
                            var decorView = ((Activity) context).getWindow().getDecorView();
                            var decorContent = (FrameLayout) decorView.findViewById(android.R.id.content);
                            decorContent.removeView(blurView);
                        }
                    }
                });
            }

            // From here on, context is the dialog's themed context, so every view built below gets
            // the dialog's theme.
            var context = this.dialog.getContext();
            this.onBeforeCreate();
            this.dialogView = this.createDialogView(context);
            this.rootLayout = new SDDialogRootLayout(context, this.dialogView, this.createContainerParams());
            this.rootLayout.setCheckKeyboardOverlay(this.checkKeyboardOverlay);
            this.rootLayout.setMinWidth(this.minWidth);
            this.rootLayout.setMaxWidth(this.maxWidth);
            this.rootLayout.setMaxPercent(this.maxPercent);
            this.onRootLayoutCreated(this.rootLayout);
            // Re-read in case onRootLayoutCreated changed the dialog view inside the root layout.
            this.dialogView = this.rootLayout.getDialogView();

            var title = this.createTitleView(this.dialog, this.dialogView, context);
            var content = this.createContentView(this.dialog, this.dialogView, context);
            var operator = this.createActionView(this.dialog, this.dialogView, context);

            // Ids are assigned before the layout params below, because the params point to the
            // neighbouring views by id.
            assignIdIfNone(title, R.id.sd_dialog_title_id);
            assignIdIfNone(content, R.id.sd_dialog_content_id);
            assignIdIfNone(operator, R.id.sd_dialog_operator_layout_id);
            if (title != null) {
                // The title's bottom links to the next present part, or to the parent if it is
                // alone. Example: title and actions but no content gives title bottom to action
                // top, and action top to title bottom.
                var lp = this.createTitleLayoutParams(context);
                if (content != null) {
                    lp.bottomToTop = content.getId();
                } else if (operator != null) {
                    lp.bottomToTop = operator.getId();
                } else {
                    lp.bottomToBottom = ConstraintSet.PARENT_ID;
                }

                this.dialogView.addView(title, lp);
            }

            if (content != null) {
                // The content sits between whatever exists above and below it, with the parent
                // standing in for a missing neighbour.
                var lp = this.createContentLayoutParams(context);
                if (title != null) {
                    lp.topToBottom = title.getId();
                } else {
                    lp.topToTop = ConstraintSet.PARENT_ID;
                }

                if (operator != null) {
                    lp.bottomToTop = operator.getId();
                } else {
                    lp.bottomToBottom = ConstraintSet.PARENT_ID;
                }

                this.dialogView.addView(content, lp);
            }

            if (operator != null) {
                // The action row's top links to the content, or to the title if there is no
                // content, or to the parent if it is the only part.
                var lpx = this.createActionLayoutParams(context);
                if (content != null) {
                    lpx.topToBottom = content.getId();
                } else if (title != null) {
                    lpx.topToBottom = title.getId();
                } else {
                    lpx.topToTop = ConstraintSet.PARENT_ID;
                }

                this.dialogView.addView(operator, lpx);
            }

            // This layout fills the full-screen window. Clicks on it, outside the dialog view,
            // cancel the dialog only if it is cancelable and touch-outside closing is allowed.
            final var rootFrameLayout = new LinearLayout(this.getContext());
            rootFrameLayout.setGravity(Gravity.CENTER);
            // Wrap-content with centre gravity keeps the dialog centred within the full-screen
            // layout.
            rootFrameLayout.addView(this.rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rootFrameLayout.setOnClickListener((v) -> {
                // cancelable is BaseDialog's field and shouldCloseOnTouchOutside returns the value
                // set below, so both builder flags decide this.
                if (this.dialog.cancelable && this.dialog.shouldCloseOnTouchOutside()) {
                    this.dialog.cancel();
                }

            });
            // The empty listener makes the root layout clickable, so clicks inside the dialog are
            // consumed there and do not reach the outer layout's cancel handler.
            this.rootLayout.setOnClickListener((v) -> {
            });
            this.dialog.addContentView(rootFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Applied after the content so that the builder values override initDialog's. Because
            // setCanceledOnTouchOutside(true) forces cancelable back to true, cancelable false
            // with touch-outside true leaves the dialog cancelable.
            this.dialog.setCancelable(this.cancelable);
            this.dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            this.onDialogCreated(this.dialog, this.rootLayout, context);
            return this.dialog;
        }

        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DialogBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public DialogBuilder setHorizontalMargin(int horizontalMargin) {
            // The whole margin is subtracted once. Example: a screen width of 1080 and a margin of
            // 96 give a fixed width of 984 for both minimum and maximum.
            var width = DisplayUtils.getScreenWidth(this.getContext()) - horizontalMargin;
            this.minWidth = width;
            this.maxWidth = width;
            return this;
        }




        /**
         * The view must not already have a parent, since it is added as the scroll view's child.
         */
        public SDWrapContentScrollView wrapInScrollView(View contentView) {
            var sv = new SDWrapContentScrollView(contentView.getContext());
            sv.addView(contentView);
            sv.setVerticalScrollBarEnabled(false);
            return sv;
        }
    }


    public abstract static class TitleBuilder extends DialogBuilder {
        public String title;
        /**
         * 0 means the icon view is created without an image.
         */
        public int iconResId;
        public View customTitleView;
        public View customActionView;
        /**
         * Any value other than VERTICAL is treated as horizontal in createActionView.
         */
        public int actionOrientation = LinearLayout.VERTICAL;
        /**
         * Passed as-is to the action view; null or empty makes hasActions false.
         */
        public List actions;

        public TitleBuilder(Context context) {
            super(context);
        }

        /**
         * Read by applyTitleStyle to choose the title's bottom padding.
         */
        public abstract boolean hasContent();

        /**
         * With content the padding stays as it is. Without content but with actions,
         * paddingBottomWhenNotContent is used, and with neither,
         * paddingBottomWhenNotContentAndAction. Each falls back to the current bottom padding when
         * the style lacks it.
         */
        public void applyTitleStyle(TextView tv, int defStyleAttr) {
            int extraBottomHeightWhenNoContent = tv.getPaddingBottom();
            int extraBottomHeightWhenNoContentAndOperate = tv.getPaddingBottom();
            var ta = tv.getContext().obtainStyledAttributes(null, R.styleable.SDDialogTitleTvCustomDef, defStyleAttr, 0);

            for (int i = 0; i < ta.getIndexCount(); ++i) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.SDDialogTitleTvCustomDef_sd_dialog_paddingBottomWhenNotContent) {
                    extraBottomHeightWhenNoContent = ta.getDimensionPixelSize(attr, tv.getPaddingBottom());
                } else if (attr == R.styleable.SDDialogTitleTvCustomDef_sd_dialog_paddingBottomWhenNotContentAndAction) {
                    extraBottomHeightWhenNoContentAndOperate = ta.getDimensionPixelSize(attr, tv.getPaddingBottom());
                }
            }
            ta.recycle();

            if (this.hasContent() || this.hasActions()) {
                if (!this.hasContent()) {
                    tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), extraBottomHeightWhenNoContent);
                }
            } else {
                tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), extraBottomHeightWhenNoContentAndOperate);
            }

        }

        public boolean hasTitle() {
            // && binds tighter than ||, so this is a custom view or a non-empty title string.
            return this.customTitleView != null || this.title != null && this.title.length() != 0;
        }

        public TitleBuilder setTitle(String title) {
            // A null or empty title leaves the previous title unchanged; a non-empty one gets the
            // sd_tool_fixellipsize string appended.
            if (title != null && title.length() > 0) {
                this.title = title + context.getString(R.string.sd_tool_fixellipsize);
            }
            return this;
        }

        public TitleBuilder setIconResId(int iconResId) {
            this.iconResId = iconResId;
            return this;
        }

        public boolean hasActions() {
            return this.actions != null && !this.actions.isEmpty();
        }

        public TitleBuilder setActions(int orientation, DialogAction... actions) {
            this.actionOrientation = orientation;
            // Always replaces the list; null or empty varargs give an empty list, so hasActions
            // becomes false.
            this.actions = new ArrayList();
            if (actions != null && actions.length > 0) {
                this.actions.addAll(Arrays.asList(actions));
            }
            return this;
        }


        public TitleBuilder setActionList(int orientation, List actions) {
            this.actionOrientation = orientation;
            // Keeps the caller's list reference rather than a copy made here.
            this.actions = actions;
            return this;
        }

        @Override
        public SailAlertDialog create(int themeResId) {
            return super.create(themeResId);
        }

        @Override
        public ConstraintLayout.LayoutParams createActionLayoutParams(Context context) {
            return super.createActionLayoutParams(context);
        }

        @Override
        public View createTitleView(SailAlertDialog dialog, SDUIDialogView rootView, Context context) {
            // hasTitle is true whenever a custom title view is set, so the custom view is returned
            // exactly when it exists.
            if (this.hasTitle() && this.customTitleView != null) {
                return this.customTitleView;
            } else {
                // Otherwise a header with an icon is always built, even without a title, so this
                // builder never leaves the title part out.
                var constraintLayout = new ConstraintLayout(context);
                var imageView = new ImageView(context);
                imageView.setId(R.id.sd_dialog_tittle_icon);
                var para = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                StyleApplier.applyImageStyle(context, imageView, null, R.attr.sd_dialog_title_icon_style, 0, para);
                if (iconResId != 0) {
                    imageView.setImageResource(iconResId);
                }
                // Tapping the icon dismisses the dialog.
                imageView.setOnClickListener(view -> dialog.dismiss());
                para.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                para.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                para.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                constraintLayout.addView(imageView);
                if (this.hasTitle()) {
                    var lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    // Places the title text below the icon by the icon's id.
                    lp.topToBottom = R.id.sd_dialog_tittle_icon;
                    var titleTv = new TextView(context);
                    titleTv.setId(R.id.sd_dialog_title_id);
                    titleTv.setText(title);
                    StyleApplier.applyDialogTextAppearance(context, titleTv, theme, R.styleable.SDDialogCommonDef_sd_dialog_title_style);
                    applyTitleStyle(titleTv, R.attr.sd_dialog_title_style);
                    constraintLayout.addView(titleTv, lp);
                }

                return constraintLayout;
            }
        }

        @Override
        public ConstraintLayout.LayoutParams createTitleLayoutParams(Context context) {
            // Heads the vertical packed chain: full width and pinned to the parent's top.
            var lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
            return lp;
        }

        @Override
        public View createActionView(SailAlertDialog dialog, SDUIDialogView rootView, Context context) {
            // Without a custom view an action row is always built, even with no actions, so this
            // part is never left out.
            if (this.customActionView != null) {
                return this.customActionView;
            } else {
                AbstractDialogActionView operate;
                if (dialogStyleType == 1) {
                    operate = new BaseDialogActionView(getContext());
                } else {
                    operate = new PrimaryDialogActionView(getContext());
                }

                if (actionOrientation == LinearLayout.VERTICAL) {
                    operate.setOrientation(LinearLayout.VERTICAL);
                } else {
                    operate.setOrientation(LinearLayout.HORIZONTAL);
                }

                operate.setDialog(dialog);
                operate.setStyle(this.theme);
                // The raw action list is passed as it is, possibly null.
                operate.setView(this.actions);
                return operate;
            }
        }
    }

    public static class MessageBuilder extends TitleBuilder {
        public CharSequence message;
        public View customMessageView;

        public MessageBuilder(Context context) {
            super(context);
        }

        /**
         * Top padding is replaced when there is no title and bottom padding when there are no
         * actions, each with the style's value if it defines one.
         */
        public void applyMessageStyle(TextView tv, int defStyleAttr, int defStyleRes) {
            int extraTopHeightWhenNoTitle = tv.getPaddingTop();
            int extraBottomHeightWhenNoOperate = tv.getPaddingBottom();
            var ta = tv.getContext().obtainStyledAttributes(null, R.styleable.SDDialogMessageTvCustomDef, defStyleAttr, defStyleRes);

            for (int i = 0; i < ta.getIndexCount(); ++i) {
                int attr = ta.getIndex(i);
                if (attr == R.styleable.SDDialogMessageTvCustomDef_sd_dialog_paddingTopWhenNotTitle) {
                    extraTopHeightWhenNoTitle = ta.getDimensionPixelSize(attr, tv.getPaddingBottom());
                } else if (attr == R.styleable.SDDialogMessageTvCustomDef_sd_dialog_paddingBottomWhenNotAction) {
                    extraBottomHeightWhenNoOperate = ta.getDimensionPixelSize(attr, tv.getPaddingBottom());
                }
            }
            ta.recycle();

            if (!this.hasTitle()) {
                tv.setPadding(tv.getPaddingLeft(), extraTopHeightWhenNoTitle, tv.getPaddingRight(), tv.getPaddingBottom());
            }

            if (!this.hasActions()) {
                tv.setPadding(tv.getPaddingLeft(), tv.getPaddingTop(), tv.getPaddingRight(), extraBottomHeightWhenNoOperate);
            }

        }

        @Override
        public boolean hasContent() {
            // Content exists for a non-empty message or a custom message view.
            return this.message != null && this.message.length() != 0 || this.customMessageView != null;
        }

        public MessageBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        @Override
        public View createContentView(SailAlertDialog dialog, SDUIDialogView rootView, Context context) {
            // Returning null lets create chain the title and actions directly to each other.
            if (this.hasContent()) {
                if (this.customMessageView != null) {
                    return this.customMessageView;
                } else {
                    var tv = new TextView(context);
                    tv.setText(this.message);
                    // Styles apply in order: the dialog theme's message style, then the message
                    // style attribute, then the padding adjustments that depend on title and
                    // actions.
                    StyleApplier.applyDialogStyleAttrs(this.getContext(), tv, this.theme, R.styleable.SDDialogCommonDef_sd_dialog_message_style);
                    StyleApplier.applyTextStyle(tv, null, R.attr.sd_dialog_message_style, 0);
                    applyMessageStyle(tv, R.attr.sd_dialog_message_style, 0);
                    // Wrapped so long messages scroll instead of pushing the actions out of view.
                    return this.wrapInScrollView(tv);
                }
            } else {
                return null;
            }
        }

        @Override
        public ConstraintLayout.LayoutParams createContentLayoutParams(Context context) {
            // Centred horizontally at wrap-content width, and constrainedHeight keeps the height
            // within the title and action constraints so that the scroll view does the scrolling.
            var lp = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.constrainedHeight = true;
            return lp;
        }
    }
}
