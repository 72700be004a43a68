/*
 * Stores the data item parsed from a page request, scoped to the group of the web view when that
 * view is a SailWebView. If StorageDataAccess reports ready storage, the item goes there and only
 * FAILED counts as failure. Otherwise DataUtil.setData is used and only ERROR_NO_AES_KEY counts as
 * failure; every other result is reported as success.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.SailLifecycleCallback;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsapi.bean.SetDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

public class SetDataJsApi extends BaseAsyncJsApiHandler {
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
		SetDataBean data = (SetDataBean) fromJsonString(h5Event.getData(), SetDataBean.class);
		if (data == null) {
			// A null parse returns without sending any callback.
			return;
		}
		if (h5Event.getWebView() != null && h5Event.getWebView() instanceof SailWebView) {
			// Any groupId already in the bean is replaced by the group of the view; for other
			// views it stays as parsed.
			data.groupId = ((SailWebView) h5Event.getWebView()).getGroupId();
		}
		if (StorageDataAccess.isStorageReady()) {
			if (StorageDataAccess.setData(data) == DataUtil.PutResult.FAILED) {
				sendFailResultCallback(StringDecoder.decode(4245),
						StringDecoder.decode(4246), null);
				return;
			}
		} else {
			// Results other than the one checked in each branch fall through to the success
			// callback.
			if (DataUtil.setData(data, true) == DataUtil.PutResult.ERROR_NO_AES_KEY) {
				sendFailResultCallback(StringDecoder.decode(4247),
						StringDecoder.decode(4248), null);
				return;
			}
		}
		sendSuccessResultCallback(null);
	}
}
