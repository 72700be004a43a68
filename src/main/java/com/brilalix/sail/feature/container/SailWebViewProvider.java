/*
 * Lets a container report the SailWebView instances it currently holds.
 */
package com.brilalix.sail.feature.container;

import java.util.List;

/**
 * Fragment容器提供WebView信息
 */
public interface SailWebViewProvider {

    List<SailWebView> provideSailWebViewList();

}
