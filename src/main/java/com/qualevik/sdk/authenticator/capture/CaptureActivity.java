/*
 * Hosts one capture fragment full screen. onCreate reads the authenticator id, the handler id and
 * a fragment class from the intent extras, builds that class by reflection, hands it the same
 * extras and swaps it into the layout's fragment container; with no class it shows a placeholder
 * instead. A local event receiver, registered in onCreate and unregistered in onDestroy, reacts to
 * one event by marking the fragment ready, reporting code 5 to the handler and closing. Touches go
 * to registered listeners first, back presses go to the fragment's cancelCapture, and the
 * completion or failure callbacks drop the fragment and finish.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brilalix.sail.auth4.AuthPolicy;
import com.brilalix.sail.authui.BusyDialogs;
import com.brilalix.sail.authui.LocalEvents;
import com.brilalix.sail.capture.PlaceholderFragment;
import com.qualevik.sdk.authenticator.authenticator.AbstractAuthenticator;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.util.EventReceiver;

import java.util.ArrayList;
import java.util.Iterator;

import util.StringDecoder;
import util.WindowUtils;

public class CaptureActivity extends AppCompatActivity implements CaptureFragment.CaptureCallback {

	/**
	 * Holds the fragment built in onCreate; it is cleared once capture completes or fails, so
	 * onBackPressed then finishes directly instead of cancelling.
	 */
	public CaptureFragment fragment = null;
	public String authenticatorId = null;
	public String handlerId = null;
	public EventReceiver eventReceiver;
	/**
	 * Filled by registerMyOnTouchListener; each entry sees every touch before normal dispatch.
	 */
	public ArrayList touchListeners = new ArrayList<>();

	public interface TouchListener {
		public boolean handleTouch(MotionEvent event);
	}

	public String getAuthenticatorID() {
		return authenticatorId;
	}

	public String getHandlerID() {
		return handlerId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window gets FLAG_SECURE only when the policy reports that fallback is not allowed.
		if (!AuthPolicy.getInstance().isFallbackAllowed()) {
			WindowUtils.setFlags(getWindow(), WindowManager.LayoutParams.FLAG_SECURE,  WindowManager.LayoutParams.FLAG_SECURE);
		}

		setContentView(R.layout.activity_capture);
		WindowUtils.setFlags(getWindow(), WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The intent must carry extras; these reads run before the try block, so a failure here is
		// not routed through sendError.
		Bundle extras = getIntent().getExtras();
		authenticatorId = extras.getString(StringDecoder.decode(4284));
		handlerId = extras.getString(StringDecoder.decode(4285));
		// The extra holds a Class object that must name a CaptureFragment subclass with a
		// no-argument constructor, because onCreateFragment instantiates it reflectively.
		Class clazz = (Class)extras.getSerializable(StringDecoder.decode(4282));

		try {

			fragment = onCreateFragment(clazz);

			if (fragment != null) {
				fragment.setArguments(extras);
				replaceFragment(fragment);
				// The receiver is created only when a real fragment exists, since its handler
				// calls fragment.setReady.
				eventReceiver = onCreateEventReceiver();
			}
			else {
				replaceFragment(new PlaceholderFragment());
			}

			LocalEvents.getInstance(this).register(eventReceiver);

			String detail = StringDecoder.decode(7827);

			Log.i(StringDecoder.decode(7828), StringDecoder.decode(7829) + detail);

		} catch (Exception e) {
			// Any failure while building the fragment is printed and sent to the handler as error
			// 2, and the activity closes.
			e.printStackTrace();
			AbstractAuthenticator.sendError(getHandlerID(), 2, e.getLocalizedMessage(), 0L);
			finish();
		}
	}

	public void registerMyOnTouchListener(TouchListener listener) {
		touchListeners.add(listener);
	}

	public void unregisterMyOnTouchListener(TouchListener listener) {
		touchListeners.remove(listener);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		// Listener return values are ignored, and the event always continues to
		// super.dispatchTouchEvent, so the views still receive it.
		for(Iterator it = touchListeners.iterator(); it.hasNext();) {
			TouchListener listener = (TouchListener)it.next();

			if (listener != null) {
				listener.handleTouch(event);
			}
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Returns null for a null class, which onCreate treats as the placeholder case; a newInstance
	 * failure, or a ClassCastException for a class that is not a CaptureFragment, propagates into
	 * onCreate's catch.
	 */
	public CaptureFragment onCreateFragment(Class clazz) throws Exception {
		CaptureFragment fragment = null;

		if (clazz != null) {
			fragment = (CaptureFragment)clazz.newInstance();
		}

		return fragment;
	}

	public EventReceiver onCreateEventReceiver() {
		return new EventReceiver() {
			@Override
			public void onEvent(String event, Bundle data) {

				// Only this one event is acted on and all others are ignored; it hides the busy
				// dialog and reports code 5 with no message before finishing.
				if (event.equals(StringDecoder.decode(4305))) {

					fragment.setReady(true);

					setBusy(false);

					AbstractAuthenticator.sendError(getHandlerID(), 5, null, 0L);

					finish();
				}
			}
		};
	}

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment currently sits in the R.id.fragment container.
        transaction.replace(R.id.fragment, fragment);
        transaction.commit();
    }

	public CaptureFragment getFragment() {
		return fragment;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// An item id of 0 is consumed here with no action.
		if (id == 0) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Back asks the held fragment to cancel, and closes the activity directly only when none is
	 * held.
	 */
	@Override
	public void onBackPressed() {

		if (fragment != null) {
			fragment.cancelCapture();
		}
		else {
			finish();
		}
	}

	@Override
	public void onCaptureComplete(Bundle data) {
		// Clearing the field first means a later back press finishes the activity rather than
		// calling cancelCapture on the finished fragment.
		fragment = null;
		finish();
	}

	@Override
	public void onCaptureFailed(Bundle data, final int errorCode, String errorMessage) {
		// The error code and message are not used here; the activity only closes.
		fragment = null;
		finish();
	}

	@Override
	public void onDestroy() {
		// Pairs with the register call in onCreate.
		LocalEvents.getInstance(this).unregister(eventReceiver);

		super.onDestroy();
	}

	/**
	 * The event receiver calls this with false to hide the shared busy dialog.
	 */
	public void setBusy(boolean show) {
		if (show) {
			BusyDialogs.showBusy(this, null);
		}
		else {
			BusyDialogs.hideBusy(this);
		}
	}

}
