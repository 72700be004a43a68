/*
 * Answers a synchronous read of a stored item by returning the response string instead of using a
 * callback. The group of the item is taken from a SailWebView. The value is read from
 * StorageDataAccess when it is ready, and DataUtil is used when that store is not ready or returns
 * empty. An empty result from both gives a not-found response; a found value is wrapped under one
 * key.
 */
package com.brilalix.sail.feature.jsapi;

import android.text.TextUtils;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.bean.GetDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseJsApiHandler;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.HashMap;
import java.util.Map;

import strings.StringDecoder;

import org.json.JSONException;

public class SyncGetDataJsApi extends BaseSyncJsApiHandler {

	@Override
	public String handleEvent(H5Event h5Event) throws JSONException {
		try {
			GetDataBean data = (GetDataBean) fromJsonString(h5Event.getData(), GetDataBean.class);
			if (data == null) {
				// A parse failure gets its own response, separate from the not-found response
				// built below.
				return buildResponse(StringDecoder.decode(6026), StringDecoder.decode(6027),
						StringDecoder.decode(6025));
			}
			if (h5Event.getWebView() != null && h5Event.getWebView() instanceof SailWebView) {
				data.groupId = ((SailWebView) h5Event.getWebView()).getGroupId();
			}
			String jsonValue = null;
			if (StorageDataAccess.isStorageReady()) {
				jsonValue = StorageDataAccess.getData(data);
				// TextUtils.isEmpty covers both null and "", so either result falls back to
				// DataUtil.
				if (TextUtils.isEmpty(jsonValue)) {
					jsonValue = DataUtil.getData(data);
				}
			} else {
				jsonValue = DataUtil.getData(data);
			}
			if (TextUtils.isEmpty(jsonValue)) {
				return buildResponse(StringDecoder.decode(6028),
						StringDecoder.decode(6025), StringDecoder.decode(6025));
			}
			Map<String, Object> resMap = new HashMap<String, Object>();
			// The found value goes in unchanged under a single key, and
			// BaseJsApiHandler.toJsonString serializes the map.
			resMap.put(StringDecoder.decode(6029), jsonValue);
			String resultParam = BaseJsApiHandler.toJsonString(resMap);
			return buildResponse(StringDecoder.decode(6030),
					StringDecoder.decode(6025), resultParam);
		} catch (Throwable thrown) {
			// Any Throwable, checked or not, leaves unchanged despite the narrower throws clause,
			// because rethrow hides it from the compiler.
			throw rethrow(thrown);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
