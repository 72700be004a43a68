/*
 * A process-wide singleton that hands out prepared web views from SailWebViewFactory and destroys
 * discarded ones. Its static block loads this class's encoded strings when the class initializes.
 * Each take method passes true to the matching SailWebViewFactory method.
 */
package com.brilalix.sail.feature.container;

import android.content.Context;
import android.webkit.WebView;

import strings.StringDecoder;

public class ExportSailWebViewFactory {
    private static final String TAG = null;
    private static volatile ExportSailWebViewFactory instance;
    private final Context context;

    static {
        StringDecoder.loadStrings(ExportSailWebViewFactory.class, 298);
    }

    /**
     * Only the first call's context is kept; later calls ignore their argument. The method
     * modifier and the inner block both lock the same class object.
     */
    public static synchronized ExportSailWebViewFactory getInstance(Context context) {
        ExportSailWebViewFactory exportSailWebViewFactory;
        synchronized (ExportSailWebViewFactory.class) {
            if (instance == null) {
                instance = new ExportSailWebViewFactory(context);
            }
            exportSailWebViewFactory = instance;
        }
        return exportSailWebViewFactory;
    }

    private ExportSailWebViewFactory(Context context) {
        this.context = context;
    }

    /**
     * A null view is ignored; history is cleared before the view is destroyed.
     */
    public void discardWebview(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }
    }

    /**
     * Each take call looks up SailWebViewFactory with the context stored here.
     */
    public SailWebView takeNormalWebView() {
        return SailWebViewFactory.getInstance(this.context).obtainSailWebView(true);
    }

    public PreLoadSailWebView takeOfflinePreLoadWebView() {
        return SailWebViewFactory.getInstance(this.context).obtainOfflineView(true);
    }

    public PreLoadSailWebView takeOnlinePreLoadWebView() {
        return SailWebViewFactory.getInstance(this.context).obtainPageView(true);
    }
}
