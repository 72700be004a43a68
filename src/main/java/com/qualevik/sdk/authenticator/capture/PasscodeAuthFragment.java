/*
 * Concrete passcode screen. It inflates a layout with one EditText, submits on Enter key release,
 * and maps the result of matchPasscode to messages. The field is disabled while a passcode is
 * checked, then re-enabled and reset on failure by handleFailureCount or resetPasscodeField. The
 * keyboard is shown from onReady and hidden when onVisibilityChanged reports the view as not
 * hidden.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilalix.sail.authui.KeyboardHelper;
import com.qualevik.sdk.authenticator.R;

import util.StringDecoder;

public class PasscodeAuthFragment extends PasscodeFragment {

	public EditText passcodeField;

	@Override
    public void onRetryStateChanged(int retryCount, boolean showWarning) {
        if(showWarning) {
            showErrorMessage(R.string.passcode_verify_warning, false);
        }
    }

    @Override
	public void handleFailureCount(int retryCount, String errorMessage) {
		super.handleFailureCount(retryCount, errorMessage);

		if (passcodeField != null) {
			passcodeField.setEnabled(true);
			// Re-enables and resets the field's text so a new attempt can be typed.
			passcodeField.setText(StringDecoder.decode(9198));
			passcodeField.requestFocus();
		}
	}

	@Override
	public void onVisibilityChanged(boolean hidden) {
		if (passcodeField != null && !hidden) {
			KeyboardHelper.hideKeyboard(getActivity(), passcodeField);
		}
	}

	@Override
	public void onReady() {
		if (passcodeField != null) {

			passcodeField.requestFocus();

			if (!isSilentMode()) {
				// Outside silent mode the keyboard appears 100 ms after focus is requested; in
				// silent mode it appears at once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						KeyboardHelper.showKeyboard(getActivity(), passcodeField);
					}
				}, 100L);
			}
			else {
				KeyboardHelper.showKeyboard(getActivity(), passcodeField);
			}
		}
	}

	public void onPasscodeSubmit() {
		if (passcodeField != null) {
			// Disabled while checking; only the failure cases below re-enable it, so MATCH and
			// MATCH_ON_SERVER leave it disabled.
			passcodeField.setEnabled(false);
			String userPasscode = passcodeField.getText().toString();
			MatchResult isMatch = matchPasscode(userPasscode);

			switch (isMatch) {
				case EMPTY_PASSCODE:
					// EMPTY_PASSCODE has no break, so it also shows the verify-failed message and
					// resets the field.
					showSnackbar(getString(R.string.passcode_empty), false);
				case NO_MATCH:
				case MATCH_FAILED:
					showErrorMessage(R.string.passcode_verify_failed, false);
					resetPasscodeField();
					break;
			}

		}
	}

	@Override
	public ViewGroup inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.daon_authenticate_passcode, container, false);

		if (view != null) {
			passcodeField = (EditText) view.findViewById(R.id.pin);
			passcodeField.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View view, int keyCode, KeyEvent event) {

					// Reacts only to key release; returning false leaves the key event to the
					// field's default handling.
					if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
						onPasscodeSubmit();
					}

					return false;
				}
			});

			// onCreateView installs the listener before calling inflateContentView, so
			// getPasscodeListener is non-null here.
			getPasscodeListener().attach(passcodeField);
		}

		return view;
	}

	public void resetPasscodeField() {
		if (passcodeField != null) {
			passcodeField.setEnabled(true);
			passcodeField.setText(StringDecoder.decode(9199));
		}
	}

}
