/*
 * Describes one image request: where the image may come from (name, url, Uri, resource id, base64
 * or cached file), the size to decode it to and the view it should land in. Builder collects the
 * inputs. build derives a missing id or name, the cache file path and whether that file exists,
 * and the key under which the manager groups requests. The view is held through a WeakReference so
 * a waiting request does not keep it reachable. equals compares the first populated source plus
 * the view, and the manager's queue removal relies on it.
 */
package com.brilalix.sail.common.imagecache;

import android.net.Uri;
import android.text.TextUtils;

import com.brilalix.sail.base.ui.RecyclingImageView;
import com.brilalix.sail.resource.ResLoadListener;
import com.brilalix.sail.resource.ResourceNames;
import com.brilalix.sail.util.MiscUtils;

import java.io.File;
import java.lang.ref.WeakReference;

import strings.StringDecoder;

public class RequestInfo {

    /**
     * Grouping key produced by Builder.generateKey. Requests with the same key share one queue in
     * the manager.
     */
    private String key;
    private String name;
    private String url;
    private String cachedPath;
    private String base64;
    private Uri uri;
    private int resId;
    private int defaultResId;
    private int targetWidth;
    private int targetHeight;
    /**
     * Read by isResolved. When it is true, dispatchSuccess leaves the view's image unchanged.
     */
    private boolean resolved;
    private boolean urlFirst;
    private boolean localOnly;
    /**
     * Whether the cache file existed when build ran. It is not checked again later.
     */
    private boolean resCached;

    /** ImageView  -> WeakReference */
    private WeakReference targetView;

    private RequestInfo(Builder builder) {
        key = builder.mResKey;
        name = builder.mResName;
        url = builder.mResUrl;
        uri = builder.mResUri;
        resId = builder.mResID;
        base64 = builder.mBase64;
        cachedPath = builder.mResCachedPath;
        defaultResId = builder.mDefaultResId;
        targetWidth = builder.mTargetWidth;
        targetHeight = builder.mTargetHeight;
        urlFirst = builder.mUrlFirst;
        localOnly = builder.mLocalOnly;
        resCached = builder.mIsResCached;
        targetView = builder.mTargetView;
    }

