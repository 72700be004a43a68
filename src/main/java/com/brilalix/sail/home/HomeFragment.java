/*
 * Shows one web page module in a SailWebView that fills the binding's homeWebviewLayout,
 * configured by fragment arguments. Page name, URL and version are read from the arguments lazily
 * on first access and cached, so the arguments must be set before initView runs. initView first
 * asks PreRenderManager for an offline-prerendered view matching name, URL and version. Failing
 * that, it takes a plain view from ExportSailWebViewFactory and loads either a stored URL or the
 * offline module. onDestroyView destroys whichever view was kept in webView.
 */
package com.brilalix.sail.home;

import android.os.BaseBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.brilalix.biz.common.base.BaseViewModelFragment;
import com.brilalix.biz.common.dynamic_main.viewmodel.MainActViewModel;
import com.brilalix.ecs.baselibrary.databinding.FrgMainHomeBinding;
import com.brilalix.sail.appsupport.StorageHolder;
import com.brilalix.sail.config.AppConfig;
import com.brilalix.sail.export.manager.PreRenderManager;
import com.brilalix.sail.feature.container.ExportSailWebViewFactory;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.internal.ConstructorMarker;
import com.brilalix.sail.jvm.Preconditions;
import kotlin.Lazy;

import decoder.StringDecoder;

public final class HomeFragment extends BaseViewModelFragment<MainActViewModel, FrgMainHomeBinding> {

    public static final Companion companion = new Companion(null);
    // Argument keys
    public static final String argPageName;
    public static final String argPageUrl;
    public static final String argPageVersion;
    public static final String argPageExtra;

    static {
        argPageName = StringDecoder.decode(19238);
        argPageUrl = StringDecoder.decode(19239);
        argPageVersion = StringDecoder.decode(19240);
        argPageExtra = StringDecoder.decode(19241);
    }

    /**
     * Each value is computed once, on the first getValue call, through the matching read method;
     * later changes to the arguments are not seen.
     */
    public final Lazy pageNameLazy = kotlin.LazyKt.lazy(() -> readPageName(this));
    public final Lazy pageUrlLazy = kotlin.LazyKt.lazy(() -> readPageUrl(this));
    public final Lazy pageVersionLazy = kotlin.LazyKt.lazy(() -> readPageVersion(this));
    public final Lazy pageExtraLazy = kotlin.LazyKt.lazy(() -> readPageExtra(this));
    public SailWebView webView;

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        Preconditions.requireValue(view, StringDecoder.decode(19246));
        // The third argument is a decoded prefix joined to the page version; the same composite is
        // built again for the offline-module load, so both paths name the module identically.
        SailWebView wvHome = PreRenderManager.getInstance().getOfflineRenderSailWebView(getPageName(), getPageUrl(), StringDecoder.decode(19247) + getPageVersion());
        this.webView = wvHome;
        if (wvHome == null) {
            // No prerendered view exists for this page, so a fresh view is taken; if that is null
            // too, nothing is loaded.
            SailWebView wv = ExportSailWebViewFactory.getInstance(getContext()).takeNormalWebView();
            this.webView = wv;
            if (wv != null) {
                // A stored URL takes precedence over the offline module
                String url = StorageHolder.INSTANCE.getStorage().get(AppConfig.instance.getSigningKey(), String.class);
                // An empty stored string counts as absent and falls through to the offline module.
                if (url != null && !TextUtils.isEmpty(url)) {
                    wv.loadUrl(url);
                } else {
                    wv.loadOfflineModule(getPageName(), getPageUrl(), StringDecoder.decode(19247) + getPageVersion());
                }
            }
        }
        // Both dimensions are MATCH_PARENT, so the web view fills homeWebviewLayout.
        RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        getBinding().homeWebviewLayout.addView(this.webView, webParams);
    }

    public final String getPageName() {
        return (String) this.pageNameLazy.getValue();
    }

    public final String getPageUrl() {
        return (String) this.pageUrlLazy.getValue();
    }

    public final String getPageVersion() {
        return (String) this.pageVersionLazy.getValue();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SailWebView sailWebView = this.webView;
        if (sailWebView != null) {
            sailWebView.destroy();
        }
    }

    /**
     * Exposes the name, URL and version argument keys so callers can fill the fragment's Bundle
     * under matching keys.
     */
    public static final class Companion {

        public Companion() {
        }

        /**
         * The marker overload only delegates to the no-arg constructor; the static companion field
         * passes null.
         */
        public Companion(ConstructorMarker constructorMarker) {
            this();
        }


        public final String getPageName() {
            return HomeFragment.argPageName;
        }

        public final String getPageUrl() {
            return HomeFragment.argPageUrl;
        }

        public final String getPageVersion() {
            return HomeFragment.argPageVersion;
        }
    }

    /**
     * Returns null when the fragment has no arguments Bundle; when the Bundle lacks the key, the
     * decoded default for that key is returned instead.
     */
    public static final String readPageName(HomeFragment fragment) {
        BaseBundle arguments = fragment.getArguments();
        return arguments != null ? arguments.getString(argPageName, StringDecoder.decode(19242)) : null;
    }

    public static final String readPageUrl(HomeFragment fragment) {
        BaseBundle arguments = fragment.getArguments();
        return arguments != null ? arguments.getString(argPageUrl, StringDecoder.decode(19243)) : null;
    }

    public static final String readPageVersion(HomeFragment fragment) {
        BaseBundle arguments = fragment.getArguments();
        return arguments != null ? arguments.getString(argPageVersion, StringDecoder.decode(19244)) : null;
    }

    public static final String readPageExtra(HomeFragment fragment) {
        BaseBundle arguments = fragment.getArguments();
        return arguments != null ? arguments.getString(argPageExtra, StringDecoder.decode(19245)) : null;
    }
}
