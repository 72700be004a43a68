/*
 * Turns single-page screen security on or off for the host activity through the ScreenSecure
 * singleton, according to a boolean in the request. It then sets the same value as the enabled
 * flag of the page's orientation config and sends a fixed success result.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.base.util.ScreenSecure;
import com.brilalix.sail.feature.container.SailWebViewFragment;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.webview.SailPageHost;

import strings.StringDecoder;

import org.json.JSONObject;

public class SetScreenSecureJsApi extends BaseAsyncJsApiHandler {
	public static class SetScreenSecureData extends JsonBean {
		/**
		 * optBoolean falls back to false when the key is missing or cannot be read as a boolean,
		 * so an incomplete request turns security off.
		 */
		boolean isSecure;

		@Override
		public void checkParam() throws ParamCheckException {
			if (TextUtils.isEmpty(StringDecoder.decode(18168)))
				throw new ParamCheckException(StringDecoder.decode(18169));
		}

		@Override
		public void realParse(JSONObject jsonObject) {
			isSecure = jsonObject.optBoolean(StringDecoder.decode(18170), false);
		}
	}

	/**
	 * When a fragment is present it takes precedence, and the activity is used only if there is no
	 * fragment. The enabled flag set equals isSecure.
	 */
	private void updatePageStatus(H5Event h5Event, boolean isSecure) {
		SailWebViewFragment fragment = (SailWebViewFragment) h5Event.getH5Fragment();
		if (fragment != null) {
			// A fragment that is not a SailPageHost updates nothing, and the activity is not tried
			// in that case.
			if (h5Event.getH5Fragment() instanceof SailPageHost) {
				fragment.getWebPage().getOrientationConfig().setEnabled(isSecure);
			}
		} else if (h5Event.getH5Activity() != null
				&& h5Event.getH5Activity() instanceof SailPageHost) {
			SailPageHost host = (SailPageHost) h5Event.getH5Activity();
			host.getWebPage().getOrientationConfig().setEnabled(isSecure);
		}
	}

	@Override
	public void handleEvent(H5Event h5Event) throws Exception {
		SetScreenSecureData data = (SetScreenSecureData) fromJsonString(h5Event.getData(),
				SetScreenSecureData.class);
		// A null parse returns without sending any callback.
		if (data == null) {
		  return;
		}
		if (data.isSecure) {
			// The activity is passed even when the request came from a fragment.
			ScreenSecure.getInstance().openSinglePageSecure(h5Event.getH5Activity());
		} else {
			ScreenSecure.getInstance().closeSinglePageSecure(h5Event.getH5Activity());
		}
		updatePageStatus(h5Event, data.isSecure);
		sendSuccessResultCallback(StringDecoder.decode(4347));
	}
}
