/*
 * Applies styled XML attributes to views. Each apply method obtains a TypedArray for its
 * styleable, walks only the attributes that actually carry values, pushes each one onto the view
 * and recycles the array. The image and text variants collect padding, starting from the view's
 * current padding, and set it once after the loop, so sides that are not styled keep their values.
 * The dialog helpers resolve a text-appearance resource id from SDDialogCommonDef and pass it to
 * applyTextStyle as defStyleRes with null attrs. applyImageStyle writes into margin params the
 * caller supplies and installs them, while applyTextStyle changes the existing LinearLayoutCompat
 * params in place.
 */
package com.brilalix.sail.util3;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import androidx.core.widget.TextViewCompat;
import com.brilalix.saildesign.R;

/**
 * 样式应用工具
 *
 */
public abstract class StyleApplier {
    
    /**
     * 应用图片View样式
     */
    public static void applyImageStyle(Context context, ImageView view, AttributeSet attrs, 
            int defStyleAttr, int defStyleRes, ViewGroup.MarginLayoutParams layoutParams) {
        
        // Values resolve in Android's usual order: XML attrs first, then the style named by the
        // defStyleAttr theme attribute, then defStyleRes, then the theme.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SDImageViewCommonStyleDef, 
                defStyleAttr, defStyleRes);
        
        // getIndexCount counts only attributes that resolved to a value, so the loop never visits
        // unset attributes.
        final int N = ta.getIndexCount();
        // Padding starts from the view's current values. For example, with 8px on every side and
        // only paddingLeft=16px styled, the result is left 16, top 8, right 8, bottom 8.
        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        
        for (int i = 0; i < N; i++) {
            int index = ta.getIndex(i);
            
            if (index == R.styleable.SDImageViewCommonStyleDef_android_background) {
                view.setBackground(ta.getDrawable(index));
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_drawable) {
                view.setImageDrawable(ta.getDrawable(index));
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_width) {
                layoutParams.width = ta.getDimensionPixelSize(index, ViewGroup.LayoutParams.WRAP_CONTENT);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_height) {
                layoutParams.height = ta.getDimensionPixelSize(index, ViewGroup.LayoutParams.WRAP_CONTENT);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_scaleType) {
                // scaleType is ignored here
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_paddingLeft) {
                paddingLeft = ta.getDimensionPixelSize(index, paddingLeft);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_paddingRight) {
                paddingRight = ta.getDimensionPixelSize(index, paddingRight);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_paddingTop) {
                paddingTop = ta.getDimensionPixelSize(index, paddingTop);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_paddingBottom) {
                paddingBottom = ta.getDimensionPixelSize(index, paddingBottom);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_layout_marginLeft) {
                // Each margin falls back to the caller's current value, so the passed params act
                // as the baseline.
                layoutParams.leftMargin = ta.getDimensionPixelSize(index, layoutParams.leftMargin);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_layout_marginTop) {
                layoutParams.topMargin = ta.getDimensionPixelSize(index, layoutParams.topMargin);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_layout_marginRight) {
                layoutParams.rightMargin = ta.getDimensionPixelSize(index, layoutParams.rightMargin);
                
            } else if (index == R.styleable.SDImageViewCommonStyleDef_android_layout_marginBottom) {
                layoutParams.bottomMargin = ta.getDimensionPixelSize(index, layoutParams.bottomMargin);
            }
        }
        