    public String getBase64() {
        return base64;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public String getKey() {
        return key;
    }

    public String getCachedPath() {
        return cachedPath;
    }

    public int getResId() {
        return resId;
    }


    /**
     * All of the info is same
     * @param o RequestInfo
     * @see java.util.concurrent.LinkedBlockingQueue#contains(Object o)
     * @return true/false
     */
    @Override
    public boolean equals(Object o) {
        // The first populated field decides what is compared: a non-empty key together with a view
        // reference, then a positive resId, then the url, the Uri and the cached path. Each branch
        // also requires the same view object. Once a view has been collected, get() returns null,
        // so two requests whose views are both gone match on the source alone.
        if (!(o instanceof RequestInfo)){
            return false;
        }
        RequestInfo info = (RequestInfo)o;
        if (!TextUtils.isEmpty(key) && targetView != null){
            return key.equals(info.key)
                    &&targetView.get() == info.getTargetView();
        }else if (resId > 0){
            // Every branch from here on requires a view reference, so a request built without
            // setTargetView never compares equal.
            return (targetView != null)
                    && resId == info.getResId()
                    && targetView.get() == info.getTargetView();

        }else if (!TextUtils.isEmpty(url)){
            return (targetView != null)
                    && url.equals(info.getUrl())
                    && targetView.get() == info.getTargetView();

        }else if (uri != null){
            return (targetView != null)
                    && uri.equals(info.getUri())
                    && targetView.get() == info.getTargetView();

        }else if (!TextUtils.isEmpty(cachedPath)){
            return (targetView != null)
                    && cachedPath.equals(info.getCachedPath())
                    && targetView.get() == info.getTargetView();

        }else if (!TextUtils.isEmpty(url)){
            return (targetView != null)
                    && url.equals(info.getUrl())
                    && targetView.get() == info.getTargetView();
        }
        return false;
    }

    public ResLoadListener getResLoadListener() {
        return null;
    }

    public String getName() {
        return name;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public RecyclingImageView getTargetView() {
        // Null when no view was set or the view has been collected. The cast holds because
        // setTargetView only stores RecyclingImageView.
        return (targetView!=null)?(RecyclingImageView)targetView.get():null;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public boolean isResolved() {
        return resolved;
    }

    public boolean isLocalOnly() {
        return localOnly;
    }

    public boolean isResCached() {
        return resCached;
    }

    public boolean isUrlFirst() {
        return urlFirst;
    }

    @Override
    public String toString() {
        // Used in the manager's debug log when a duplicate request is found.
        return StringDecoder.decode(1833) + key + "'" +
                StringDecoder.decode(1834) + name + "'" +
                StringDecoder.decode(1835) + url + "'" +
                StringDecoder.decode(1836) + uri +
                StringDecoder.decode(1837) + resId +
                StringDecoder.decode(1838) + base64 +
                StringDecoder.decode(1839) + defaultResId +
                StringDecoder.decode(1840) + targetWidth +
                StringDecoder.decode(1841) + targetHeight +
                StringDecoder.decode(1842) + resolved +
                StringDecoder.decode(1843) + targetView +
                StringDecoder.decode(1844) + null +
                "}";
    }

    /**
     * doPreWork writes its derived values back into the builder's fields, so a second build on the
     * same builder starts from them.
     */
    public static class Builder {
        private String mResKey = StringDecoder.decode(1422);
        private String mResName = StringDecoder.decode(1422);
        public String mResCachedPath;
        private String mResUrl = StringDecoder.decode(1422);
        private String mBase64 = StringDecoder.decode(1422);
        public boolean mIsResCached;
        private boolean mUrlFirst = false;
        private boolean mLocalOnly = false;
        private Uri mResUri = null;
        /**
         * -1 marks an unset id. doPreWork looks an id up by name only while it is still -1.
         */
        private int mResID = -1;
        private int mDefaultResId=-1;
        /**
         * A width or height that is not positive makes the loader use the unsampled decode.
         */
        private int mTargetWidth=-1;
        private int mTargetHeight=-1;
        /** ImageView  -> WeakReference */
        private WeakReference<RecyclingImageView> mTargetView = null;

        private ResLoadListener mResLoadListener;


        public RequestInfo build(){
            doPreWork();
            return new RequestInfo(this);
        }

        public void doPreWork(){
            // Fills in the id from the name when no id was given.
            if (mResID==-1 && !TextUtils.isEmpty(mResName)){
                mResID = ResourceNames.getResId(mResName);
            }
            // Fills in the name from a positive id when no name was given.
            if (mResID>0 && TextUtils.isEmpty(mResName)){
                mResName = ResourceNames.getResName(mResID);
            }
            // With neither an id nor a name, a digest of the url becomes the name, so a network
            // image also gets a stable cache file name.
            if (TextUtils.isEmpty(mResName) && !TextUtils.isEmpty(mResUrl)){
                mResName = MiscUtils.digestString(mResUrl);
            }
            // The path and its existence are computed once, and the loader's file branch relies on
            // resCached.
            if (!TextUtils.isEmpty(mResName)){
                mResCachedPath = buildCachedPath();
                mIsResCached = (new File(mResCachedPath)).exists();
            }
            // Runs last so the key can use the name derived above.
            mResKey = generateKey();

        }

        private String buildCachedPath(){
            // The name is appended unchanged as the file name.
            return getResCachedDir() + File.separator +mResName;
        }

        private String generateKey(){
            // Priority: digest of the Uri, the name as it stands, then digests of the id, base64,
            // url and default id, and otherwise a fixed fallback. For a url-only request doPreWork
            // has already set the name to the url digest, so the key equals that name.
            if (mResUri!=null){
                return MiscUtils.digestString(mResUri.toString());
            }else if (!TextUtils.isEmpty(mResName)){
                return mResName;
            }else if (mResID>0){
                return MiscUtils.digestString(String.valueOf(mResID));
            }else if (!TextUtils.isEmpty(mBase64)){
                return MiscUtils.digestString(mBase64);
            }else if (!TextUtils.isEmpty(mResUrl)){
                return MiscUtils.digestString(mResUrl);
            }else if (mDefaultResId>0){
                return MiscUtils.digestString(String.valueOf(mDefaultResId));
            }else {
                return StringDecoder.decode(1423);
            }
        }

        private String getResCachedDir(){
            return StringDecoder.decode(1424);
        }


        public Builder() {
        }



        public Builder setResUrl(String resUrl) {
            mResUrl = resUrl;
            return this;
        }

        public Builder setResName(String name) {
            mResName = name;
            return this;
        }

        public Builder setUrlFirst(boolean urlFirst) {
            mUrlFirst = urlFirst;
            return this;
        }

        public Builder setLocalOnly(boolean localOnly) {
            mLocalOnly = localOnly;
            return this;
        }

        public Builder setTargetView(RecyclingImageView targetView) {
            // Passing null still creates a reference, and its get() then returns null.
            mTargetView = new WeakReference<>(targetView);
            return this;
        }

        public Builder setTargetWidth(int targetWidth) {
            mTargetWidth = targetWidth;
            return this;
        }

        public Builder setTargetHeight(int targetHeight) {
            mTargetHeight = targetHeight;
            return this;
        }

        public Builder setResID(int resID) {
            mResID = resID;
            return this;
        }

        public Builder setDefaultResId(int defaultResId) {
            mDefaultResId = defaultResId;
            return this;
        }

        public Builder setBase64(String base64) {
            mBase64 = base64;
            return this;
        }

        public Builder setResUri(Uri resUri) {
            mResUri = resUri;
            return this;
        }

        public Builder setResLoadListener(ResLoadListener resLoadListener) {
            return this;
        }
    }
}
