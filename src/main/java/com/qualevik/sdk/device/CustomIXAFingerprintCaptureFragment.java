/*
 * Variant of the capture fragment that switches the host window to full screen and fills a
 * description text view from a string resource. The resource is chosen by the constructor or left
 * at the default.
 */
package com.qualevik.sdk.device;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import support.StringDecoder;
import support.WindowUtils;

public class CustomIXAFingerprintCaptureFragment extends IXAFingerprintCaptureFragment {

    /**
     * String resource id written into the description view on each onCreateView.
     */
    public int descriptionRes = R.string.fingerprint_description;

    public CustomIXAFingerprintCaptureFragment() {
        super();

        Log.i(StringDecoder.decode(16000), StringDecoder.decode(16001));
    }

    public CustomIXAFingerprintCaptureFragment(int descriptionRes) {
        super();

        Log.i(StringDecoder.decode(16003), StringDecoder.decode(16002) + descriptionRes);

        this.descriptionRes = descriptionRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.i(StringDecoder.decode(16004), StringDecoder.decode(16005));

        // Applied before the base class builds its view. getActivity must be non-null here, which
        // holds while the fragment is attached.
        WindowUtils.applyFlags(getActivity().getWindow(), WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base returns null when there is no session or the session draws its own UI, and then
        // no text is set. Otherwise the layout is expected to contain the description view.
        if (view != null) {

            TextView description = ((TextView) view.findViewById(R.id.fingerprint_description));

            description.setText(getResources().getString(descriptionRes));
        }

        return view;
    }
}
