package com.brilalix.sail.export.manager;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.feature.container.ExportSailWebViewFactory;
import com.brilalix.sail.feature.container.SailWebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads a page in a web view ahead of time, so the screen that shows it later takes the loaded
 * view instead of starting a fresh load. A pre-rendered view is handed out once.
 */
public class PreRenderManager {
    private static final PreRenderManager INSTANCE = new PreRenderManager();
    private final Map<String, SailWebView> rendered = new HashMap<>();

    public static PreRenderManager getInstance() {
        return INSTANCE;
    }

    private static String offlineKey(String groupId, String moduleId, String pageName) {
        return groupId + '/' + moduleId + '/' + pageName;
    }

    public synchronized void preRenderOffline(String groupId, String moduleId, String pageName, String extra) {
        String key = offlineKey(groupId, moduleId, pageName);
        if (rendered.containsKey(key)) return;
        SailWebView webView = ExportSailWebViewFactory.getInstance(AppContext.getContext()).takeNormalWebView();
        if (webView != null) {
            webView.loadOfflineModule(groupId, moduleId, pageName);
            rendered.put(key, webView);
        }
    }

    public synchronized SailWebView getOfflineRenderSailWebView(String groupId, String moduleId, String pageName) {
        return rendered.remove(offlineKey(groupId, moduleId, pageName));
    }

    public synchronized SailWebView getOnlineRenderSailWebView(String url) {
        return rendered.remove(url);
    }
}
