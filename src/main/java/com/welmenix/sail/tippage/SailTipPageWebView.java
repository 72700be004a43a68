package com.welmenix.sail.tippage;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.brilalix.sail.net.CallbackList;
import com.brilalix.sail.net.Callback;
import com.brilalix.sail.net.ByteInserter;
import com.brilalix.sail.net.StreamUtils;
import com.brilalix.sail.net.UrlParser;
import com.brilalix.sail.tip.TipHost;
import com.brilalix.sail.tip.TipPageCallback;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import okhttp3.MediaType;

import static strings.StringDecoder.decode;

public class SailTipPageWebView extends WebView {
    public final String placeholder = decode(13862);
    public String pageTemplate = decode(13863);
    public int measuredPageHeight = 0;
    public int pageCount = 0;
    public final CallbackList loadQueue = new CallbackList();
    public TipPageCallback pageEventListener;
    public String monitorUrl;
    public float maxZoom = 3.0f, minZoom = 1.0f, baseZoom = 1.0f, zoomStep = 1.0f, scaleNumber = 1.0f;
    public boolean zoomEnabled;

    public SailTipPageWebView(Context context) {
        this(context, null);
    }

    public SailTipPageWebView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public SailTipPageWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public SailTipPageWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupWebView();
    }

    private void setSettings(WebView view) {
        WebView.enableSlowWholeDocumentDraw();
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setTextZoom(100);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSupportMultipleWindows(false);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        WebSettings.LayoutAlgorithm layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
        settings.setLayoutAlgorithm(layoutAlgorithm);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        settings.setNeedInitialFocus(true);
        settings.setDefaultTextEncodingName(decode(13864));
        settings.setDefaultFontSize(16);
        settings.setMinimumFontSize(10);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        String dir = view.getContext().getDir(decode(13865), Context.MODE_PRIVATE).getPath();
        settings.setDatabasePath(dir);
        view.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        view.setHorizontalScrollBarEnabled(false);
        view.setVerticalScrollBarEnabled(false);
    }

    public static boolean urlMatches(String currentUrl, String monitorUrl) {
        String placeholder = decode(13866), monitorPath = placeholder, monitorFragment = placeholder;
        Map<String, String> monitorParams = null;
        UrlParser.ParsedUrl monitor = UrlParser.parse(monitorUrl);
        if (monitor.getPath() != null) {
            monitorPath = monitor.getPath();
        }
        if (monitor.getFragment() != null) {
            monitorFragment = monitor.getFragment();
        }
        if (monitor.getParams() != null) {
            monitorParams = monitor.getParams();
        }

        String currentPath = placeholder, currentHost = placeholder, currentFragment = placeholder;
        Map<String, String> currentParams = null;
        UrlParser.ParsedUrl current = UrlParser.parse(currentUrl);
        if (current.getPath() != null) {
            currentPath = current.getPath();
        }
        if (current.getHost() != null) {
            currentHost = current.getHost();
        }
        if (current.getFragment() != null) {
            currentFragment = current.getFragment();
        }
        if (current.getParams() != null) {
            currentParams = current.getParams();
        }

        if (UrlParser.startsWithPrefix(monitorUrl) && !currentHost.equals(monitor.getHost())) {
            return false;
        }

        if (!TextUtils.isEmpty(monitorFragment) && !monitorFragment.equals(currentFragment)) {
            return false;
        }

        if (monitorParams != null && currentParams != null) {
            if (!currentParams.entrySet().containsAll(monitorParams.entrySet())) {
                return false;
            }
        }


        if (currentPath != null) {
            if (currentPath.equals(monitorPath)) {
                return true;
            } else {
                String index = decode(13867);
                if (currentPath.equals(index) && TextUtils.isEmpty(monitorPath)) {
                    return true;
                }
                return monitorPath.equals(index) && TextUtils.isEmpty(currentPath);
            }
        }
        return false;
    }

    public final void setRequestHeaders(HttpURLConnection connection, Map<String, String> headers) {
        Set<String> keys = headers.keySet();
        for (String key : keys) {
            String val = headers.get(key);
            connection.setRequestProperty(key, val);
        }
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public float getScaleNumber() {
        return scaleNumber;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        measuredPageHeight = pxToDp(getContext(), height);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Scrolled to (nearly) the bottom of the content
        if ((this.getContentHeight() * getScale() - (this.getHeight() + getScrollY())) < 5.0f) {
            if (this.pageEventListener != null) {
                if (TextUtils.isEmpty(monitorUrl)) {
                    this.pageEventListener.dismiss();
                    return;
                }
                boolean matches = urlMatches(getUrl(), this.monitorUrl);
                if (matches) {
                    this.pageEventListener.dismiss();
                }
            }
        }
    }

    public void loadPage(final String url, boolean fixAttrs) {
        if (fixAttrs) {
            this.loadQueue.register(new Callback() {
                @Override
                public void invoke() {
                    SailTipPageWebView.this.loadUrl(decode(16242) + url);
                }
            });
        } else if (!TextUtils.isEmpty(url)) {
            this.pageTemplate = decode(13868) + url + decode(13869);
        }
    }

    public void setLoadPageErrorListener(LoadPageErrorListener loadPageErrorHandler) {
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
    }

    public void setOnPageEventListener(TipPageCallback pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    public void setUrlLoadingListener(TipHost urlLoadingListener) {
    }

    @Deprecated
    public void setZoomPercent(float scale) {
        float zoomScale = 1.0f;
        if (scale > 0.0f) {
            if (this.scaleNumber > maxZoom) {
                this.zoomStep = 1f;
            } else {
                zoomScale += scale;
                this.zoomStep = zoomScale;
                this.scaleNumber *= zoomScale;
            }
        } else if (this.scaleNumber < minZoom) {
            zoomScale -= Math.abs(scale) / this.zoomStep;
        } else {
            zoomScale = 1.0f - Math.abs(scale) / this.zoomStep;
            this.scaleNumber *= zoomScale;
        }
        this.zoomBy(zoomScale);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        this.getSettings().setSupportZoom(this.zoomEnabled);
        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setBuiltInZoomControls(this.zoomEnabled);
    }

    public int pxToDp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public final byte[] readContent(InputStream inputStream, String contentTag) throws IOException {
        byte[] content = StreamUtils.readAll(inputStream);
        byte[] writtenContent = ByteInserter.insertAfterSixCharMarker(content, contentTag.getBytes(StandardCharsets.UTF_8));
        if (writtenContent == null) {
            return content;
        } else {
            return writtenContent;
        }
    }

    public final byte[] transformContent(byte[] textContent, String buffer) {
        byte[] writtenContent = ByteInserter.insertAfterSevenCharMarker(textContent, buffer.getBytes(StandardCharsets.UTF_8));
        if (writtenContent == null) {
            return textContent;
        } else {
            return writtenContent;
        }
    }

    public final void setupWebView() {
        this.setSettings(this);
        this.setWebChromeClient(new WebChromeClient());
        this.addJavascriptInterface(new JavascriptBridge(this), decode(13870));
        this.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (SailTipPageWebView.this.isWebUrl(url) == false) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return !SailTipPageWebView.this.isWebUrl(request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (SailTipPageWebView.this.getProgress() >= 100 && SailTipPageWebView.this.pageEventListener != null) {
                    SailTipPageWebView.this.pageEventListener.setLoading(view.canGoBack());
                    TipPageCallback pageEventListener = SailTipPageWebView.this.pageEventListener;
                    FrameLayout parent = (FrameLayout) SailTipPageWebView.this.getParent();
                    pageEventListener.showError(null, decode(16281), parent);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                SailTipPageWebView.this.getSettings().setSupportZoom(SailTipPageWebView.this.zoomEnabled);
                SailTipPageWebView.this.getSettings().setBuiltInZoomControls(SailTipPageWebView.this.zoomEnabled);
                float zoom = (newScale - oldScale) / oldScale;
                if (zoom > 0.0F) {
                    if (SailTipPageWebView.this.scaleNumber > SailTipPageWebView.this.maxZoom) {
                        SailTipPageWebView.this.zoomStep = 1.0F;
                    } else {
                        SailTipPageWebView.this.zoomStep = zoom + 1.0F;
                        SailTipPageWebView.this.scaleNumber = SailTipPageWebView.this.scaleNumber * SailTipPageWebView.this.zoomStep;
                    }
                } else if (SailTipPageWebView.this.scaleNumber < SailTipPageWebView.this.minZoom) {
                    zoom -= Math.abs(zoom) / SailTipPageWebView.this.zoomStep;
                } else {
                    zoom = 1.0F - Math.abs(zoom) / SailTipPageWebView.this.zoomStep;
                    SailTipPageWebView.this.scaleNumber *= zoom;
                }

            }

            // Main-frame requests are fetched here so that matching content gets the page template injected
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                try {
                    Uri url = request.getUrl();
                    String mimeType = decode(16283);
                    String encoding = decode(16284);
                    if (request.isForMainFrame()) {
                        if (url.getScheme() == null || url.getScheme().startsWith(decode(16285)) == false) {
                            return super.shouldInterceptRequest(view, request);
                        }
                        HttpURLConnection connection = (HttpURLConnection) (new URL(request.getUrl().toString()).openConnection());
                        connection.setDoInput(true);
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(10000);

                        if (decode(16286).equals(request.getMethod()) == false) {
                            connection.setRequestMethod(request.getMethod());
                            SailTipPageWebView.this.setRequestHeaders(connection, request.getRequestHeaders());
                        } else {
                            return super.shouldInterceptRequest(view, request);
                        }

                        MediaType connectionType = connection.getContentType() != null ? MediaType.parse(connection.getContentType()) : null;
                        String connectionEncoding = connectionType != null && connectionType.charset() != null ? connectionType.charset().name() : null;
                        if (connectionEncoding == null) {
                            connectionEncoding = Charset.defaultCharset().displayName();
                        }

                        InputStream inputStream;
                        String connectionContentType = connection.getContentType();

                        if (connectionContentType.contains(mimeType)) {
                            InputStream urlInput = connection.getInputStream();
                            byte[] textContentBytes = SailTipPageWebView.this.readContent(urlInput, encoding);
                            if (TextUtils.isEmpty(SailTipPageWebView.this.pageTemplate)) {
                                inputStream = new ByteArrayInputStream(textContentBytes);
                            } else {
                                byte[] allBytes = SailTipPageWebView.this.transformContent(textContentBytes, SailTipPageWebView.this.pageTemplate);
                                inputStream = new ByteArrayInputStream(allBytes);
                            }
                        } else {
                            inputStream = connection.getInputStream();
                            mimeType = connectionContentType;
                        }

                        WebResourceResponse response = new WebResourceResponse(decode(16282), decode(16282), (InputStream) null);
                        response.setMimeType(mimeType);
                        response.setEncoding(connectionEncoding);
                        response.setData(inputStream);

                        Map<String, List<String>> responseHeaders = connection.getHeaderFields();
                        Map<String, String> newResponseHeaders = new HashMap<>();
                        for (String key : responseHeaders.keySet()) {
                            List<String> values = responseHeaders.get(key);
                            if (values != null && !values.isEmpty()) {
                                newResponseHeaders.put(key, values.get(0));
                            }
                        }

                        response.setResponseHeaders(newResponseHeaders);
                        String msg;
                        if (!TextUtils.isEmpty(connection.getResponseMessage())) {
                            msg = connection.getResponseMessage();
                        } else {
                            msg = decode(16287);
                        }

                        response.setStatusCodeAndReasonPhrase(connection.getResponseCode(), msg);
                        return response;
                    } else if (url.getScheme() == null || url.getScheme().startsWith(decode(16288)) == false) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    InputStream inputStream = new FileInputStream(url.toString());
                    byte[] textContentBytes = SailTipPageWebView.this.readContent(inputStream, encoding);
                    ByteArrayInputStream responseStream;
                    if (TextUtils.isEmpty(SailTipPageWebView.this.pageTemplate)) {
                        responseStream = new ByteArrayInputStream(textContentBytes);
                    } else {
                        byte[] allBytes = SailTipPageWebView.this.transformContent(textContentBytes, SailTipPageWebView.this.pageTemplate);
                        responseStream = new ByteArrayInputStream(allBytes);
                    }


                    inputStream.close();
                    return new WebResourceResponse(MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url.toString())), decode(16289), responseStream);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }
            }
        });
        this.loadPage(decode(13871), true);
    }

    public final boolean isWebUrl(String url) {
        if (url.startsWith(decode(13872))) {
            return false;
        }
        if (url.startsWith(decode(13873))) {
            return false;
        }
        if (url.startsWith(decode(13874))) {
            return false;
        }
        if (url.startsWith(decode(13875))) {
            return false;
        }
        if (url.startsWith(decode(13876))) {
            return false;
        }
        if (url.startsWith(decode(13877))) {
            return false;
        }
        if (url.startsWith(decode(13878))) {
            return false;
        }
        return true;
    }

    public interface LoadPageErrorListener {
    }
}
