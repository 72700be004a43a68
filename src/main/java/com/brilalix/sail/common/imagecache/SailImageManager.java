/*
 * Coordinates image requests so that those sharing a key receive one loaded result. load binds the
 * request to its view, then enqueue adds it to the queue for its key in requestQueues. Unless an
 * equivalent request already waits there, load then asks the loader to fetch. The loader's
 * callback removes the whole queue for the key and applies the bitmap, or on failure the default
 * image, to every view still queued. Each view remembers its latest request so a newer one can
 * drop the older one from its queue.
 */
package com.brilalix.sail.common.imagecache;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brilalix.sail.base.ui.RecyclingImageView;
import com.brilalix.sail.util.Logger2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import strings.StringDecoder;

public class SailImageManager {
    
    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SailImageManager instance;

    /** LinkedBlockingQueue for all of the RequestInfo */
    private ConcurrentHashMap requestQueues = new ConcurrentHashMap();

    private BaseImageLoader loader;


    private SailImageManager(){
        loader = createLoader();
    }

    private BaseImageLoader createLoader(){
        return new SailImageLoader();
    }

    public static SailImageManager getInstance(){
        if (instance == null){
            synchronized (SailImageManager.class){
                if (instance == null) {
                    instance = new SailImageManager();
                }
            }
        }
        return instance;
    }



    /**
     * @see SailImageManager#load(RequestInfo) requestInfo
     * @see SailImageManager#loader
     * @return true if a matching request is already waiting for this key, false otherwise
     */
    private synchronized boolean enqueue(RequestInfo requestInfo, String key){

        // Synchronized together with removeQueue, so a queue is never appended to while a callback
        // is taking it for dispatch.
        LinkedBlockingQueue queue = (LinkedBlockingQueue) requestQueues.get(key);
        try {
            if (queue!=null){
                log(StringDecoder.decode(1369)+((LinkedBlockingQueue) queue).size());
                // A match by isSameRequest returns true and the caller waits. For example, the
                // same view asking twice for one key returns true the second time.
                for (Object o : queue){
                    RequestInfo qInfo = (RequestInfo) o;
                    if (isSameRequest(qInfo, requestInfo)){
                        log(StringDecoder.decode(1370)+qInfo.toString()+StringDecoder.decode(1371)+requestInfo.toString());
                        return true;
                    }
                }
                // Otherwise the request joins the queue and false is returned, so load still
                // starts its own loader call.
                queue.put(requestInfo);


            }else {
                queue = new LinkedBlockingQueue();
                queue.put(requestInfo);

                requestQueues.put(key, queue);
                log(StringDecoder.decode(1372)+requestQueues.size());
            }
        }catch (Exception e){
            return false;
        }

        return false;
    }


    public void load(RequestInfo requestInfo){
        // Rejects a request with no usable source: a negative id, empty name and url, and null Uri
        // and base64. An id of 0 passes this check.
        if (requestInfo==null
                || requestInfo.getResId() < 0 && TextUtils.isEmpty(requestInfo.getName()) && requestInfo.getUri()==null
                && requestInfo.getBase64()==null && TextUtils.isEmpty(requestInfo.getUrl())){
            return;
        }

        // A request without a key is dropped and no view is updated.
        if (TextUtils.isEmpty(requestInfo.getKey())){
            requestInfo.getResLoadListener();
            return;
        }

        // Binding first drops the view's previous request from its queue, so a reused view only
        // shows its latest request.
        bindView(requestInfo);
        /** existed unFinished Task */
        final boolean existed = enqueue(requestInfo, requestInfo.getKey());
        if (existed){
            //wait
            return;
        }

        try {
            // Both callbacks remove the queue by the key they receive. Every request queued under
            // it at that moment gets this one result, and later requests start a new queue.
            loader.load(requestInfo, new SailImageManager.OnLoadResultListener(){

                @Override
                public void onFail(String key, Throwable e) {
                    LinkedBlockingQueue queue = removeQueue(key);
                    dispatchFailure(queue, e);
                }

                @Override
                public void onSuccess(boolean fromNetwork, String key, Bitmap bitmap) {
                    LinkedBlockingQueue queue = removeQueue(key);
                    SailImageManager.this.dispatchSuccess(fromNetwork, key, queue, bitmap);
                }
            });
        }catch (Exception e){
            // A loader that throws synchronously is handled like a failure for the queued
            // requests.
            dispatchFailure(removeQueue(requestInfo.getKey()), e);
        }
    }

