/*
 * Concrete BaseImageLoader that turns each kind of request source into a Bitmap and reports
 * through OnLoadResultListener. File, Uri and resource sources decode synchronously and report
 * fromNetwork false. Base64 data and downloads are stored in ConfigCache under the request key and
 * report true. A network request checks that cache first and reports false on a hit. File and Uri
 * decoding is sampled to the target size when both dimensions are positive.
 */
package com.brilalix.sail.common.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.base.network.HttpClient;
import com.brilalix.sail.base.network.request.Method;
import com.brilalix.sail.base.network.request.Request;
import com.brilalix.sail.base.network.response.Response;
import com.brilalix.sail.cache.ConfigCache;
import com.brilalix.sail.codec.BitmapUtils;
import com.brilalix.sail.codec.ByteDecoder;
import com.brilalix.sail.common.cache.disk.DiskException;
import com.brilalix.sail.listener.DownloadListener;
import com.brilalix.sail.resource.BitmapDecoder;
import com.brilalix.sail.util.Logger2;

import java.io.FileNotFoundException;

import strings.StringDecoder;

public class SailImageLoader extends BaseImageLoader {

    public static final String TAG = null;

    /**
     * Application context captured when the loader is created and used for Uri decoding.
     */
    private Context context = AppContext.getContext();

    static {
        // Runs once when the class loads, before any decode call in this class.
        StringDecoder.initStrings(SailImageLoader.class, 373);
    }


    @Override
    public void loadBase64(RequestInfo info, SailImageManager.OnLoadResultListener listener) {
        byte[] bytes;
        String separator = StringDecoder.decode(15359);
        // When the separator is present, only the second piece of the split is decoded, so data
        // with and without a prefix are both accepted.
        if (info.getBase64().contains(separator)){
            bytes = Base64.decode(info.getBase64().split(separator)[1], Base64.DEFAULT);
        }else {
            bytes = Base64.decode(info.getBase64(), Base64.DEFAULT);
        }
        if (bytes == null){
            listener.onFail(info.getKey(), new Exception(StringDecoder.decode(15360)));
            return;
        }
        Bitmap bitmap = BitmapUtils.fromBytes(bytes);
        if (bitmap == null){
            listener.onFail(info.getKey(), new Exception(StringDecoder.decode(15361)));
            return;
        }

        // A cache write failure is only logged, and the decoded bitmap is still delivered.
        try {
            ConfigCache.getInstance().putBitmap(info.getKey(), bitmap);
        }catch (DiskException e){
            Logger2.logError(TAG, StringDecoder.decode(15362)+e.getMessage());
        }

        listener.onSuccess(true, info.getKey(), bitmap);
        Logger2.logInfo(TAG, StringDecoder.decode(15363));
    }

    @Override
    public void loadFile(RequestInfo info, SailImageManager.OnLoadResultListener listener) {
        String path = info.getCachedPath();
        int targetWidth = info.getTargetWidth();
        int targetHeight = info.getTargetHeight();
        Bitmap bitmap;
        // Sampling needs both dimensions. Otherwise the plain decode is called with argument 1.
        if (targetWidth>0 && targetHeight >0){
            bitmap = BitmapDecoder.decodeSampledFile(path, targetWidth, targetHeight);
        }else {
            bitmap = BitmapDecoder.decodeFile(path, 1);
        }

        if (bitmap != null){
            listener.onSuccess(false, info.getKey(), bitmap);
            return;
        }

        // A null decode is reported as failure with no throwable.
        listener.onFail(info.getKey(), null);
    }

    @Override
    public void loadNetwork(final RequestInfo requestInfo, final SailImageManager.OnLoadResultListener listener) {

        // Shared bitmap cache looked up by the request key. A cache error is logged and treated as
        // a miss.
        Bitmap bitmap = null;
        try {
            bitmap = ConfigCache.getInstance().getBitmap(requestInfo.getKey());
        }catch (DiskException e){
            Logger2.logError(TAG, StringDecoder.decode(15364)+e.getMessage());
        }
        if (bitmap != null){
            Logger2.logInfo(TAG, StringDecoder.decode(15365));
            listener.onSuccess(false, requestInfo.getKey(), bitmap);
            return;
        }
        // The download is asynchronous: this method returns at once, and the listener is called
        // later from HttpClient's callback.
        Request request = new Request.Builder().withUrl(requestInfo.getUrl()).withMethod(Method.DOWNLOAD).build();
        HttpClient.getInstance().execute(request, new DownloadListener(){

            @Override
            public void onFailed(Response response) {
                Logger2.logInfo(TAG, StringDecoder.decode(6047)+response);
                listener.onFail(requestInfo.getKey(), null);
            }

            @Override
            public void onProgress(long total, long len) {

            }

            @Override
            public void onStart(long total) {

            }

            @Override
            public void onSucceed(Response response) {
                // Even onSucceed checks isSuccessful, and an unsuccessful response is reported as
                // failure. A good body is decoded to bytes, then to a bitmap, cached under the key
                // and delivered.
                if (response.isSuccessful()){
                    Bitmap bitmap = BitmapUtils.fromBytes(new ByteDecoder().decode(response.getBody()));
                    try {
                        ConfigCache.getInstance().putBitmap(requestInfo.getKey(), bitmap);
                        Logger2.logInfo(TAG, StringDecoder.decode(6048));
                    }catch (DiskException e){
                        Logger2.logError(TAG, StringDecoder.decode(6049)+e.getMessage());
                    }
                    listener.onSuccess(true, requestInfo.getKey(), bitmap);
                }else {
                    Logger2.logInfo(TAG, StringDecoder.decode(6050)+response);
                    listener.onFail(requestInfo.getKey(), null);
                }
            }
        });

    }

    @Override
    public void loadUri(RequestInfo info, SailImageManager.OnLoadResultListener listener) {
        Uri uri = info.getUri();
        int targetWidth = info.getTargetWidth();
        int targetHeight = info.getTargetHeight();
        Bitmap bitmap = null;
        try {
            if (targetWidth>0 && targetHeight>0){
                bitmap = BitmapDecoder.decodeSampledUri(context, uri, targetWidth,targetHeight);
            }else {
                bitmap = BitmapDecoder.decodeUri(context, uri,1);
            }
            if (bitmap != null){
                listener.onSuccess(false, info.getKey(), bitmap);
                return;
            }
            listener.onFail(info.getKey(), null);
        }catch (FileNotFoundException e){
            Logger2.logError(TAG, e.getMessage());
            listener.onFail(info.getKey(), e);
        }

    }

    @Override
    public void loadResource(RequestInfo info, SailImageManager.OnLoadResultListener listener) {
        // Decodes the request's resId. A null result is reported as failure.
        Bitmap bitmap = BitmapDecoder.decodeResource(info.getResId());
        if (bitmap != null){
            listener.onSuccess(false, info.getKey(), bitmap);
            return;
        }
        listener.onFail(info.getKey(), null);
    }
}
