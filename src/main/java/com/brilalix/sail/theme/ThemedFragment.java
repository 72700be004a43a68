/*
 * Base DialogFragment that picks colors for its layout. onCreate restores six theme values from
 * the saved Bundle and loads fixed palette colors from resources. onCreateView fills each unset
 * value from the activity theme, with zero meaning unset, then inflates getLayoutRes and paints
 * its background. onSaveInstanceState writes the six values back, so derived colors survive
 * recreation.
 */
package com.brilalix.sail.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.brilalix.ecs.openlibrary.R;
import androidx.core.content.ContextCompat;

import strings.StringDecoder;

public abstract class ThemedFragment extends androidx.fragment.app.DialogFragment {
    public boolean dark;

    /**
     * When true, dark keeps its stored value instead of being read from the theme attribute.
     */
    public boolean darkExplicit;

    /**
     * Zero means unset, so onCreateView replaces an explicit 0 with the theme accent.
     */
    public int accentColor;

    public int backgroundColor;

    public int toolbarColor;

    public int darkGray;

    public int lightGray;

    public int white;

    public int disabledDark;

    public int primaryLight;

    public int disabledLight;

    /**
     * Chooses primaryLight and disabledLight for text when true, white and disabledDark when
     * false.
     */
    public boolean alternateText;

    public ThemedFragment() {
    }

    public abstract int getLayoutRes();

    public final int primaryTextColor() {
        if (alternateText) {
            return primaryLight;
        } else {
            return white;
        }
    }

    public final int disabledTextColor() {
        if (alternateText) {
            return disabledLight;
        } else {
            return disabledDark;
        }
    }

    public final void setAccentColor(int color) {
        this.accentColor = color;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on first creation, so values set before onCreate, such as through setAccentColor,
        // are kept.
        if (savedInstanceState != null) {
            this.dark = savedInstanceState.getBoolean(StringDecoder.decode(14448));
            this.darkExplicit = savedInstanceState.getBoolean(StringDecoder.decode(14449));
            this.accentColor = savedInstanceState.getInt(StringDecoder.decode(14450));
            this.backgroundColor = savedInstanceState.getInt(StringDecoder.decode(14451));
            this.toolbarColor = savedInstanceState.getInt(StringDecoder.decode(14452));
            this.alternateText = savedInstanceState.getBoolean(StringDecoder.decode(14453));
        }
        // Palette colors are reloaded on every creation because they are not part of the saved
        // state.
        FragmentActivity context = this.getActivity();
        this.darkGray = ContextCompat.getColor(context, R.color.bsp_dark_gray);
        this.lightGray = ContextCompat.getColor(context, R.color.bsp_light_gray);
        this.white = ContextCompat.getColor(context, android.R.color.white);
        this.disabledDark = ContextCompat.getColor(context, R.color.bsp_text_color_disabled_dark);
        this.primaryLight = ContextCompat.getColor(context, R.color.bsp_text_color_primary_light);
        this.disabledLight = ContextCompat.getColor(context, R.color.bsp_text_color_disabled_light);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!this.darkExplicit) {
            // The current dark value is the fallback when the theme lacks the attribute.
            this.dark = ThemeUtils.isThemeDark(this.getActivity(), this.dark);
        }

        if (this.accentColor == 0) {
            this.accentColor = ThemeUtils.accentColor(this.getActivity());
        }

        // Runs after dark is settled: dark gives darkGray, light gives white.
        if (this.backgroundColor == 0) {
            this.backgroundColor = this.dark ? this.darkGray : this.white;
        }

        if (this.toolbarColor == 0) {
            // Must follow the accent step, since a light theme takes the accent color resolved
            // just above.
            this.toolbarColor = this.dark ? this.lightGray : this.accentColor;
        }

        if (this.getLayoutRes() != 0) {
            View v = inflater.inflate(this.getLayoutRes(), container, false);
            v.setBackgroundColor(this.backgroundColor);
            return v;
        } else {
            // A layout id of 0 returns no view.
            return null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Colors derived in onCreateView are saved too, so a recreated fragment reuses them
        // instead of reading the theme again.
        outState.putBoolean(StringDecoder.decode(14454), this.dark);
        outState.putBoolean(StringDecoder.decode(14455), this.darkExplicit);
        outState.putInt(StringDecoder.decode(14456), this.accentColor);
        outState.putInt(StringDecoder.decode(14457), this.backgroundColor);
        outState.putInt(StringDecoder.decode(14458), this.toolbarColor);
        outState.putBoolean(StringDecoder.decode(14459), this.alternateText);
    }
}
