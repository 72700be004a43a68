/*
 * Left part of the title bar with two ButtonViews, a first one and a second one, each bound from a
 * key and an entity. A key equal to a fixed string hides its button. The second button is also
 * hidden when its label equals another fixed string and showing it has not been requested. Clicks
 * pass the entity's extra to the listener's first or second callback. Entities and keys are kept
 * so that setShowSecondButton can rebind, and reset rebuilds both buttons from fixed strings.
 */
package com.brilalix.sail.base.ui.titlebar.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;

import com.brilalix.sail.SailResourceIds;
import com.brilalix.sail.base.ui.titlebar.ButtonEntity;
import com.brilalix.sail.common.language.SailLanguageEnum;
import com.brilalix.sail.common.language.SailLanguageManager;
import com.brilalix.sail.util.Logger2;

import strings.StringDecoder;

public class LeftButtonView extends LinearLayout {

	private ButtonView firstButton;
	private ButtonView secondButton;

	private String firstKey;
	private String secondKey;

	private ButtonEntity firstEntity;
	/**
	 * Starts false. While false, a second entity whose label matches the fixed string stays
	 * hidden.
	 */
	private boolean showSecondButton;
	private ButtonEntity secondEntity;

	private OnLeftButtonsClickListener clickListener;

	public void setOnLeftButtonsClickListener(
			OnLeftButtonsClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/**
	 * Stores the key and entity even when the button ends up hidden, so setShowSecondButton can
	 * show it later. The entity must be non-null, since its label is read.
	 */
	public void setSecondButton(String key, ButtonEntity entity) {
		this.secondKey = key;
		this.secondEntity = entity;
		// Reads the stored flag, whereas updateSecondButton sets the flag from its argument.
		if(!showSecondButton && StringDecoder.decode(5245).equals(entity.label)){
			secondButton.setVisibility(View.GONE);
			return;
		}

		if (!StringDecoder.decode(5246).equals(secondKey)) {
			secondButton.setVisibility(View.VISIBLE);
			secondButton.bind(entity);
			// A new listener is set on every bind. It reads clickListener at click time.
			secondButton.setOnButtonClickListener(new ButtonView.OnButtonClickListener() {
				@Override
				public void onButtonClick(ButtonEntity button) {
					if (clickListener != null) {
						clickListener.onSecondLeftButtonClick(button.extra);
					}
				}
			});
		} else {
			secondButton.setVisibility(View.GONE);
		}
	}

	public void setFirstButton(String key, ButtonEntity entity) {
		this.firstKey = key;
		this.firstEntity = entity;
		if (!StringDecoder.decode(5242).equals(firstKey)) {
			firstButton.setVisibility(View.VISIBLE);
			firstButton.bind(firstEntity);
			// The delegate goes on the first button's lr image view. It adds the button's
			// description to each accessibility event or, when that description is empty, a
			// localized back string.
			firstButton.applyAccessibilityDelegate(new View.AccessibilityDelegate(){
				@Override
				public void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
					super.onPopulateAccessibilityEvent(host, event);
					
					Logger2.logError(StringDecoder.decode(2913), StringDecoder.decode(2914));
					
					ButtonView tbiv = firstButton;
					if(tbiv != null){
						String s = tbiv.getButtonDescription();
						if(TextUtils.isEmpty(firstButton.getButtonDescription())){
							// The EN_US and ZH_HK languages get their own strings, and every other
							// language falls back to the zh_cn string.
							if(SailLanguageEnum.EN_US.getName().equals(SailLanguageManager.getInstance().getLanguage())){
								s = getResources().getString(SailResourceIds.string.header_back_en_us);
							}else if(SailLanguageEnum.ZH_HK.getName().equals(SailLanguageManager.getInstance().getLanguage())){
								s = getResources().getString(SailResourceIds.string.header_back_zh_hk);
							}else{
								s = getResources().getString(SailResourceIds.string.header_back_zh_cn);
							}
						}
						// Appended after super has filled the event, so the spoken text is added
						// to what the view already reports.
						event.getText().add(s);
					}
				}
			});
			firstButton.setOnButtonClickListener(new ButtonView.OnButtonClickListener() {
				@Override
				public void onButtonClick(ButtonEntity button) {
					if (clickListener != null) {
						clickListener.onFirstLeftButtonClick(button.extra);
					}
				}
			});
		} else {
			firstButton.setVisibility(View.GONE);
		}
	}

