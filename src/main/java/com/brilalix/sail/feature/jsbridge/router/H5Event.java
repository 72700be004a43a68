/*
 * Bundles one bridge event: the hosting Activity, Fragment and WebView, plus target, action, data
 * and callback id strings. Callers chain the Builder's with* methods and call build(), which
 * copies the Builder's current state into a new H5Event that has only getters. A Builder can be
 * built more than once. Each H5Event keeps the values present at its own build() call, while the
 * Activity, Fragment and WebView are held as references to the same objects.
 */
package com.brilalix.sail.feature.jsbridge.router;

import android.app.Activity;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import strings.StringDecoder;

public class H5Event {

    private Activity mH5Activity = null;
    private Fragment mH5Fragment = null;
    private WebView mWebView = null;
    private String mTarget;
    private String mAction;
    private String mData;
    private String mCallBackId;

    public String getAction() {
        return this.mAction;
    }

    public String getCallbackId() {
        return this.mCallBackId;
    }

    public String getData() {
        return this.mData;
    }

    public Activity getH5Activity() {
        return this.mH5Activity;
    }

    public Fragment getH5Fragment() {
        return this.mH5Fragment;
    }

    public String getTarget() {
        return this.mTarget;
    }

    public WebView getWebView() {
        return this.mWebView;
    }

    /**
     * Reads most fields through the Builder's static accessors and the callback id straight from
     * its public field. Host objects that were never set stay null, and strings that were never
     * set carry the Builder's decoded default.
     */
    private H5Event(Builder builder) {
        this.mH5Activity = Builder.getActivity(builder);
        this.mH5Fragment = Builder.getFragment(builder);
        this.mWebView = Builder.getWebView(builder);
        this.mTarget = Builder.getTarget(builder);
        this.mAction = Builder.getAction(builder);
        this.mData = Builder.getData(builder);
        this.mCallBackId = builder.mCallbackId;
    }

    public static class Builder {
        /**
         * Unlike the other Builder fields this one is public, so it can be read or written
         * directly as well as through withCallback. H5Event's constructor reads it directly.
         */
        public String mCallbackId;
        private Activity mH5Activity;
        private Fragment mH5Fragment;
        private WebView mWebView;
        private String mTarget;
        private String mAction;
        private String mData;

        /**
         * Only the four string fields get the decoded default here; the Activity, Fragment and
         * WebView remain null until their with* method is called.
         */
        public Builder() {
            String defaultValue = StringDecoder.decode(2238);
            mTarget = defaultValue;
            mAction = defaultValue;
            mData = defaultValue;
            mCallbackId = defaultValue;
        }

        public static String getAction(Builder builder) {
            return builder.mAction;
        }

        public static Activity getActivity(Builder builder) {
            return builder.mH5Activity;
        }

        public static Fragment getFragment(Builder builder) {
            return builder.mH5Fragment;
        }

        public static WebView getWebView(Builder builder) {
            return builder.mWebView;
        }

        public static String getTarget(Builder builder) {
            return builder.mTarget;
        }

        public static String getData(Builder builder) {
            return builder.mData;
        }

        public H5Event build() {
            return new H5Event(this);
        }

        public Builder withAction(String action) {
            this.mAction = action;
            return this;
        }

        public Builder withActivity(Activity activity) {
            this.mH5Activity = activity;
            return this;
        }

        /**
         * Stores the id that the built event later returns from getCallbackId.
         */
        public Builder withCallback(String callbackId) {
            this.mCallbackId = callbackId;
            return this;
        }

        public Builder withData(String data) {
            this.mData = data;
            return this;
        }

        public Builder withFragment(Fragment fragment) {
            this.mH5Fragment = fragment;
            return this;
        }

        public Builder withTarget(String target) {
            this.mTarget = target;
            return this;
        }

        public Builder withWebView(WebView webView) {
            this.mWebView = webView;
            return this;
        }
    }

}
