/*
 * Builds the serializable settings a web container page is shown with: online or offline location,
 * back-key lock, progress bar, title bar, secure screen, transition animation, preloading and
 * pass-through data. create resolves each setting in the same order of priority: a value set on
 * the SailRequest wins, then a flag parsed from the page path, then a default. Each private static
 * helper resolves one setting, and the constructor only stores what it is given. Every field but
 * passThrough is final.
 */
package com.brilalix.sail.feature.container;

import com.brilalix.sail.base.ui.titlebar.ButtonEntity;
import com.brilalix.sail.base.ui.titlebar.TitleBarEntity;
import com.brilalix.sail.feature.container.module.ProgressBarConfig;
import com.brilalix.sail.feature.container.module.SerializableJSONObject;
import com.brilalix.sail.feature.container.provider.ProgressBarProvider;
import com.brilalix.sail.feature.container.provider.TitleBarProvider;
import com.brilalix.sail.provider.DefaultProgressBarProvider;
import com.brilalix.sail.provider.PushTitleBarProvider;
import com.brilalix.sail.util.PathUtils;
import com.brilalix.sail.webview.UrlParamParser;

import java.io.Serializable;

import strings.StringDecoder;

import org.json.JSONObject;

public class ContainerConfig implements Serializable {

    public String getAnimationName() {
        return this.animationName;
    }

    public String getOfflineGroupId() {
        return this.offlineGroupId;
    }

    public String getOfflineModuleId() {
        return this.offlineModuleId;
    }

    /**
     * online selects online mode, where the page path is the request URL. Otherwise the path is built
     * from the offline group, module and page name. URL flags for the settings below are read from
     * that path, not from the raw URL.
     */
    public static ContainerConfig create(boolean online, SailRequest sailRequest) {
        String fullPath;
        if (online) {
            fullPath = sailRequest.getUrl();
        } else {
            fullPath = PathUtils.buildPath(sailRequest.getOfflineGroupId(), sailRequest.getOfflineModuleId(), sailRequest.getOfflinePageName());
        }
        // Example: a request with no animation setting and a path without the custom flag gets
        // getCustomFlag returning null, so animation ends up TRUE.
        Boolean transitionAnimation = sailRequest.withTransitionAnimation();
        if (transitionAnimation == null) {
            transitionAnimation = UrlParamParser.getCustomFlag(fullPath);
            if (transitionAnimation == null) {
                transitionAnimation = Boolean.TRUE;
            }
        }
        // The raw request URL is stored even in offline mode; fullPath only feeds the resolved
        // flags and the title bar.
        return new ContainerConfig(online, sailRequest.getUrl(), sailRequest.getOfflineGroupId(), sailRequest.getOfflineModuleId(), sailRequest.getOfflinePageName(), resolveForbiddenPhysicalBack(fullPath, sailRequest), createProgressBarConfig(sailRequest.getProgressBarProvider()), createTitleBarEntity(fullPath, sailRequest), resolveSecureScreen(fullPath, sailRequest), transitionAnimation, sailRequest.getAnimationName(), sailRequest.getPrePageUrl(), sailRequest.isEnablePreLoad(), sailRequest.getPassThrough());
    }

    /**
     * hasSetForbiddenPhysicalBack tells an explicit false apart from unset, so a request that sets
     * false overrides a lock flag in the path.
     */
    private static boolean resolveForbiddenPhysicalBack(String path, SailRequest sailRequest) {
        if (sailRequest.hasSetForbiddenPhysicalBack()) {
            return sailRequest.isForbiddenPhysicalBack();
        }
        return UrlParamParser.isNavigationLocked(path);
    }

    /**
     * A null from isSecureScreen means unset, and the path's isBackHidden result decides instead.
     */
    private static boolean resolveSecureScreen(String path, SailRequest sailRequest) {
        if (sailRequest.isSecureScreen() != null) {
            return sailRequest.isSecureScreen().booleanValue();
        }
        return UrlParamParser.isBackHidden(path);
    }

    /**
     * With no provider on the request, DefaultProgressBarProvider supplies both colour and
     * visibility.
     */
    private static ProgressBarConfig createProgressBarConfig(ProgressBarProvider progressBarProvider) {
        if (progressBarProvider == null) {
            progressBarProvider = new DefaultProgressBarProvider();
        }
        return new ProgressBarConfig(progressBarProvider.progressBarColor(), progressBarProvider.isShowProgressBar());
    }

