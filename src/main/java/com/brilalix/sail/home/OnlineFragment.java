/*
 * Shows a single URL, taken from the fragment arguments, in a SailWebView that fills
 * homeWebviewLayout. initView prefers a view that PreRenderManager has already rendered for that
 * URL; otherwise it takes a plain view from the factory and loads the URL itself. onDestroyView
 * destroys the kept view.
 */
package com.brilalix.sail.home;

import android.os.BaseBundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilalix.biz.common.base.BaseViewModelFragment;
import com.brilalix.biz.common.dynamic_main.viewmodel.MainActViewModel;
import com.brilalix.ecs.baselibrary.databinding.FrgMainHomeBinding;
import com.brilalix.sail.export.manager.PreRenderManager;
import com.brilalix.sail.feature.container.ExportSailWebViewFactory;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.internal.ConstructorMarker;
import com.brilalix.sail.jvm.Preconditions;
import kotlin.Lazy;
import com.brilalix.sail.util4.StringChecks;

import decoder.StringDecoder;

public final class OnlineFragment extends BaseViewModelFragment<MainActViewModel, FrgMainHomeBinding> {

    public static final Companion companion = new Companion(null);
    // Argument key
    public static final String argUrl;

    static {
        argUrl = StringDecoder.decode(19287);
    }

    /**
     * Read once through readUrl on first access and cached for the fragment's lifetime.
     */
    public final Lazy urlLazy = kotlin.LazyKt.lazy(() -> readUrl(this));
    public SailWebView webView;

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        Preconditions.requireValue(view, StringDecoder.decode(19289));
        this.webView = PreRenderManager.getInstance().getOnlineRenderSailWebView(getUrl());
        if (this.webView == null) {
            SailWebView wv = ExportSailWebViewFactory.getInstance(getContext()).takeNormalWebView();
            this.webView = wv;
            // Loading is skipped when the URL is null or StringChecks marks it as placeholder
            // text; the view is then attached blank.
            if (wv != null && getUrl() != null && !StringChecks.INSTANCE.isPlaceholderText(getUrl())) {
                String url = getUrl();
                // getUrl returns the cached lazy value, so this repeats the null check already
                // passed above.
                Preconditions.checkNotNull(url);
                wv.loadUrl(url);
            }
        }
        // Fills the layout in both dimensions.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getBinding().homeWebviewLayout.addView(this.webView, webParams);
    }

    public final String getUrl() {
        return (String) this.urlLazy.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SailWebView sailWebView = this.webView;
        if (sailWebView != null) {
            sailWebView.destroy();
        }
    }

    public static final class Companion {

        public Companion() {
        }

        public Companion(ConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Gives callers the argument key under which the URL must be stored.
         */
        public final String getArgUrl() {
            return OnlineFragment.argUrl;
        }
    }

    /**
     * Null when no arguments Bundle is set; a decoded default when the Bundle lacks the key.
     */
    public static final String readUrl(OnlineFragment onlineFragment) {
        BaseBundle arguments = onlineFragment.getArguments();
        return arguments != null ? arguments.getString(argUrl, StringDecoder.decode(19288)) : null;
    }
}
