/*
 * Title bar provider that only answers whether the header is shown, fixed at construction;
 * SailLauncher attaches it to offline page requests.
 */
package com.brilalix.sail.launcher;

import com.brilalix.sail.feature.container.provider.TitleBarProvider;

public final class HeaderVisibilityProvider implements TitleBarProvider{

    public final boolean showHeader;

    public HeaderVisibilityProvider(boolean showHeader) {
        this.showHeader = showHeader;
    }

    @Override
    public boolean isShowHeader() {
        return showHeader;
    }
}
