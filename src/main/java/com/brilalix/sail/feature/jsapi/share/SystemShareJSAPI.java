/*
 * Handles a JavaScript request to share content through the system share flow. The event data is
 * parsed into a ShareBean carrying a share type and its content, and the type is matched to one of
 * three branches. Two branches share the content as text and report success straight away. The
 * third decodes an image from the content on SailExecutor, saves it to the cache directory and
 * shares it as a FileProvider URI. For this branch the success callback is sent before the
 * background share has run. An unmatched type fails with a ParamCheckException.
 */
package com.brilalix.sail.feature.jsapi.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.brilalix.sail.base.executor.SailExecutor;
import com.brilalix.sail.feature.jsapi.JsonBean;
import com.brilalix.sail.feature.jsapi.ParamCheckException;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.R.ShareAndCacheUtil;
import com.brilalix.sail.util.ImageUtil;
import com.brilalix.sail.util.Logger2;

import java.io.File;
import java.io.IOException;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemShareJSAPI extends BaseAsyncJsApiHandler {
    private static final String TYPE_IMAGE = null;
    private static final String TYPE_TEXT = null;
    private static final String TYPE_URL = null;

    static {
        StringDecoder.registerClass(SystemShareJSAPI.class, 231);
    }

    public static class ShareBean extends JsonBean {
        String shareType;
        String content;

        /**
         * optString yields an empty string for a missing field, so these isEmpty checks reject
         * absent fields as well as blank ones.
         */
        @Override
        public void checkParam() throws ParamCheckException {
            super.checkParam();
            if (TextUtils.isEmpty(shareType)) {
                throw new ParamCheckException(StringDecoder.decode(16145));
            }
            if (TextUtils.isEmpty(content)) {
                throw new ParamCheckException(StringDecoder.decode(16144));
            }
        }

        @Override
        public void realParse(JSONObject object) throws JSONException, ParamCheckException {
            shareType = object.optString(StringDecoder.decode(16146));
            content = object.optString(StringDecoder.decode(16147));
        }
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        ShareBean shareBean = (ShareBean) fromJsonString(event.getData(), ShareBean.class);
        String shareType = shareBean.shareType;
        String successResult = StringDecoder.decode(9352);
        // Stays -1 when no case matches, which leads to the ParamCheckException in the second
        // switch.
        int typeIndex = -1;
        // match the share type by hash code, then confirm with equals
        switch (shareType.hashCode()) {
            case 116079:
                if (shareType.equals(StringDecoder.decode(9355))) {
                    typeIndex = 0;
                }
                break;
            case 3556653:
                if (shareType.equals(StringDecoder.decode(9354))) {
                    typeIndex = 1;
                }
                break;
            case 100313435:
                if (shareType.equals(StringDecoder.decode(9353))) {
                    typeIndex = 2;
                }
                break;
            default:
                break;
        }
        switch (typeIndex) {
            // Both of these types share the content as plain text.
            case 0:
            case 1:
                ShareAndCacheUtil.shareText(event.getH5Activity(), shareBean.content);
                sendSuccessResultCallback(successResult);
                break;
            case 2:
                // Decoding and saving run off the calling thread. An IOException there is only
                // logged, since the success callback below has already been sent.
                SailExecutor.getInstance().submitCachedDefault(() -> {
                    try {
                        shareImage(event.getH5Activity(), shareBean.content);
                    } catch (IOException e) {
                        String msg = e.getMessage();
                        Logger2.logError(StringDecoder.decode(9349), msg);
                    }
                });
                sendSuccessResultCallback(successResult);
                break;
            default:
                throw new ParamCheckException(StringDecoder.decode(9356));
        }
    }

    /**
     * Turns the content into a bitmap, writes it to a file named with the current milliseconds
     * plus a decoded suffix, and hands the file to the share sheet. The bitmap is recycled after
     * sharing.
     */
    public static void shareImage(Context context, String url) throws IOException {
        Bitmap bitmap = ImageUtil.decodeBitmap(url);
        File file = ImageUtil.saveBitmap(bitmap, ShareAndCacheUtil.getCacheDirPath(),
                System.currentTimeMillis() + StringDecoder.decode(9350));
        // The authority must match a FileProvider declared for this package, and the file must sit
        // under one of its paths, or getUriForFile throws IllegalArgumentException.
        ShareAndCacheUtil.shareFile(context, FileProvider.getUriForFile(context, context.getPackageName() + StringDecoder.decode(9351), file));
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
