/*
 * Saves an image sent by a web page as base64 text into the device gallery and reports the outcome
 * back to the page. handleEvent parses the request into a SaveImageBean and keeps it, with the
 * event, in fields. It then calls saveWhenHasPermission, which turns the text into bytes and then
 * a Bitmap, writes it through saveBitmap, recycles it, and sends a success callback whose value
 * shows whether the write worked. The permission callback and the static saveImage entry run the
 * same save again, so they depend on the fields set by an earlier handleEvent call.
 */
package com.brilalix.sail.feature.jsapi;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;

import com.brilalix.sail.common.lifecycle.RequestPermissionsCallback;
import com.brilalix.sail.feature.jsbridge.handler.BaseAsyncJsApiHandler;
import com.brilalix.sail.feature.jsbridge.handler.BaseJsApiHandler;
import com.brilalix.sail.feature.jsbridge.router.H5Event;
import com.brilalix.sail.image.BitmapUtils;
import com.brilalix.sail.logger.log.Logger;
import com.brilalix.sail.util.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveImageJsApi extends BaseAsyncJsApiHandler {

	/**
	 * Last parsed request, read by saveWhenHasPermission; it stays null until handleEvent has
	 * parsed a request, so any later save path needs that call first.
	 */
	private SaveImageBean mSaveImageBean;
	/**
	 * Event of the last request; it supplies the Activity used as the save Context and the action
	 * name written in permission-path logs.
	 */
	private H5Event mH5Event;
	private static final String TAG = null;
	private static final String BITMAP_FILE_DIRECTORY = null;
	public static final int REQUEST_PERMISSION_CODE = 0;

	static {
		// initializes this class's encoded strings
		StringDecoder.initFields(SaveImageJsApi.class, 226);
	}
	
	/**
	 * Request parameters: one image string in base64, optionally preceded by a header that
	 * saveWhenHasPermission removes by splitting on a separator.
	 */
	public static class SaveImageBean extends JsonBean {
		public String mBase64Image;

		public SaveImageBean() {
			super();
		}
		
		@Override
		public void checkParam() throws ParamCheckException {
			// optString gives "" for a missing key, so both an absent and an empty image string
			// are rejected before any decoding is attempted.
			if (TextUtils.isEmpty(mBase64Image)) {
				throw new ParamCheckException(StringDecoder.decode(11850));
			}
		}
		
		@Override
		public void realParse(JSONObject jsonObject) throws JSONException {
			mBase64Image = jsonObject.optString(StringDecoder.decode(11851));
		}
	}
	

	public SaveImageJsApi() {

	}

	/**
	 * Checked exceptions from the save are passed through rethrow, so this method needs no throws
	 * clause, yet callers such as SaveImageRunnable still receive them unchanged.
	 */
	public static void saveImage(SaveImageJsApi api) {
		try {
			api.saveWhenHasPermission();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Compresses the bitmap to a JPEG at quality 100 in a file inside getBitmapFileDir, copies
	 * that file into MediaStore with insertImage, broadcasts the file URI, then deletes the file.
	 * It returns the compress result, and any IOException returns false.
	 */
	private boolean saveImageToGallery(Context context, Bitmap bitmap) {
		Logger2.logInfo(StringDecoder.decode(4032), StringDecoder.decode(4031));
		String dirPath = getBitmapFileDir();
		File dir = new File(dirPath);
		if (!dir.exists()) {
			// The mkdir result is not checked; if the directory is still missing, opening the
			// stream throws FileNotFoundException, an IOException, and the method returns false.
			dir.mkdir();
		}

		// 先把它保存到SD卡指定目录的文件夹當中
		String name = UUID.randomUUID() + StringDecoder.decode(4033);
		File file = new File(dir, name);

		try {
			FileOutputStream fos = new FileOutputStream(file);
			boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG,
					100, fos);

			// The stream is flushed and closed before insertImage reads the file, so the whole
			// JPEG is on disk when it is copied.
			fos.flush();
			fos.close();
			// 常用的插入图片的方法
			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						file.getAbsolutePath(), name, null);
			} catch (FileNotFoundException e) {
				// A missing file here is only logged; the broadcast and delete still run and the
				// compress result is still returned.
				Logger2.logInfo(StringDecoder.decode(4032), StringDecoder.decode(4034) + e.getMessage());
			}

			// 最后通知图库更新
			// 广播刷新系统图库
			Uri uri = Uri.fromFile(file);
			context.sendBroadcast(new Intent(StringDecoder.decode(4035),
					uri));
			if (file.exists()) {
				file.delete();
			}
			return isSuccess;
		} catch (IOException e) {
			Logger2.logInfo(StringDecoder.decode(4032), StringDecoder.decode(4036) + e.getMessage());
			return false;
		}
	}

	/**
	 * Inserts a MediaStore row first, with one column set to 1 and another set one day ahead,
	 * writes a lossless PNG into it, then sets the first column to 0 and nulls the second. Any
	 * failed step deletes the row, so no half-written entry is left.
	 */
	private boolean saveImageToGalleryQ(Context context, Bitmap bitmap) {
		Logger2.logInfo(StringDecoder.decode(4037), StringDecoder.decode(4038));
		long timestamp = System.currentTimeMillis();
		String name = UUID.randomUUID() + StringDecoder.decode(4039);

		ContentValues values = new ContentValues();
		values.put(StringDecoder.decode(4040), name);
		values.put(StringDecoder.decode(4041), StringDecoder.decode(4042));
		// MediaStore times are in seconds, so milliseconds are divided by 1000; a timestamp of
		// 5,250 ms becomes 5.
		values.put(StringDecoder.decode(4043), timestamp / 1000);
		values.put(StringDecoder.decode(4044), timestamp / 1000);
		// Adds one day before converting: 5,250 + 86,400,000 = 86,405,250 ms, stored as 86,405.
		values.put(StringDecoder.decode(4045),
				(timestamp + DateUtils.DAY_IN_MILLIS) / 1000);
		values.put(StringDecoder.decode(4046), 1);

		ContentResolver resolver = context.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		try {
			// First, write the image data
			OutputStream out = resolver.openOutputStream(uri);
			boolean compressed;
			// The inner finally closes the stream even when compress throws; the outer catch then
			// deletes the row.
			try {
				compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			if (!compressed) {
				// A false compress means the row holds incomplete data, so the row is removed and
				// false returned.
				resolver.delete(uri, null);
				return false;
			}

			// Everything went well above, publish it!
			values.clear();
			values.put(StringDecoder.decode(4046), 0);
			values.putNull(StringDecoder.decode(4045));
			resolver.update(uri, values, null, null);
			return true;
		}  catch (Exception e) {
			resolver.delete(uri, null);
			return false;
		}
	}
	
	/**
	 * Environment.DIRECTORY_PICTURES is a plain folder name, so the result is a relative path made
	 * of that name, the separator and a fixed subfolder.
	 */
	private String getBitmapFileDir() {
		return Environment.DIRECTORY_PICTURES + File.separator + StringDecoder.decode(4030);
	}
	
	/**
	 * A null bitmap returns false without touching storage. Every other bitmap goes through
	 * saveImageToGalleryQ, whatever the platform level.
	 */
	public boolean saveBitmap(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return false;
		}
		return saveImageToGalleryQ(context, bitmap);
	}

	@Override
	public void handleEvent(H5Event h5Event) throws Exception {
		SaveImageBean bean = (SaveImageBean) fromJsonString(h5Event.getData(), SaveImageBean.class);
		// When parsing yields null, the method returns without sending any callback and leaves the
		// stored fields as they were.
		if (bean == null) {
			return;
		}
		// Both fields are stored before saving so the permission callback can repeat the save with
		// the same request.
		mH5Event = h5Event;
		mSaveImageBean = bean;
		Logger2.logInfo(StringDecoder.decode(4052), StringDecoder.decode(4053));
		
		saveWhenHasPermission();
	}
	
	private void saveWhenHasPermission() throws Exception {
		byte[] data;
		// split takes its argument as a regex, and only element 1 is decoded: "A<sep>B" gives
		// ["A","B"] and "B" is used; text after a second separator is dropped.
		if (mSaveImageBean.mBase64Image
				.contains(StringDecoder.decode(4047))) {
			String splitString = StringDecoder.decode(4047);
			String[] splitArray = mSaveImageBean.mBase64Image.split(splitString);
			data = Base64.decode(splitArray[1], Base64.DEFAULT);
		} else {
			data = Base64.decode(mSaveImageBean.mBase64Image, Base64.DEFAULT);
		}
		// Bad base64 makes Base64.decode throw IllegalArgumentException before this check; a null
		// array and an undecodable image both throw the same message.
		if (data == null) {
			throw new Exception(StringDecoder.decode(4048));
		}
		Bitmap bitmap = BitmapUtils.decodeBitmap(data);
		if (bitmap == null) {
			throw new Exception(StringDecoder.decode(4048));
		}
		// The activity of the stored event is the Context. The bitmap is recycled as soon as the
		// save returns, so it must not be used after this point.
		boolean result = saveBitmap(mH5Event.getH5Activity(), bitmap);
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// write back to in js callback data
		Map<String, Object> resMap = new HashMap<String, Object>();
		// The callback is a success in both cases; the page tells a failed save apart only by the
		// value under this key.
		resMap.put(StringDecoder.decode(4051),
				(result ? StringDecoder.decode(4049) : StringDecoder.decode(4050)));
		sendSuccessResultCallback(BaseJsApiHandler.toJsonString(resMap));
	}

	@Override
	public RequestPermissionsCallback getRequestPermissionsCallback() {
		// The callback acts only on requestCode 2. A grant repeats saveWhenHasPermission with the
		// stored fields and turns any exception into a fail callback; a denial, or a cancelled
		// request with empty arrays, sends a different fail callback.
		return new RequestPermissionsCallback() {

			@Override
			public void onRequestPermissionsResult(Activity activity, int requestCode,
					String[] permissions, int[] grantResults) {
				if (requestCode == 2) {

					//If request is cancels, the result arrays are empty
					if (grantResults != null && grantResults.length > 0
							&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						try {
							saveWhenHasPermission();
						} catch (JSONException e) {
							Logger.i(StringDecoder.decode(943),
									StringDecoder.decode(945) + mH5Event.getAction()
											+ StringDecoder.decode(944) + StringDecoder.decode(948));
							sendFailResultCallback(StringDecoder.decode(948),
									StringDecoder.decode(949), StringDecoder.decode(946));
						} catch (Exception e) {
							Logger.i(StringDecoder.decode(943),
									StringDecoder.decode(945) + mH5Event.getAction()
									+ StringDecoder.decode(944) + StringDecoder.decode(947));
							sendFailResultCallback(StringDecoder.decode(947), e.getMessage(),
									StringDecoder.decode(946));
						}
					} else {
						sendFailResultCallback(StringDecoder.decode(950),
								StringDecoder.decode(951), StringDecoder.decode(946));
					}
				}
			}
		};
	}

	// rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the Throwable is thrown as it is; the
		// RuntimeException return type only lets callers write "throw rethrow(...)".
		throw (T) thrown;
	}

}
