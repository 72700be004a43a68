package com.qualevik.fido.client.sdk.ui;

import android.app.Activity;

import strings.StringDecoder;

/**
 * Base class for SDK UI classes. Provides common functionality such as an assigned Activity and Request
 * Code.
 */
public abstract class AbstractFidoSdkUI implements IFidoSdkUI {

	public Activity activity;
	public int requestCode;
	
	public AbstractFidoSdkUI() {
	}
	
	/**
	 * Neither value is checked here, unlike setRequestCode; a request code of 0 leaves the object
	 * reporting itself as not initialised.
	 */
	public AbstractFidoSdkUI(Activity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}

	/**
	 * Returns the set activity
	 * 
	 * @return The activity set using {@link #setActivity(Activity)} or null if none set
	 */
	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Returns the set request code
	 * 
	 * @return The request code
	 */
	public int getRequestCode() {
		return requestCode;
	}
	
	/**
	 * Checks that the base class has been initialised (i.e. the activity and request code set)
	 * 
	 * @return true if the activity and request code have been set
	 */
	public boolean isInitialised() {
		// A request code of 0 counts as unset, so 0 can never serve as a working request code.
		if (activity == null || requestCode == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Sets the activity on which to launch the generated intent.
	 * 
	 * @param activity - the Activity that should be used to start activities
	 */
	@Override
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Sets the request code for activity result
	 * 
	 * @param requestCode - the integer request code
	 * @throws IllegalArgumentException - if the requestCode is not a positive value
	 */
	@Override
	public void setRequestCode(int requestCode) {
		// Zero is rejected as well, in line with isInitialised treating 0 as unset.
		if (requestCode <= 0) {
			throw new IllegalArgumentException(StringDecoder.decode(21476) + requestCode);
		}
		this.requestCode = requestCode;
	}
}
