/*
 * Static helpers for theming and small formatting tasks. Typefaces are resolved once at class
 * load. Other helpers reformat date text between decoded patterns, look up theme attributes
 * through TypedArray, tint ripples and drawables, check for television mode, give month lengths
 * and send accessibility announcements. The three Typeface fields are the only state; every other
 * helper works only on its arguments.
 */
package com.brilalix.sail.theme;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.brilalix.ecs.openlibrary.R;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.Date;
import java.util.Locale;

import strings.StringDecoder;

public abstract class ThemeUtils {

    public ThemeUtils() {
    }

    /**
     * isSupported returns true, so the base face is created from a decoded family name with style
     * 0, NORMAL.
     */
    public static final Typeface baseTypeface = isSupported() ? Typeface.create(StringDecoder.decode(14399), 0) : null;
    public static Typeface boldTypeface;
    public static Typeface mediumTypeface;

    static {
        Typeface tf = baseTypeface;
        // On API 21 and up, bold derives from the base face and medium is another family in bold
        // style; below that, medium falls back to the base face or DEFAULT and bold to DEFAULT.
        if (isApiAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
            boldTypeface = Typeface.create(baseTypeface, Typeface.BOLD);
            tf = Typeface.create(StringDecoder.decode(14400), Typeface.BOLD);
        } else {
            if (baseTypeface == null) {
                tf = Typeface.DEFAULT;
            }

            boldTypeface = Typeface.DEFAULT;
        }

        mediumTypeface = tf;
    }

    /**
     * Constant true; baseTypeface and announce use it as a gate.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isApiAtLeast(int apiVersion) {
        return Build.VERSION.SDK_INT >= apiVersion;
    }

    /**
     * Returns fromDate unchanged when it is null or when parsing or formatting throws. Input
     * containing the decoded marker is parsed in the default locale; other input is parsed with
     * Locale.ENGLISH.
     */
    public static String reformatDate(String fromDate) {
        try {
            if (fromDate != null && fromDate != StringDecoder.decode(14401)) {
                if (fromDate.contains(StringDecoder.decode(14402))) {

                    SimpleDateFormat fullformat = new SimpleDateFormat(StringDecoder.decode(14403), Locale.getDefault());


                    Date fullDate = fullformat.parse(fromDate);

                    SimpleDateFormat shortformat = new SimpleDateFormat(StringDecoder.decode(14404), Locale.getDefault());

                    return shortformat.format(fullDate);
                }

                // Parsing with Locale.ENGLISH keeps this branch independent of the device locale,
                // while output still uses the default locale.
                SimpleDateFormat fullformat = new SimpleDateFormat(StringDecoder.decode(14405), Locale.ENGLISH);

                Date fullDate = fullformat.parse(fromDate);

                SimpleDateFormat shortformat = new SimpleDateFormat(StringDecoder.decode(14406), Locale.getDefault());

                return shortformat.format(fullDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromDate;
    }

    /**
     * Same flow as reformatDate, using its own decoded marker and patterns.
     */
    public static String reformatDateAlt(String fromDate) {
        try {
            if (fromDate != null && fromDate != StringDecoder.decode(14407)) {
                if (fromDate.contains(StringDecoder.decode(14408))) {
                    SimpleDateFormat fullformat = new SimpleDateFormat(StringDecoder.decode(14409), Locale.getDefault());
                    Date fullDate = fullformat.parse(fromDate);

                    SimpleDateFormat shortformat = new SimpleDateFormat(StringDecoder.decode(14410), Locale.getDefault());

                    return shortformat.format(fullDate);
                }

                SimpleDateFormat fullformat = new SimpleDateFormat(StringDecoder.decode(14411), Locale.ENGLISH);

                Date fullDate = fullformat.parse(fromDate);

                SimpleDateFormat shortformat = new SimpleDateFormat(StringDecoder.decode(14412), Locale.getDefault());

                return shortformat.format(fullDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fromDate;
    }

    public static int resolveColor(Context context, int colorAttr) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{colorAttr});
        // An attribute that does not resolve to a color yields 0.
        int resolvedColor = a.getColor(0, 0);
        // Recycling must come after getColor, since the array must not be read once recycled.
        a.recycle();
        return resolvedColor;
    }

    public static void setRippleColor(View rippleView, int color) {
        Drawable background = rippleView.getBackground();
        // Ripples get a new ripple color; any other background gets an SRC_ATOP filter, which
        // recolors drawn pixels and keeps their alpha.
        if (background instanceof RippleDrawable) {
            RippleDrawable rippleDrawable = (RippleDrawable) background;
            rippleDrawable.setColor(ColorStateList.valueOf(color));
            if (isTelevision(rippleView.getContext())) {
                // On television the radius is 48 * 1.5 = 72 pixels.
                rippleDrawable.setRadius((int) (48.0f * 1.5f));
            }
        } else {
            background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public static void tintImage(ImageView image, int color) {
        Drawable drawable = image.getDrawable();
        tintDrawable(drawable, color);
        image.setImageDrawable(drawable);
    }

    public static void tintDrawable(Drawable drawable, int color) {
        // mutate gives this drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapDrawable, color);
    }

    public static int accentColor(Context context) {
        return resolveColor(context, android.R.attr.colorAccent);
    }

    public static boolean isTelevision(Context context) {
        UiModeManager uiModeManager = context.getSystemService(UiModeManager.class);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isThemeDark(Context context, boolean defaultValue) {
        // Returns defaultValue when the theme does not set themeDark.
        return getThemeBoolean(context, R.attr.themeDark, defaultValue);
    }

    public static boolean getThemeBoolean(Context context, int attribute, boolean defaultValue) {
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        // finally recycles the array even if getBoolean throws.
        try {
            return a.getBoolean(0, defaultValue);
        } finally {
            a.recycle();
        }
    }

    /**
     * month is zero-based, 0 is January and 1 is February; February has 29 days in Gregorian leap
     * years, e.g. 2024 and 2000 but not 2100.
     */
    public static int daysInMonth(int month, int year) {
        switch (month) {
            case 1:
                // Example: 1900 is divisible by 100 but not by 400, so it gets 28 days.
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) return 29;
                return 28;
            case 3:
            case 5:
            case 8:
            case 10:
                return 30;
            case 0:
            case 2:
            case 4:
            case 6:
            case 7:
            case 9:
            case 11:
                return 31;
            default:
                // Any month outside 0 to 11 is rejected.
                throw new IllegalArgumentException(StringDecoder.decode(14413));
        }
    }

    public static void announce(View v, CharSequence announcement) {
        // A null view or null text is ignored rather than failing.
        if (!isSupported() || v == null || announcement == null) {
            return;
        }
        v.announceForAccessibility(announcement);
    }
}
