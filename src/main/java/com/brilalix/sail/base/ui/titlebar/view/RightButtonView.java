/*
 * Right part of the title bar with two ButtonViews filled from a list or one at a time. A null
 * entity hides a button. Both buttons report clicks through the single onRightButtonClick callback
 * with the entity's extra, so callers tell them apart only by that value.
 */
package com.brilalix.sail.base.ui.titlebar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.base.ui.titlebar.ButtonEntity;

import java.util.List;

import strings.StringDecoder;

public class RightButtonView extends LinearLayout {

	private ButtonView leftButton;
	private ButtonView rightButton;

	private OnRightButtonsClickListener clickListener;
	private int buttonCount = 0;

	public void setOnRightButtonsClickListener(
			OnRightButtonsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void clearButtons() {
		setButtons(null);
	}

	private boolean flag = false;
	/**
	 * A null list counts as empty and hides both buttons. One entry goes to the left view. With
	 * two or more, entry 0 goes to the right view and entry 1 to the left, so [A, B, C] shows A on
	 * the right and B on the left, and C is ignored.
	 */
	public void setButtons(List<ButtonEntity> buttons) {
		int newCount = buttons == null ? 0 : buttons.size();
		if (newCount == 0) {
			bindButton(leftButton, null);
			bindButton(rightButton, null);
		} else if (newCount == 1) {
			bindButton(leftButton, buttons.get(0));
			bindButton(rightButton, null);
		} else {
			bindButton(leftButton, buttons.get(1));
			bindButton(rightButton, buttons.get(0));
		}
	}

	public void setLeftButton(String key, ButtonEntity entity) {
		// A key equal to this fixed string hides the left button whatever the entity is.
		// setRightButton does the same for the right button with its own string.
		if (!StringDecoder.decode(18527).equals(key)) {
			bindButton(leftButton, entity);
		} else {
			bindButton(leftButton, null);
		}
	}

	public void setRightButton(String key, ButtonEntity entity) {
		if (!StringDecoder.decode(18526).equals(key)) {
			bindButton(rightButton, entity);
		} else {
			bindButton(rightButton, null);
		}
	}

	/**
	 * Making the button visible before bind matters, because ButtonView applies accessibility text
	 * only to visible views. The listener is replaced on every bind.
	 */
	public void bindButton(ButtonView buttonView, final ButtonEntity entity) {
		if (entity != null) {
			buttonView.setVisibility(View.VISIBLE);
			buttonView.bind(entity);
			buttonView.setOnButtonClickListener(new ButtonView.OnButtonClickListener() {
				@Override
				public void onButtonClick(ButtonEntity button) {
					if (clickListener != null) {
						clickListener.onRightButtonClick(button.extra);
					}
				}
			});
		} else {
			buttonView.setVisibility(View.GONE);
		}
	}

	public RightButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(SailResourceIds.layout.titlebar_right, this);
		leftButton = (ButtonView) findViewById(SailResourceIds.id.leftButtonArea);
		rightButton = (ButtonView) findViewById(SailResourceIds.id.rightButtonArea);
	}

	public static interface OnRightButtonsClickListener {
		public void onRightButtonClick(String action);
	}

}
