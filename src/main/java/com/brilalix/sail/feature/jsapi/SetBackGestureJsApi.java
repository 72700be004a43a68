/*
 * Passes two settings from a page request to the page's host, which is the fragment if it
 * implements ResultCallback2, otherwise the activity if that does. The host receives a boolean
 * derived from the enabled string, then a function name or null, and success is sent. If no host
 * qualifies or parsing yields null, a single fail callback is sent.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.callback.ResultCallback2;
import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.util.StringUtils;

import strings.StringDecoder;

import org.json.JSONObject;

public class SetBackGestureJsApi extends BaseAsyncJsApiHandler {

	/**
	 * No lifecycle or activity-result hooks are registered; the whole request finishes inside
	 * handleEvent.
	 */
	@Override
	public SailLifecycleCallback getLifecycleCallback() {
		return null;
	}

	@Override
	public ActivityResultCallback getActivityResultCallback() {
		return null;
	}

	@Override
	public void handleEvent(H5Event h5Event) throws Exception {
		ResultCallback2 backConfig = null;
		// The fragment is checked first, so a qualifying fragment wins even when the activity also
		// implements ResultCallback2.
		if (h5Event.getH5Fragment() != null
				&& h5Event.getH5Fragment() instanceof ResultCallback2) {
			backConfig = (ResultCallback2) h5Event.getH5Fragment();
		} else if (h5Event.getH5Activity() != null
				&& h5Event.getH5Activity() instanceof ResultCallback2) {
			backConfig = (ResultCallback2) h5Event.getH5Activity();
		}
		if (backConfig != null) {
			BackGestureData data = (BackGestureData) fromJsonString(h5Event.getData(), BackGestureData.class);
			if (data != null) {
				// The flag comes from StringUtils.equalsSecondValue applied to the raw string; a
				// missing key yields realParse's default string.
				backConfig.onBooleanResult(StringUtils.equalsSecondValue(data.enabled));
				// An empty function name is sent as null, so the host never receives an empty
				// string.
				if (!TextUtils.isEmpty(data.onPhysicalCallbackFunc))
					backConfig.onStringResult(data.onPhysicalCallbackFunc);
				else
					backConfig.onStringResult(null);
				sendSuccessResultCallback(null);
				return;
			}
		}
		// Reached both when no host implements ResultCallback2 and when parsing yields null.
		sendFailResultCallback(StringDecoder.decode(752), StringDecoder.decode(753), null);
	}

	public static class BackGestureData extends JsonBean {
		String enabled;
		String onPhysicalCallbackFunc;

		@Override
		public void realParse(JSONObject jsonObject) {
			// Both fields use the same default string when their keys are absent.
			enabled = jsonObject.optString(StringDecoder.decode(9719), StringDecoder.decode(9720));
			onPhysicalCallbackFunc = jsonObject.optString(StringDecoder.decode(9721),
					StringDecoder.decode(9720));
		}

	}
}
