/*
 * On the first history update it clears the WebView's back-forward history once, then returns null
 * so the chain continues.
 */
package com.brilalix.sail.feature.container.intercept.opt.impl;

import android.webkit.WebView;

import com.brilalix.sail.feature.container.intercept.opt.entity.ScopeResult;

public class ClearFunctionScope implements IWebViewClientFunctionScope {

    /**
     * Per instance, not per WebView: after one clear, this instance never clears again, whichever
     * view calls it.
     */
    private boolean cleared = false;


    @Override
    public ScopeResult<Void> doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (!cleared) {
            view.clearHistory();
            cleared = true;
        }
        return IWebViewClientFunctionScope.super.doUpdateVisitedHistory(view, url, isReload);
    }

}
