/*
 * Centre of the title bar: it inflates a layout holding an auto-sizing title, a subtitle and a
 * ButtonView. The subtitle is shown only by setSubtitle with non-empty text, and setTitle and
 * applyTheme both hide it.
 */
package com.brilalix.sail.base.ui.titlebar.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brilalix.sail.SailResourceIds;
import androidx.core.widget.TextViewCompat;

public class CenterView extends FrameLayout {

	private Context context;
	private ButtonView buttonView;
	private TextView subtitleView;
	private AppCompatTextView titleView;

	private boolean useWhiteTheme = false;

	/**
	 * Uniform auto-sizing from 16 to 18 in 1-unit steps. Unit 2 is TypedValue.COMPLEX_UNIT_SP, so
	 * the sizes are in sp.
	 */
	private void setupTitleStyle() {
		TextViewCompat.setAutoSizeTextTypeWithDefaults(this.titleView, 1);
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.titleView, 16, 18, 1, 2);
	}

	/**
	 * Always hides the subtitle, and turns both texts white only when the theme flag is set.
	 */
	public void applyTheme() {
		subtitleView.setVisibility(View.GONE);
		if (useWhiteTheme) {
			titleView.setTextColor(Color.WHITE);
			subtitleView.setTextColor(Color.WHITE);
		}
	}

	/**
	 * Empty text leaves any earlier description in place.
	 */
	public void setTitleDescription(String titleDescription){
		if(!TextUtils.isEmpty(titleDescription)){
			titleView.setFocusable(true);
			titleView.setFocusableInTouchMode(true);
			titleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			titleView.setContentDescription(titleDescription);
		}
	}

	/**
	 * A null title keeps the current text. The subtitle is hidden in both cases, so call
	 * setSubtitle after setTitle.
	 */
	public void setTitle(String title) {
		if (title != null) {
			titleView.setText(title);
		}
		subtitleView.setVisibility(View.GONE);
	}

	public void setTitleColor(int color) {
		titleView.setTextColor(color);
		subtitleView.setTextColor(color);
	}

	/**
	 * A null or empty subtitle hides the subtitle line.
	 */
	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
		subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Clears the title and subtitle for a new page.
	 */
	public void reset() {
		// Calls setText directly because setTitle ignores null and would keep the old title.
		titleView.setText(null);
		setSubtitle(null);
	}

	public CenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(SailResourceIds.layout.titlebar_center, this);
		titleView = (AppCompatTextView) findViewById(SailResourceIds.id.tvMainTitle);
		subtitleView = (TextView) findViewById(SailResourceIds.id.tvSubTitle);
		buttonView = (ButtonView) findViewById(SailResourceIds.id.buttonArea);

		setupTitleStyle();
	}

}
