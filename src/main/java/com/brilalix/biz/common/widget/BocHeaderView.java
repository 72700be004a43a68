/*
 * Builds a title bar from an inflated header layout with a title text, a close icon and an
 * optional right icon. The constructor sets these up from XML attributes, and setters change them
 * later. The layout binding is created lazily but forced during construction, so every setter
 * reads the same inflated views. Click listeners for both icons go through ClickUtils' debounced
 * helper and are forwarded by the static dispatch methods. From API level 35 up, the header is
 * pushed down by the status bar height.
 */
package com.brilalix.biz.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilalix.ecs.baselibrary.R;
import com.brilalix.ecs.baselibrary.databinding.ViewHeaderLfBinding;
import com.brilalix.sail.jvm.ConstructorMarker;
import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util4.ClickUtils;
import com.brilalix.sail.util4.StatusBarUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;

import decoder.StringDecoder;

/**
 * Head View
 */
public final class BocHeaderView extends RelativeLayout {

    /**
     * Holds the layout binding; the first getValue call runs inflateBinding, and the constructor
     * makes that call before anything else touches the views.
     */
    public final Lazy viewBindingLazy;

    public BocHeaderView(Context context) {
        // Mask 6 sets bits 2 and 4, so the attribute set and the style fall back to null and 0.
        this(context, null, 0, 6, null);
    }

    public BocHeaderView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the given attribute set and defaults only the style to 0.
        this(context, attributeSet, 0, 4, null);
    }

    // Bits of defaultMask tell which of the following arguments take their default value.
    public BocHeaderView(Context context, AttributeSet attributeSet, int style, int defaultMask, ConstructorMarker marker) {
        this(context, (defaultMask & 2) != 0 ? null : attributeSet, (defaultMask & 4) != 0 ? 0 : style);
    }

    /**
     * The context parameter is required; other parameters have default values.
     */
    public BocHeaderView(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        this.viewBindingLazy = LazyKt.lazy(() -> {
            return inflateBinding(context, this);
        });

        ViewHeaderLfBinding viewBinding = getViewBinding();
        addView(viewBinding.getRoot());

        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet,
            R.styleable.BocHeaderView);
        Preconditions.checkNotNullExpressionValue(obtainStyledAttributes, StringDecoder.decode(1758));
        String string = obtainStyledAttributes.getString(R.styleable.BocHeaderView_title);
        Drawable drawable = obtainStyledAttributes.getDrawable(R.styleable.BocHeaderView_rightImg);
        // Recycled only after both attributes are read, because the TypedArray cannot be used
        // afterward.
        obtainStyledAttributes.recycle();
        // From API level 35 up, the top margin of the header row is set to the status bar height
        // so the bar is not drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewGroup.LayoutParams layoutParams = viewBinding.rlHeadView.getLayoutParams();
            Preconditions.checkNotNullWithMessage(layoutParams, StringDecoder.decode(1759));
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.topMargin = StatusBarUtils.INSTANCE.getStatusBarHeight(context);
            viewBinding.rlHeadView.setLayoutParams(marginLayoutParams);
        }

        viewBinding.tvHeaderTitle.setText(string);
        // View's own constructor has already applied any android:tag from XML, so that tag is
        // copied onto the title text.
        Object tag = getTag();
        if (tag != null) {
            viewBinding.tvHeaderTitle.setTag(tag);
        }

        // The right icon shows only when the rightImg attribute supplies a drawable;
        // setRightIconVisible can change this later.
        if (drawable != null) {
            viewBinding.ivHeaderRight.setVisibility(View.VISIBLE);
            viewBinding.ivHeaderRight.setImageDrawable(drawable);
        } else {
            viewBinding.ivHeaderRight.setVisibility(View.GONE);
        }
    }

    public static final ViewHeaderLfBinding inflateBinding(Context context, BocHeaderView bocHeaderView) {
        LayoutInflater from = LayoutInflater.from(context);
        ViewGroup viewGroup = bocHeaderView;
        // Inflated with attachToRoot false so that the constructor's addView is the single place
        // where the root joins this layout.
        return ViewHeaderLfBinding.inflate(from, viewGroup, false);
    }

    public final ViewHeaderLfBinding getViewBinding() {
        return (ViewHeaderLfBinding) viewBindingLazy.getValue();
    }

    public final void setCloseVisible(boolean isShow) {
        getViewBinding().ivHeaderClose.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public final void setTitleGravity(int gravity) {
        getViewBinding().tvHeaderTitle.setGravity(gravity);
    }

    public final void setTitle(String string) {
        Preconditions.checkNotNullParameter(string, StringDecoder.decode(1766));
        // Unlike the constructor, which accepts a missing title attribute, this setter rejects
        // null.
        getViewBinding().tvHeaderTitle.setText(string);
    }

    public final void setOnCloseListener(final View.OnClickListener onClickListener) {
        Preconditions.checkNotNullParameter(onClickListener, StringDecoder.decode(1762));
        ImageView imageView = getViewBinding().ivHeaderClose;
        Preconditions.checkNotNullExpressionValue(imageView, StringDecoder.decode(1763));
        // A null listener is rejected before registration; clicks reach the listener only through
        // ClickUtils' debounced wrapper.
        ClickUtils.setDebouncedClickListenerWithDefault(imageView, 0, given -> dispatchCloseClick(onClickListener, (View) given), 1, null);
    }

    /**
     * Adapter for the debounced handler; the returned Unit.INSTANCE only satisfies the
     * lambda's return type.
     */
    public static final Unit dispatchCloseClick(final View.OnClickListener onClickListener, View view) {
        Preconditions.checkNotNullParameter(view, StringDecoder.decode(1760));
        onClickListener.onClick(view);
        return Unit.INSTANCE;
    }

    public final void setOnRightImgListener(final View.OnClickListener onClickListener) {
        Preconditions.checkNotNullParameter(onClickListener, StringDecoder.decode(1764));
        ImageView imageView = getViewBinding().ivHeaderRight;
        Preconditions.checkNotNullExpressionValue(imageView, StringDecoder.decode(1765));
        // Same wiring as the close icon, forwarded through dispatchRightClick.
        ClickUtils.setDebouncedClickListenerWithDefault(imageView, 0, given -> dispatchRightClick(onClickListener, (View) given), 1, null);
    }

    public static final Unit dispatchRightClick(final View.OnClickListener onClickListener, View view) {
        Preconditions.checkNotNullParameter(view, StringDecoder.decode(1761));
        onClickListener.onClick(view);
        return Unit.INSTANCE;
    }

    /**
     * Whether to display the right icon. (Hide by default)
     */
    public final void setRightIconVisible(boolean isShow) {
        getViewBinding().ivHeaderRight.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }
}
