/*
 * Title bar button that inflates its own layout and, through bind, shows an entity in one of three
 * arrangements: a lone main text, or an image with text in the tb area or in the lr area. The
 * text, icon tint, text colour, image source and accessibility text all come from entity fields.
 * Clicks go through a throttle and reach the listener with the bound entity. The parent containers
 * call bind after setting visibility and then call setOnButtonClickListener.
 */
package com.brilalix.sail.base.ui.titlebar.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.base.ui.RecyclingImageView;
import com.brilalix.sail.base.ui.titlebar.ButtonEntity;
import com.brilalix.sail.common.imagecache.RequestInfo;
import com.brilalix.sail.common.imagecache.SailImageManager;
import com.brilalix.sail.util.ClickThrottle;

import strings.StringDecoder;

public class ButtonView extends FrameLayout {

	private Context context;
	private OnButtonClickListener clickListener = null;
	/**
	 * When true, text is set to white and icons get a white SRC_ATOP filter, which overrides any
	 * colour the entity carries.
	 */
	private boolean useWhiteTheme = false;
	private int tintColor = Color.BLACK;
	/**
	 * Shared by all clicks on this view. A click it reports as too frequent is dropped.
	 */
	private final ClickThrottle clickThrottle = new ClickThrottle();
	/**
	 * Kept from the last bind so that LeftButtonView's accessibility delegate can read it through
	 * getButtonDescription.
	 */
	private String contentDescription;

