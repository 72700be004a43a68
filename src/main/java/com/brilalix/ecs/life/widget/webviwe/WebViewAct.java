/*
 * Shows a web page inside a screen with a header and a close button. initView sets the header
 * title from an intent extra and calls setupWebView. setupWebView configures the WebView and loads
 * the URL from a second extra. Closing the header finishes the activity.
 */
package com.brilalix.ecs.life.widget.webviwe;

import android.view.Gravity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.brilalix.biz.common.base.BaseViewModelActivity;
import com.brilalix.ecs.life.databinding.ActWebviewBinding;
import com.brilalix.ecs.life.widget.webviwe.viewmodel.WebviewActViewModel;

import java.util.Objects;

import decoder.StringDecoder;

public final class WebViewAct extends BaseViewModelActivity<WebviewActViewModel, ActWebviewBinding> {
    @Override
    public void initView() {
        WebView webView = getBinding().webview;
        setupWebView(webView);
        // The title is null when there is no intent or no such extra, and the header then keeps
        // its default title.
        String title = getIntent() != null ? getIntent().getStringExtra(StringDecoder.decode(8499)) : null;
        if (Objects.nonNull(title)) {
            getBinding().headerView.setTitleGravity(Gravity.CENTER);
            getBinding().headerView.setTitle(title);
        }

        getBinding().headerView.setOnCloseListener(v -> finish());
    }

    @Override
    public void observeViewModel() {
    }

    public final void setupWebView(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Pages are always fetched from the network instead of the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        // The URL is loaded only when the extra is present; otherwise the WebView stays empty.
        String encry = getIntent() != null ? getIntent().getStringExtra(StringDecoder.decode(8501)) : null;
        if (Objects.nonNull(encry)) {
            webView.loadUrl(encry);
        }
    }
}
