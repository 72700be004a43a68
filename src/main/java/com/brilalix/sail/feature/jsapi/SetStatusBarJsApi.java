/*
 * Reads a text color string from the request. When it is non-empty, the code calls
 * StatusBarUtils.setLightStatusBar on the host activity with the result of
 * StringUtils.differsFromFirstValue. Success is sent either way.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.text.TextUtils;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.StatusBarUtils;
import com.brilalix.sail.util.StringUtils;

import strings.StringDecoder;

import org.json.JSONObject;

public class SetStatusBarJsApi extends BaseAsyncJsApiHandler {

	@Override
	public void handleEvent(H5Event h5Event) throws Exception {
		Activity activity = h5Event.getH5Activity();
		StatusBarData data = (StatusBarData) fromJsonString(h5Event.getData(), StatusBarData.class);
		// An empty string leaves the status bar as it is but still reports success.
		if (!TextUtils.isEmpty(data.textColor)) {
			StatusBarUtils.setLightStatusBar(activity,
					StringUtils.differsFromFirstValue(data.textColor));
		}
		sendSuccessResultCallback(null);
	}

	public static class StatusBarData extends JsonBean {
		String textColor;

		@Override
		public void realParse(JSONObject jsonObject) {
			// A missing key yields the default string, which then passes the emptiness check only
			// if that default is non-empty.
			textColor = jsonObject.optString(StringDecoder.decode(4995), StringDecoder.decode(4996));
		}
	}
}