	/**
	 * Replaces any earlier click listener. clickListener is read at click time, so a listener set
	 * after bind still receives the click.
	 */
	private void bindClickListener(final ButtonEntity buttonEntity) {
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (clickListener != null && !clickThrottle.isTooFrequent()) {
					clickListener.onButtonClick(buttonEntity);
				}
			}
		});
	}

	public void setOnButtonClickListener(OnButtonClickListener listener) {
		clickListener = listener;
	}

	/**
	 * A fully transparent source drawn with SRC_ATOP leaves the icon's pixels unchanged. The
	 * filter still replaces any tint left by an earlier bind.
	 */
	private ColorFilter createTintFilter() {
		return new PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP);
	}

	public void bind(ButtonEntity button) {
		if (button == null) {
			// A null entity leaves the previous contents and listener in place.
			return;
		}
		// The cast requires the parent to give LinearLayout params. The width is reset to wrap
		// content on every bind.
		android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) getLayoutParams();
		params.width = LayoutParams.WRAP_CONTENT;
		setLayoutParams(params);

		TextView tv;
		RecyclingImageView iv;

		// With an empty label there is no image, so only the main text view is filled, and iv
		// stays null so it gets no description.
		if (TextUtils.isEmpty(button.getLabel())) {
			findViewById(SailResourceIds.id.tbButtonArea).setVisibility(View.GONE);
			findViewById(SailResourceIds.id.lrButtonArea).setVisibility(View.GONE);
			tv = (TextView) findViewById(SailResourceIds.id.tvMain);
			iv = null;
			bindTextView(tv, button);
		} else {
			findViewById(SailResourceIds.id.tvMain).setVisibility(View.GONE);
			String value = button.getValue();
			// A value equal to this fixed string, ignoring case, selects the tb area. Any other
			// value, including null, selects the lr area.
			if (StringDecoder.decode(3112).equalsIgnoreCase(value)) {
				findViewById(SailResourceIds.id.tbButtonArea).setVisibility(View.VISIBLE);
				findViewById(SailResourceIds.id.lrButtonArea).setVisibility(View.GONE);
				iv = (RecyclingImageView) findViewById(SailResourceIds.id.tbImageView);
				tv = (TextView) findViewById(SailResourceIds.id.tbTextView);
			} else {
				findViewById(SailResourceIds.id.lrButtonArea).setVisibility(View.VISIBLE);
				findViewById(SailResourceIds.id.tbButtonArea).setVisibility(View.GONE);
				iv = (RecyclingImageView) findViewById(SailResourceIds.id.lrImageView);
				tv = (TextView) findViewById(SailResourceIds.id.lrTextView);
			}
			bindImageView(iv, button);
			bindTextView(tv, button);
		}

		// The description is applied only to views that are visible and only when the text is
		// non-empty.
		contentDescription = button.text;
		applyContentDescription(iv, button.text);
		applyContentDescription(tv, button.text);

		bindClickListener(button);
	}

	/**
	 * Only the lr image view gets the delegate, whichever area bind showed. A failed lookup or
	 * cast is printed and ignored.
	 */
	public void applyAccessibilityDelegate(View.AccessibilityDelegate delegate){
		try {
			RecyclingImageView tbiv = (RecyclingImageView) findViewById(SailResourceIds.id.lrImageView);
			tbiv.setAccessibilityDelegate(delegate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getButtonDescription(){
		return contentDescription;
	}
	/**
	 * A null or hidden view, or empty text, changes nothing, so a description from an earlier bind
	 * stays.
	 */
	private void applyContentDescription(View label, String contentDescription){
		if(label != null && label.getVisibility() == VISIBLE &&
				!TextUtils.isEmpty(contentDescription)){
			label.setFocusable(true);
			label.setFocusableInTouchMode(true);
			label.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
			label.setContentDescription(contentDescription);
		}
	}

	/**
	 * The shown text comes from getIconUrl, and empty text hides the view. These params are the
	 * FrameLayout kind, so the text view must sit in a FrameLayout.
	 */
	private void bindTextView(TextView tv, ButtonEntity button) {
		if (tv != null) {
			tv.setText(button.getIconUrl());
			if (TextUtils.isEmpty(button.getIconUrl())) {
				tv.setVisibility(View.GONE);
			} else {
				tv.setVisibility(View.VISIBLE);
				LayoutParams params = (LayoutParams) tv.getLayoutParams();
				// An entity name equal to this fixed string aligns the text left. Any other name
				// aligns it right.
				if (StringDecoder.decode(3107).equals(button.name)) {
					params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
				} else {
					params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
				}
				params.width = LayoutParams.WRAP_CONTENT;
				tv.setLayoutParams(params);
			}
			// The colour is set even when the text is hidden. With the white theme off, the action
			// string is parsed as a colour, so "#FF0000" gives red and a string that fails to
			// parse keeps the current colour.
			if (useWhiteTheme) {
				tv.setTextColor(Color.WHITE);
			} else {
				if (!TextUtils.isEmpty(button.getAction())) {
					try {
						tv.setTextColor(Color.parseColor(button.getAction()));
					} catch (Exception e) {
						// an invalid color string is ignored
					}
				}
			}
		}
	}

	/**
	 * Does nothing without a label. The filter is chosen in order: the white theme first, then a
	 * tag not equal to the excluded string, then the transparent filter.
	 */
	private void bindImageView(RecyclingImageView iv, ButtonEntity button) {
		if (iv != null && !TextUtils.isEmpty(button.getLabel())) {
			if (useWhiteTheme) {
				iv.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			} else if (!TextUtils.isEmpty(button.getTag())
					&& !button.getTag().equalsIgnoreCase(StringDecoder.decode(3108))) {
				String colorStr = button.getTag();
				// One tag value removes the filter entirely. Any other tag is parsed as a colour,
				// so "#00FF00" tints the icon green, and a tag that fails to parse keeps the
				// previous filter.
				if (StringDecoder.decode(3109).equalsIgnoreCase(colorStr)) {
					iv.setColorFilter(null);
				} else {
					try {
						int color = Color.parseColor(button.getTag());
						iv.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
					} catch (Exception e) {
						// an invalid color string is ignored
					}
				}
			} else {
				iv.setColorFilter(createTintFilter());
			}
			// The old bitmap is cleared before the new load request is made.
			iv.setImageBitmap(null);
			if (!TextUtils.isEmpty(button.label)) {
				RequestInfo requestInfo;
				// imageName must be non-null, since equals is called on it. It decides whether
				// label is read as a resource URL, as Base64 data or, otherwise, as a resource
				// name.
				String buttonImageName = button.imageName;

				if (buttonImageName.equals(StringDecoder.decode(3110))) {
					requestInfo = new RequestInfo.Builder().setResUrl(button.label)
							.setTargetView(iv).setLocalOnly(false).build();
				} else if (buttonImageName.equals(StringDecoder.decode(3111))) {
					requestInfo = new RequestInfo.Builder().setBase64(button.label)
							.setTargetView(iv).setLocalOnly(false).build();
				} else {
					requestInfo = new RequestInfo.Builder().setResName(button.label)
							.setTargetView(iv).setLocalOnly(false).build();
				}
				SailImageManager.getInstance().load(requestInfo);
			}
		}
	}

	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inflates straight into this view, so bind can find every child by id.
		LayoutInflater.from(context).inflate(SailResourceIds.layout.titlebar_button, this);
	}

	public static interface OnButtonClickListener {
		public void onButtonClick(ButtonEntity button);
	}

}
