package com.brilalix.sail.webview;

/**
 * The title-bar flags a page URL carries: whether each is present, and its value.
 */
public class UrlFlags {
    private final boolean hasTitleBarVisibility;
    private final boolean titleBarVisible;
    private final boolean hasNavigationFlag;
    private final boolean navigationUnlocked;
    private final boolean backHidden;
    private final Boolean customFlag;

    public UrlFlags(boolean hasTitleBarVisibility, boolean titleBarVisible, boolean hasNavigationFlag,
                    boolean navigationUnlocked, boolean backHidden, Boolean customFlag) {
        this.hasTitleBarVisibility = hasTitleBarVisibility;
        this.titleBarVisible = titleBarVisible;
        this.hasNavigationFlag = hasNavigationFlag;
        this.navigationUnlocked = navigationUnlocked;
        this.backHidden = backHidden;
        this.customFlag = customFlag;
    }

    public boolean hasTitleBarVisibility() {
        return hasTitleBarVisibility;
    }

    public boolean isTitleBarVisible() {
        return titleBarVisible;
    }

    public boolean hasNavigationFlag() {
        return hasNavigationFlag;
    }

    public boolean isNavigationUnlocked() {
        return navigationUnlocked;
    }

    public boolean isBackHidden() {
        return backHidden;
    }

    public Boolean getCustomFlag() {
        return customFlag;
    }
}