    /** Removes the key's queue under the same lock as enqueue */
    private synchronized LinkedBlockingQueue removeQueue(String key){
        return (LinkedBlockingQueue) requestQueues.remove(key);
    }


    /** reuse of view */
    private void bindView(RequestInfo requestInfo){
        // The old request is removed using equals, which matches source and view. An emptied
        // queue's key is dropped so that the next request for that key starts a fresh load.
        RecyclingImageView view = requestInfo.getTargetView();
        if (view!=null){
            RequestInfo oldInfo = view.getRequestInfo();
            if (oldInfo!=null){
                /** remove the old */
                String key = oldInfo.getKey();
                LinkedBlockingQueue queue = (LinkedBlockingQueue) requestQueues.get(key);
                if (queue != null){
                    queue.remove(oldInfo);
                    if (queue.size()==0){
                        requestQueues.remove(key);
                    }
                }
                oldInfo.getResLoadListener();
            }
            //record request
            view.setRequestInfo(requestInfo);
        }
    }

    /**
     * all request in result of process failed. Callback onError
     */
    private void dispatchFailure(LinkedBlockingQueue queue, Throwable throwable){
        // For each queued request, shows the default image when the default id is positive and the
        // view is still alive, then clears the view's request record.
        if (queue ==null || queue.size() ==0){
            return;
        }
        for (Object o : queue){
            RequestInfo qInfo = (RequestInfo) o;
            qInfo.getResLoadListener();
            int defaultResId = qInfo.getDefaultResId();
            if (defaultResId > 0){
                ImageView view = qInfo.getTargetView();
                if (view != null){
                    view.setImageResource(defaultResId);
                }
            }

            RecyclingImageView view = qInfo.getTargetView();
            if (view != null){
                view.setRequestInfo(null);
            }

        }

    }

    /**
     * issue all request in result of process successfully Callback onSuccess
     */
    private void dispatchSuccess(boolean fromNetwork, String key, LinkedBlockingQueue queue, Bitmap bitmap){
        if (queue ==null || queue.size() ==0){
            return;
        }
        for (Object o : queue){
            RequestInfo qInfo = (RequestInfo) o;
            RecyclingImageView view = qInfo.getTargetView();
            qInfo.getResLoadListener();
            if (view!=null){
                // A resolved request or a null bitmap leaves the view's image as it is, but the
                // view's request record is cleared in either case.
                if (qInfo.isResolved() || bitmap==null){

                }else {
                    view.setImageBitmap(bitmap);
                }
                view.setRequestInfo(null);
            }
        }
    }

    /** Treats a missing request, the same object or one bound to the same target view as the same request */
    private boolean isSameRequest(RequestInfo requestInfo1, RequestInfo requestInfo2){
        // && binds tighter than ||, so the view comparison applies only when neither request is
        // null and they are different objects.
        return requestInfo1 == null || requestInfo2 == null
                || requestInfo1 == requestInfo2 || requestInfo1.getTargetView() != null && requestInfo1.getTargetView() == requestInfo2.getTargetView();
    }

    public static void log(String message){
        Logger2.logDebug(StringDecoder.decode(1368), message);
    }

    /**
     * The key names the queue to complete. fromNetwork is true for downloaded or base64-decoded
     * images.
     */
    public interface OnLoadResultListener{
        void onFail(String key, Throwable e);
        void onSuccess(boolean fromNetwork, String key, Bitmap bitmap);
    }

}
