/*
 * Synchronously removes the entries named in the request and returns the ones that failed to be
 * removed. StorageDataAccess is tried only when it is ready, and DataUtil is always tried. Their
 * failure collections are merged into a set, which becomes a list inside a JSON object under one
 * key.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.bean.RemoveDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseSyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncRemoveDataJsApi extends BaseSyncJsApiHandler {

	@Override
	public String handleEvent(H5Event h5Event) throws JSONException {
		try {
			RemoveDataBean data = (RemoveDataBean) fromJsonString(h5Event.getData(), RemoveDataBean.class);
			if (data == null) {
				// A null parse returns a bare constant string instead of a buildResponse result.
				return StringDecoder.decode(12609);
			}
			if (h5Event.getWebView() != null && h5Event.getWebView() instanceof SailWebView) {
				data.groupId = ((SailWebView) h5Event.getWebView()).getGroupId();
			}
			// A HashSet merges an entry that failed in both stores into one item; the order of the
			// resulting list is not defined.
			Set<String> failedSet = new HashSet<String>();
			if (StorageDataAccess.isStorageReady()) {
				failedSet.addAll(StorageDataAccess.removeData(data));
			}
			// DataUtil runs even when the first store succeeded, so an entry is removed from both
			// places.
			failedSet.addAll(DataUtil.removeData(data));
			JSONObject json = new JSONObject();
			List<String> results = new ArrayList<String>(failedSet);
			json.put(StringDecoder.decode(12610), results);
			String resultParam = json.toString();
			return buildResponse(StringDecoder.decode(12611),
					StringDecoder.decode(12609), resultParam);
		} catch (Throwable thrown) {
			// Checked exceptions leave unchanged through rethrow.
			throw rethrow(thrown);
		}
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
