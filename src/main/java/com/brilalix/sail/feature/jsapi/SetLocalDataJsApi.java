/*
 * Writes a local data item through StorageDataAccess.setLocalData, with no second store. A null
 * parse, FAILED and ERROR_IMPORT_STORAGE_PACKAGE each send their own fail callback, and every
 * other result is reported as success.
 */
package com.brilalix.sail.feature.jsapi;

import com.brilalix.sail.feature.jsapi.bean.SetLocalDataBean;
import com.brilalix.sail.feature.jsapi.uitl.DataUtil;
import com.brilalix.sail.feature.jsapi.uitl.StorageDataAccess;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

public class SetLocalDataJsApi extends BaseAsyncJsApiHandler {
	@Override
	public void handleEvent(H5Event h5Event) throws Exception {
		SetLocalDataBean data = (SetLocalDataBean) fromJsonString(h5Event.getData(),
				com.brilalix.sail.feature.jsapi.bean.SetLocalDataBean.class);
		// A null parse is answered with a fail callback that also carries a third argument, unlike
		// the two store failures below, which pass null.
		if (data == null) {
			sendFailResultCallback(StringDecoder.decode(19129), StringDecoder.decode(19127),
					StringDecoder.decode(19128));
			return;
		}
		DataUtil.PutResult result = StorageDataAccess.setLocalData(data);
		if (result == DataUtil.PutResult.FAILED) {
			sendFailResultCallback(StringDecoder.decode(19130), StringDecoder.decode(19131), null);
			return;
		} else if (result == DataUtil.PutResult.ERROR_IMPORT_STORAGE_PACKAGE) {
			sendFailResultCallback(StringDecoder.decode(19132), StringDecoder.decode(19133), null);
			return;
		}
		sendSuccessResultCallback(null);
	}
}