	public ButtonEntity getSecondEntity() {
		return secondEntity;
	}

	/**
	 * The button is shown only when the label does not match the fixed string or show is true, and
	 * the key is not the hiding key. For example, with a matching label and show false the button
	 * is hidden, while show true displays it unless the key hides it.
	 */
	public void updateSecondButton(String key, boolean show, ButtonEntity entity) {
		this.secondKey = key;
		this.showSecondButton = show;
		this.secondEntity = entity;
		if (!StringDecoder.decode(5243).equals(entity.label)
				|| show) {
			if (!StringDecoder.decode(5244).equals(key)) {
				secondButton.setVisibility(VISIBLE);
				secondButton.bind(entity);
				secondButton.setOnButtonClickListener(new ButtonView.OnButtonClickListener() {
					@Override
					public void onButtonClick(ButtonEntity button) {
						if (clickListener != null) {
							clickListener.onSecondLeftButtonClick(button.extra);
						}
					}
				});
			} else {
				secondButton.setVisibility(View.GONE);
			}
		}else{
		    secondButton.setVisibility(View.GONE);
        }
	}

	public ButtonEntity getFirstEntity() {
		return firstEntity;
	}

	/**
	 * Rebinds with the stored key and entity, so an entity must already have been stored through
	 * setSecondButton, updateSecondButton or reset.
	 */
	public void setShowSecondButton(boolean show){
		showSecondButton = show;
		updateSecondButton(secondKey, show, secondEntity);
	}
	
	public LeftButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(SailResourceIds.layout.titlebar_left, this);
		firstButton = (ButtonView) findViewById(SailResourceIds.id.buttonArea);
		secondButton = (ButtonView) findViewById(SailResourceIds.id.rightButtonArea);
	}

	public static interface OnLeftButtonsClickListener {
		public void onFirstLeftButtonClick(String action);

		public void onSecondLeftButtonClick(String action);
	}

	/**
	 * Rebuilds both buttons from fixed strings, with the same key for both. showSecond is false,
	 * so the flag is reset through updateSecondButton.
	 */
	public void reset(){
		String firstKey, secondKey;
		secondKey = firstKey = StringDecoder.decode(5247);
		boolean showSecond = false;

		String firstText, firstImage, firstLabel, firstAction, firstName;
		firstText = StringDecoder.decode(5248);
		firstImage = StringDecoder.decode(5249);
		firstLabel = StringDecoder.decode(5250);
		firstAction = StringDecoder.decode(5251);
		firstName = StringDecoder.decode(5252);
		// Arguments are passed as label, action, name, text and image, which is not the order in
		// which the locals are declared.
		ButtonEntity firstEntity = new ButtonEntity(firstLabel, firstAction, firstName, firstText, firstImage);

		String secondText, secondImage, secondLabel, secondAction, secondName;
		secondText = StringDecoder.decode(5253);
		secondImage = StringDecoder.decode(5254);
		secondLabel = StringDecoder.decode(5255);
		secondAction = StringDecoder.decode(5256);
		secondName = StringDecoder.decode(5257);
		ButtonEntity secondEntity = new ButtonEntity(secondLabel, secondAction, secondName, secondText, secondImage);

		// Both entities get the same name, which ButtonView compares when choosing left or right
		// text alignment.
		firstEntity.name = StringDecoder.decode(5258);
		secondEntity.name = firstEntity.name;
		setFirstButton(firstKey, firstEntity);
		updateSecondButton(secondKey, showSecond, secondEntity);
	}
}
