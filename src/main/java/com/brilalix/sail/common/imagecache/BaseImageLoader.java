/*
 * Chooses which single strategy serves an image request and leaves each strategy to subclasses.
 * load checks the sources in a RequestInfo in a fixed priority and calls one abstract method, or
 * none. It passes the same listener on, and the chosen subclass method reports the result through
 * it.
 */
package com.brilalix.sail.common.imagecache;

import android.net.Uri;
import android.text.TextUtils;

public abstract class BaseImageLoader {

    /**
     * Priority: non-empty base64, then a non-null url when urlFirst is set, a positive resource
     * id, a Uri, the resource branch again when the name is empty and defaultResId is positive, a
     * cached file that existed at build time, and last the network unless localOnly. With a null
     * info or no matching source nothing is called, so the listener never hears back. For example,
     * resId 5 plus a url with urlFirst false goes to loadResource.
     */
    public void load(RequestInfo info, SailImageManager.OnLoadResultListener listener){
        if(info!=null) {
            int defaultResId = info.getDefaultResId();
            int resId = info.getResId();
            String cachedPath = info.getCachedPath();
            String name = info.getName();
            String url = info.getUrl();
            String base64 = info.getBase64();
            Uri uri = info.getUri();
            boolean localOnly = info.isLocalOnly();
            boolean resCached = info.isResCached();
            if (!TextUtils.isEmpty(base64)){
                loadBase64(info, listener);
                return;
            }
            if (info.isUrlFirst() && url != null){
                loadNetwork(info, listener);
                return;
            }
            if (resId > 0){
                loadResource(info, listener);
                return;
            }
            if (uri != null){
                loadUri(info, listener);
                return;
            }
            if (TextUtils.isEmpty(name) && defaultResId > 0){
                loadResource(info, listener);
                return;
            }
            if (!TextUtils.isEmpty(cachedPath) && resCached){
                loadFile(info, listener);
                return;
            }
            if (!localOnly && !TextUtils.isEmpty(url)){
                loadNetwork(info, listener);
            }
        }
    }

    public abstract void loadBase64(RequestInfo info, SailImageManager.OnLoadResultListener listener);

    public abstract void loadFile(RequestInfo info, SailImageManager.OnLoadResultListener listener);

    public abstract void loadNetwork(RequestInfo info, SailImageManager.OnLoadResultListener listener);

    public abstract void loadUri(RequestInfo info, SailImageManager.OnLoadResultListener listener);

    public abstract void loadResource(RequestInfo info, SailImageManager.OnLoadResultListener listener);
}
