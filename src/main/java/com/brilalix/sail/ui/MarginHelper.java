package com.brilalix.sail.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brilalix.sail.jvm.Preconditions;
import com.brilalix.sail.util4.DisplayUtils;

import strings.StringDecoder;

/** Helper for applying layout margins. */
public final class MarginHelper {

  public static final MarginHelper INSTANCE = new MarginHelper();

  /**
   * The cast fails for any LayoutParams other than LinearLayout's. Left and right margins become
   * 10dp when wide, else 4dp.
   */
  public static final void applyHorizontalMargins(View v, Context ctx, boolean wide) {
    ViewGroup.LayoutParams p = v.getLayoutParams();
    Preconditions.checkNotNull(p, StringDecoder.decode(16317));
    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) p;

    DisplayUtils display = DisplayUtils.INSTANCE;
    int margin = display.dpToPx(ctx, 4);
    if (wide) {
      margin = display.dpToPx(ctx, 10);
    }

    lp.leftMargin = margin;
    lp.rightMargin = margin;
    v.setLayoutParams(lp);
  }

  /**
   * Needs RelativeLayout params. Left margin is 4dp plus 16dp per level, with each term converted
   * separately. Example: depth 2 gives 16*2 + 4 = 36dp. Zero or negative depth gives 4dp.
   */
  public static final void applyIndentMargins(View v, Context ctx, int depth) {
    ViewGroup.LayoutParams p = v.getLayoutParams();
    Preconditions.checkNotNull(p, StringDecoder.decode(16318));
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) p;

    DisplayUtils display = DisplayUtils.INSTANCE;
    int margin = display.dpToPx(ctx, 4);
    if (depth > 0) {
      margin = display.dpToPx(ctx, 16) * depth + display.dpToPx(ctx, 4);
    }

    lp.leftMargin = margin;
    v.setLayoutParams(lp);
  }

  /**
   * View.post defers the change to the UI thread, after pending layout, so the view's layout
   * params exist.
   */
  public final void postHorizontalMargins(Context ctx, View v, boolean wide) {
    Preconditions.checkNotNullParameter(ctx, StringDecoder.decode(16319));
    Preconditions.checkNotNullParameter(v, StringDecoder.decode(16320));
    v.post(
        () -> {
          applyHorizontalMargins(v, ctx, wide);
        });
  }

  public final void postIndentMargins(Context ctx, View v, int depth) {
    Preconditions.checkNotNullParameter(ctx, StringDecoder.decode(16321));
    Preconditions.checkNotNullParameter(v, StringDecoder.decode(16322));
    v.post(
        () -> {
          applyIndentMargins(v, ctx, depth);
        });
  }
}
