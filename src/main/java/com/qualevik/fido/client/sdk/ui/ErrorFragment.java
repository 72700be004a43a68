/*
 * Builds an error view from the fragment arguments: an int code, a message and a seconds count.
 * Codes 7, 2005 and 2008 select fixed string resources, and any other code shows the supplied
 * message as is.
 */
package com.qualevik.fido.client.sdk.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qualevik.fidosdklib.R;

import decoder.StringDecoder;

public class ErrorFragment extends Fragment {

	// Assigned at class initialisation by StringDecoder.init
	public static final String EXTRA_CODE = null;
	public static final String EXTRA_MESSAGE = null;
	public static final String EXTRA_SECONDS_UNTIL_UNLOCKED = null;

	static {
		StringDecoder.init(ErrorFragment.class, 45);
	}

	public	ErrorFragment()
	{
		super();
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
		View view = inflater.inflate(R.layout.error_fragment, container, false);
		TextView errorMessage = view.findViewById(R.id.error_message);

		// The creator of the fragment must set its arguments; Bundle.getInt returns 0 for a
		// missing key, so an absent seconds value behaves as 0.
		int code = getArguments().getInt(StringDecoder.decode(1375));
		String message = getArguments().getString(StringDecoder.decode(1376));
		int secondsUntilUnlocked = getArguments().getInt(StringDecoder.decode(1377));
		
		switch(code)
		{
		case 7:
			// Zero picks the permanent-lock text; any other value, e.g. 30, is formatted into the
			// temporary-lock text.
			if (secondsUntilUnlocked == 0)
			{
				errorMessage.setText(R.string.error_fragment_authenticator_locked_perm);
			}
			else
			{
				errorMessage.setText(getContext().getString(R.string.error_fragment_authenticator_locked_temp,
															secondsUntilUnlocked));
			}
			break;
			
		case 2005:
			errorMessage.setText(R.string.error_fragment_authenticator_no_keys);
			break;
			
		case 2008:
			errorMessage.setText(R.string.error_fragment_ados_authenticator_init_failure);
			break;
			
		default:
			errorMessage.setText(message);
		}
		
		return view;
    }
}