        // The caller's params object itself is installed, so it must be a MarginLayoutParams that
        // the view's parent accepts.
        view.setLayoutParams(layoutParams);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Recycling returns the array to the pool, so ta must not be read after this line.
        ta.recycle();
    }
    
    /**
     * 从TypedArray应用Padding属性
     */
    public static void applyPaddingFromArray(View view, android.content.res.TypedArray ta, 
            int defaultIdx, int leftIdx, int topIdx, int rightIdx, int bottomIdx) {
        
        // The defaultIdx value is the fallback for each side. For example, padding=10px and
        // top=4px gives (10, 4, 10, 10). If none of these attributes is set, all sides become 0.
        // The caller owns ta and must recycle it.
        int padding = ta.getDimensionPixelSize(defaultIdx, 0);
        view.setPadding(
                ta.getDimensionPixelSize(leftIdx, padding),
                ta.getDimensionPixelSize(topIdx, padding),
                ta.getDimensionPixelSize(rightIdx, padding),
                ta.getDimensionPixelSize(bottomIdx, padding)
        );
    }
    
    /**
     * 应用TextColor样式
     */
    public static void applyTextColor(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Only textColor is read. getColorStateList keeps state-dependent colors such as pressed
        // or disabled.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs,
                R.styleable.SDTextColorDef, defStyleAttr, defStyleRes);
        
        final int N = a.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = a.getIndex(i);
            if (index == R.styleable.SDTextColorDef_android_textColor) {
                view.setTextColor(a.getColorStateList(index));
            }
        }
        a.recycle();
    }
    
    /**
     * 应用Dialog的文字样式（通过样式资源）
     */
    public static void applyDialogTextAppearance(android.content.Context ctx, TextView tv,
            int styleResId, int attrIndex) {
        // The style resource is read directly, without a theme default. attrIndex must be an index
        // into SDDialogCommonDef, and 0 means the style defines no text appearance.
        TypedArray typedArray = ctx.obtainStyledAttributes(styleResId, R.styleable.SDDialogCommonDef);
        int textAppearanceId = typedArray.getResourceId(attrIndex, 0);
        typedArray.recycle();
        
        // The appearance id becomes defStyleRes, and with null attrs that style supplies the
        // values.
        applyTextStyle(tv, null, 0, textAppearanceId);
    }
    
    /**
     * 应用Dialog对话框属性（通过defStyleAttr）
     */
    public static void applyDialogStyleAttrs(android.content.Context ctx, TextView tv,
            int defStyleAttr, int attrIndex) {
        // The style comes through the theme attribute defStyleAttr. Because getIndex yields each
        // present attribute once, applyTextStyle runs at most once, and not at all if the style
        // lacks attrIndex.
        TypedArray typedArray = ctx.obtainStyledAttributes(null, R.styleable.SDDialogCommonDef, defStyleAttr, 0);
        
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int index = typedArray.getIndex(i);
            if (index == attrIndex) {
                applyTextStyle(tv, null, 0, typedArray.getResourceId(index, 0));
            }
        }
        typedArray.recycle();
    }
    
    /**
     * 应用通用文字样式（文字、内边距、外边距与尺寸）
     */
    public static void applyTextStyle(TextView view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Same resolution rules as applyImageStyle. Here attrs may be null when called with only a
        // style resource from the dialog helpers.
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, R.styleable.SDTextCommonStyleDef, defStyleAttr, defStyleRes);

        int paddingLeft = view.getPaddingLeft();
        int paddingRight = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();

        // Only attributes with values are visited, so the defaults passed to the getters below
        // apply only in unusual cases.
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.SDTextCommonStyleDef_android_gravity) {
                view.setGravity(typedArray.getInt(index, Gravity.CENTER));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_textColor) {
                view.setTextColor(typedArray.getColorStateList(index));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_textSize) {
                // getDimensionPixelSize converts to whole pixels, and COMPLEX_UNIT_PX stops a
                // second scaling. For example, 14sp at a font scale of 2.0 becomes 28px and is set
                // as 28px.
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) typedArray.getDimensionPixelSize(index, 0));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_paddingLeft) {
                paddingLeft = typedArray.getDimensionPixelSize(index, paddingLeft);
            } else if (index == R.styleable.SDTextCommonStyleDef_android_paddingRight) {
                paddingRight = typedArray.getDimensionPixelSize(index, paddingRight);
            } else if (index == R.styleable.SDTextCommonStyleDef_android_paddingTop) {
                paddingTop = typedArray.getDimensionPixelSize(index, paddingTop);
            } else if (index == R.styleable.SDTextCommonStyleDef_android_paddingBottom) {
                paddingBottom = typedArray.getDimensionPixelSize(index, paddingBottom);
            } else if (index == R.styleable.SDTextCommonStyleDef_android_singleLine) {
                view.setSingleLine(typedArray.getBoolean(index, false));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_ellipsize) {
                // Enum values 1 to 4 map to START, MIDDLE, END and MARQUEE. Any other value, such
                // as 0, leaves the current ellipsize unchanged.
                int ellipsize = typedArray.getInt(index, 3);
                switch (ellipsize) {
                    case 1: view.setEllipsize(TextUtils.TruncateAt.START); break;
                    case 2: view.setEllipsize(TextUtils.TruncateAt.MIDDLE); break;
                    case 3: view.setEllipsize(TextUtils.TruncateAt.END); break;
                    case 4: view.setEllipsize(TextUtils.TruncateAt.MARQUEE); break;
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_maxLines) {
                view.setMaxLines(typedArray.getInt(index, -1));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_background) {
                view.setBackground(typedArray.getDrawable(index));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_lineSpacingExtra) {
                // lineSpacingExtra is ignored here
            } else if (index == R.styleable.SDTextCommonStyleDef_android_drawablePadding) {
                view.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(index, 0));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_textColorHint) {
                // getColor reduces a color list to its default color, so the hint loses the
                // per-state colors that textColor keeps.
                view.setHintTextColor(typedArray.getColor(index, 0));
            } else if (index == R.styleable.SDTextCommonStyleDef_android_textStyle) {
                // -1 is a sentinel: negative values are skipped. A null typeface lets setTypeface
                // pick the default family with the style flags applied.
                int textStyle = typedArray.getInt(index, -1);
                if (textStyle >= 0) {
                    view.setTypeface(null, textStyle);
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_sd_text_font_weight) {
                // 400 is used only if the weight value cannot be read.
                TextViewUtils.setFontWeight(view, typedArray.getInt(index, 400));
            } else if (index == R.styleable.SDTextCommonStyleDef_sd_text_font_line_height) {
                // -1 marks an unreadable value, while 0 and above are applied as a line height in
                // pixels.
                int lineHeight = typedArray.getDimensionPixelSize(index, -1);
                if (lineHeight >= 0) {
                    TextViewCompat.setLineHeight(view, lineHeight);
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_layout_marginTop) {
                // Params must be LinearLayoutCompat.LayoutParams or null, since other types fail
                // the cast. A view not yet attached to a parent has null params, and its margin is
                // skipped. Changes are made in place without setLayoutParams, so they show at the
                // next layout pass.
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                if (lp != null) {
                    lp.topMargin = typedArray.getDimensionPixelSize(index, 0);
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_layout_marginLeft) {
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                if (lp != null) {
                    lp.leftMargin = typedArray.getDimensionPixelSize(index, 0);
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_layout_marginRight) {
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                if (lp != null) {
                    lp.rightMargin = typedArray.getDimensionPixelSize(index, 0);
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_layout_marginBottom) {
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                if (lp != null) {
                    lp.bottomMargin = typedArray.getDimensionPixelSize(index, 0);
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_width) {
                // -1 marks a width that could not be read, and only a value other than -1 replaces
                // the params width.
                int w = typedArray.getDimensionPixelSize(index, -1);
                if (w != -1) {
                    LinearLayoutCompat.LayoutParams lp2 = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                    if (lp2 != null) {
                        lp2.width = w;
                    }
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_height) {
                int h = typedArray.getDimensionPixelSize(index, -1);
                if (h != -1) {
                    LinearLayoutCompat.LayoutParams lp2 = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                    if (lp2 != null) {
                        lp2.height = h;
                    }
                }
            } else if (index == R.styleable.SDTextCommonStyleDef_android_layout_gravity) {
                // layout_gravity is stored in the parent's params, not on the view, so it is also
                // skipped while the params are null.
                LinearLayoutCompat.LayoutParams lp2 = (LinearLayoutCompat.LayoutParams) view.getLayoutParams();
                if (lp2 != null) {
                    lp2.gravity = typedArray.getInt(index, Gravity.CENTER);
                }
            }
        }

        // Padding is applied once, after all four sides are known.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // The array is recycled last, after every value has been read.
        typedArray.recycle();
    }
}