    /**
     * A PushTitleBarProvider with a non-null URL short-circuits: the entity is built by fromJson
     * on that value and no other setting applies. Otherwise every field comes from the request's
     * provider, or from the interface defaults when none is set.
     */
    private static TitleBarEntity createTitleBarEntity(String path, SailRequest sailRequest) {
        boolean defaultProvider;
        TitleBarProvider titleBarProvider;
        TitleBarProvider titleBarProvider2 = sailRequest.getTitleBarProvider();
        if ((titleBarProvider2 instanceof PushTitleBarProvider) && ((PushTitleBarProvider) titleBarProvider2).getUrl() != null) {
            return TitleBarEntity.fromJson(((PushTitleBarProvider) titleBarProvider2).getUrl());
        }
        TitleBarEntity titleBarEntity = new TitleBarEntity();
        if (titleBarProvider2 == null) {
            defaultProvider = true;
            // Overrides nothing, so each getter below returns the TitleBarProvider interface
            // default.
            titleBarProvider = new TitleBarProvider() {
            };
        } else {
            defaultProvider = false;
            titleBarProvider = titleBarProvider2;
        }
        titleBarEntity.titleColor = titleBarProvider.getTitleColor();
        // A null title leaves whatever title the new entity starts with.
        if (titleBarProvider.getTitle() != null) {
            titleBarEntity.title = titleBarProvider.getTitle();
        }
        titleBarEntity.backgroundColor = titleBarProvider.getHeaderBgColor();
        titleBarEntity.alpha = titleBarProvider.getHeaderBgAlpha();
        // Picks between two encoded visibility strings by isShowHeader.
        titleBarEntity.visibility = titleBarProvider.isShowHeader() ? StringDecoder.decode(21354) : StringDecoder.decode(21355);
        titleBarEntity.leftButton = new ButtonEntity(titleBarProvider.getTitleBarBackBtnResName(), StringDecoder.decode(21358), StringDecoder.decode(21359), StringDecoder.decode(21356), StringDecoder.decode(21357));
        // Only the default-provider case lets URL parameters change the title bar text; a
        // provider's own values are returned untouched.
        if (defaultProvider) {
            return UrlParamParser.applyTitleBarText(path, titleBarEntity);
        }
        return titleBarEntity;
    }

    private final boolean enablePreLoad;
    /**
     * Not final because it is assigned inside the try block.
     */
    private SerializableJSONObject passThrough;
    private final String url;
    private final String offlineGroupId;
    private final String offlineModuleId;
    private final String offlinePageName;
    private final boolean forbiddenPhysicalBack;
    private final ProgressBarConfig progressBarConfig;
    private final TitleBarEntity titleBarEntity;
    private final boolean secureScreen;
    private final boolean online;
    private final boolean transitionAnimation;
    private final String animationName;
    private final String prePageUrl;

    /**
     * Stores the values as given, with no checks; the argument order matches the call in create.
     */
    public ContainerConfig(boolean online, String url, String groupId, String moduleId, String pageName, boolean forbidden,
                           ProgressBarConfig progressBarConfig, TitleBarEntity titleBarEntity, boolean secure,
                           boolean animation, String animName, String prePage, boolean enablePreLoad, JSONObject passThrough) {
        this.online = online;
        this.url = url;
        this.offlineGroupId = groupId;
        this.offlineModuleId = moduleId;
        this.offlinePageName = pageName;
        this.forbiddenPhysicalBack = forbidden;
        this.progressBarConfig = progressBarConfig;
        this.titleBarEntity = titleBarEntity;
        this.secureScreen = secure;
        this.transitionAnimation = animation;
        this.animationName = animName;
        this.prePageUrl = prePage;
        this.enablePreLoad = enablePreLoad;

        // If wrapping fails the exception is dropped and passThrough stays null, so getPassThrough
        // can return null.
        try {
            this.passThrough = new SerializableJSONObject(passThrough);
        } catch (Exception ignored) {
        }
    }

    public String getOfflinePageName() {
        return this.offlinePageName;
    }

    public SerializableJSONObject getPassThrough() {
        return this.passThrough;
    }

    public String getPrePageUrl() {
        return this.prePageUrl;
    }

    public ProgressBarConfig getProgressBarConfig() {
        return this.progressBarConfig;
    }

    public TitleBarEntity getTitleBarEntity() {
        return this.titleBarEntity;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isEnablePreLoad() {
        return this.enablePreLoad;
    }

    public boolean isForbiddenPhysicalBack() {
        return this.forbiddenPhysicalBack;
    }

    public boolean isOnline() {
        return this.online;
    }

    public boolean isSecureScreen() {
        return this.secureScreen;
    }

    public boolean isTransitionAnimation() {
        return this.transitionAnimation;
    }
}
