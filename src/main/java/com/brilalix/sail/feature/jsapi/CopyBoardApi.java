/*
 * Copies a text string from a web page to the system clipboard as a plain-text clip, then sends a
 * success reply. The payload is parsed into CopyBoardBean, whose checkParam rejects a missing or
 * empty content value.
 */
package com.brilalix.sail.feature.jsapi;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;

import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyBoardApi extends BaseAsyncJsApiHandler {
    @Override
    public void handleEvent(H5Event event) throws Exception {
        CopyBoardBean data = (CopyBoardBean) fromJsonString(event.getData(), CopyBoardBean.class);
        // getSystemService(Class) requires API level 23 or higher.
        ClipboardManager clipboardManager = event.getH5Activity().getSystemService(ClipboardManager.class);
        ClipData clipData = ClipData.newPlainText(StringDecoder.decode(2443), data.content);
        clipboardManager.setPrimaryClip(clipData);
        sendSuccessResultCallback(StringDecoder.decode(2444));
    }


    public static class CopyBoardBean extends JsonBean {
        String content;

        @Override
        public void checkParam() throws ParamCheckException {
            super.checkParam();
            // optString yields an empty string for a missing key, so this one check catches both
            // absent and empty content.
            if (TextUtils.isEmpty(content)) {
                throw new ParamCheckException(StringDecoder.decode(11484));
            }
        }

        @Override
        public void realParse(JSONObject json) throws JSONException {
            content = json.optString(StringDecoder.decode(11485));
        }
    }

}
