/*
 * Lets a page take a photo with the camera or pick one from the gallery, and returns the image
 * path. handleEvent stores a CameraCapture or a GalleryPicker in mPictureGetter. The camera path
 * first asks for a permission, using request code 1. The permission callback launches the picker
 * when the permission is granted. The activity-result callback extracts the path from the returned
 * intent and sends it as JSON. Both callbacks use whichever picker the latest handleEvent stored.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brilalix.sail.common.lifecycle.ActivityResultCallback;
import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.common.permission.PermissionUtil;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.media.CameraCapture;
import com.brilalix.sail.media.GalleryPicker;
import com.brilalix.sail.media.ImagePickerBase;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择照片, 或者相册
 */
public class ChoicePhotoImageJsApi extends BaseAsyncJsApiHandler {

    /**
     * Must be set by handleEvent before either callback fires, since both callbacks call it
     * without a null check.
     */
    ImagePickerBase mPictureGetter;

    @Override
    public ActivityResultCallback getActivityResultCallback() {
        return new ActivityResultCallback() {
            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                String failData = StringDecoder.decode(18100);
                // Any result code other than RESULT_OK, such as a cancel, sends a failure with the
                // same failData detail.
                if (resultCode == Activity.RESULT_OK) {
                    String path = mPictureGetter.extractImage(data);
                    // An empty path after a successful result is reported as its own failure.
                    if (TextUtils.isEmpty(path)) {
                        sendFailResultCallback(StringDecoder.decode(18101), StringDecoder.decode(18102), failData);
                        return true;
                    }

                    JSONObject json = new JSONObject();
                    try {
                        json.put(StringDecoder.decode(18103), path);
                    } catch (JSONException e) {
                        sendFailResultCallback(StringDecoder.decode(18104), StringDecoder.decode(18105), failData);
                        return true;
                    }
                    sendSuccessResultCallback(json.toString());
                } else {
                    sendFailResultCallback(StringDecoder.decode(18106), StringDecoder.decode(18107), failData);
                }
                // Returns true on every path, including the failure paths.
                return true;
            }
        };
    }

    /**
     * 用户是否允许读取照片或者拍照
     */
    @Override
    public RequestPermissionsCallback getRequestPermissionsCallback() {
        return new RequestPermissionsCallback() {
            @Override
            public void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
                // Only request code 1, the code handleEvent uses for the camera, is handled;
                // results for other codes are ignored.
                if (requestCode == 1) {
                    // Only the first grant result is checked, so a null or empty array counts as a
                    // denial.
                    if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mPictureGetter.launch();
                    } else {
                        sendFailResultCallback(StringDecoder.decode(18099), StringDecoder.decode(18098), null);
                    }
                }

            }
        };
    }

    @Override
    public void handleEvent(H5Event event) throws Exception {
        ChoicePhotoImageBean bean = fromJsonString(event.getData(), ChoicePhotoImageBean.class);
        // A null bean ends the handler without any callback.
        if (bean == null)
            return;

        if (StringDecoder.decode(3751).equals(bean.imageSource)) {
            // maxLength is truncated to an int, so 1024.9 becomes 1024; when the key was absent,
            // it stays 0.0 and becomes 0.
            mPictureGetter = new CameraCapture(event.getH5Activity(), event.getH5Fragment(), this, (int) bean.maxLength);
            // The Runnable given here launches the same picker that the permission callback
            // launches after a grant.
            PermissionUtil.requestPermissions(event.getH5Activity(), 1, new Runnable() {
                @Override
                public void run() {
                    mPictureGetter.launch();
                }
            },StringDecoder.decode(13012) );
        } else if (StringDecoder.decode(3752).equals(bean.imageSource)) {
            // The gallery path launches at once, without a permission request.
            mPictureGetter = new GalleryPicker(event.getH5Activity(), event.getH5Fragment(), this, (int) bean.maxLength);
            mPictureGetter.launch();
        } else
            sendFailResultCallback(StringDecoder.decode(13016), StringDecoder.decode(13014), StringDecoder.decode(13015));
    }

    public static class ChoicePhotoImageBean extends JsonBean {
        public static final String TYPE_C = null;
        public static final String TYPE_L = null;

        public String imageSource;
        /**
         * Stays 0.0 when the key is absent from the JSON.
         */
        public double maxLength;

        static {
            StringDecoder.initFields(ChoicePhotoImageBean.class, 421);
        }

        @Override
        public void checkParam() throws ParamCheckException {
            if (TextUtils.isEmpty(imageSource)) {
                throw new ParamCheckException(StringDecoder.decode(3750));
            }
            // Only the two source strings that handleEvent branches on are accepted.
            if (!StringDecoder.decode(3751).equals(imageSource)
                    && !StringDecoder.decode(3752).equals(imageSource)) {
                throw new ParamCheckException(StringDecoder.decode(3750));
            }
        }

        @Override
        public void realParse(JSONObject json) throws JSONException, ParamCheckException {
            imageSource = json.optString(StringDecoder.decode(3753));
            String maxLengthKey = StringDecoder.decode(3754);
            // maxLength is optional, but when present it must be a JSON number; a string value,
            // for example, throws ParamCheckException.
            if (json.has(maxLengthKey)) {
                Object value = json.get(maxLengthKey);
                if (value != null && !(value instanceof Number))
                    throw new ParamCheckException(StringDecoder.decode(3755));
                // doubleValue keeps any fraction here, and handleEvent truncates it later.
                maxLength = ((Number) value).doubleValue();
            }
        }


    }


}
