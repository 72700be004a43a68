/*
 * Serves offline module files to a WebView and decides whether a page may call a JS bridge action.
 * interceptLocalResource maps a request path under a group and module directory onto a file on
 * disk and streams it back, with a MIME type guessed from the extension. checkJsApiAuth takes the
 * page URL from the web view and routes it to one of the SailAuthConfigure checks. The route
 * depends on whether the view carries module info, whether the URL has a decoded prefix, and
 * whether the offline config has the module enabled.
 */
package com.brilalix.sail.helper;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.feature.auth.SailAuthConfigure;
import com.brilalix.sail.feature.container.PreLoadSailWebView;
import com.brilalix.sail.feature.container.SailWebView;
import com.brilalix.sail.feature.jsbridge.param.JsApiParam;
import com.brilalix.sail.feature.offline.chain.net.ConfigResponse;
import com.brilalix.sail.feature.offline.chain.net.ModuleMetaData;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.util.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.List;

import strings.StringDecoder;

public abstract class WebResourceUtils {

    /**
     * Builds three nested prefixes: root/group/, then root/group/module/, then that plus a decoded
     * subdirectory. A request path that does not contain root/group/module/ gets no local
     * response.
     */
    public static WebResourceResponse interceptLocalResource(String groupId, String moduleId, WebResourceRequest request) {
        String path = request.getUrl().getPath();
        String prefix = StringDecoder.decode(15212) + File.separator + StringDecoder.decode(15213) + File.separator + groupId + File.separator;
        String prefix2 = prefix + moduleId + File.separator;
        String prefix3 = prefix2 + StringDecoder.decode(15214) + File.separator;
        if (path == null || !path.contains(prefix2)) {
            return null;
        }
        // A path under the module but outside its subdirectory is rewritten. The module segment is
        // removed, the first match of a decoded pattern after root/group/ is replaced, and the two
        // halves are joined again.
        if (!path.contains(prefix3)) {
            path = path.replaceFirst(prefix2, prefix);
            String[] split = path.split(prefix);
            if (split.length >= 2) {
                path = split[1].replaceFirst(StringDecoder.decode(15215), StringDecoder.decode(15216));
                path = split[0] + prefix + path;
            }
        }
        if (hasParentSegment(path)) {
            return null;
        }

        try {
            // The URL is built only so MimeTypeMap can read the file extension, while the file
            // itself is opened by its plain path. Any failure, such as a missing file or a
            // malformed URL, is logged and yields null.
            URL url = new URL(StringDecoder.decode(15217) + path);
            FileInputStream fileInputStream = new FileInputStream(path);

            return new WebResourceResponse(
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url.toString())),
                    StringDecoder.decode(15218),
                    fileInputStream
            );
        } catch (Exception e) {
            Logger2.logDebug(StringDecoder.decode(15219), e.getMessage());
            return null;
        }
    }

    /**
     * Returns true at once when JS API auth is switched off in the Sail config; an empty page URL
     * is always denied.
     */
    public static boolean checkJsApiAuth(SailWebView sailWebView, JsApiParam jsApiParam) {
        if (!AppContext.getSailConfig().isOpenJsapiAuth()) return true;

        String url = sailWebView.getPageUrl();
        if (sailWebView instanceof PreLoadSailWebView) url = ((PreLoadSailWebView) sailWebView).getUrl();
        if (TextUtils.isEmpty(url)) return false;
        Logger2.logDebug(StringDecoder.decode(15222), StringDecoder.decode(15220) + url + StringDecoder.decode(15221) + jsApiParam.getAction());
        String appId = sailWebView.getModuleId();
        String version = sailWebView.getVersion();
        String group = sailWebView.getGroupId();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(version) || TextUtils.isEmpty(group)) {
            // 缺少模块信息
            if (url.startsWith(StringDecoder.decode(15223))) {
                // Without module info, the config-based check by host and path runs only when no
                // module is enabled in the offline config, isUnrestricted is true and isEnabled is
                // false. Any other combination lets a prefixed URL through, and a URL that
                // UrlParts cannot parse is denied.
                if (!isModuleEnabledByConfig(null, null) && SailAuthConfigure.getInstance().isUnrestricted() && !SailAuthConfigure.getInstance().isEnabled()) {
                    UrlParts urlParts = UrlParts.parse(url);
                    if (urlParts == null) return false;
                    return SailAuthConfigure.getInstance().isPermittedByConfig(urlParts.host, urlParts.path, jsApiParam.getAction());
                } else {
                    return true;
                }
            } else {
                // A URL without the decoded prefix and without module info is denied.
                return false;
            }
        }
        // With module info, a prefixed URL is checked per app and version only when the module is
        // not enabled in the offline config and isNotBlocked holds for the app id; otherwise it is
        // allowed.
        if (url.startsWith(StringDecoder.decode(15223))) {
            if (!isModuleEnabledByConfig(group, appId) && SailAuthConfigure.getInstance().isNotBlocked(appId)) {
                Uri uri = Uri.parse(url);
                String path = uri.getPath();

                String fragment = uri.getFragment();
                // Splitting with limit 2 keeps in params[0] everything before the first separator
                // match; an empty fragment leaves the path unchanged.
                if (!TextUtils.isEmpty(fragment)) {
                    String[] params = fragment.split(StringDecoder.decode(15224), 2);
                    path += StringDecoder.decode(15225) + params[0];
                }
                return SailAuthConfigure.getInstance().isPermitted(appId, version, path, jsApiParam.getAction());
            } else {
                return true;
            }
        } else {
            // 离线应用
            CacheEntry cacheEntry = CacheEntry.parse(url);
            if (cacheEntry == null) return false;
            return SailAuthConfigure.getInstance().isPermitted(cacheEntry.appId, cacheEntry.version, cacheEntry.path, jsApiParam.getAction());
        }
    }

    /**
     * Splits on both forward and back slashes, so a '..' segment is found with either separator,
     * as in "a/../b" or "a\..\b"; a name such as "..x" does not match.
     */
    private static boolean hasParentSegment(String path) {
        for (String segment : path.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the current offline config on each call and passes it on.
     */
    private static boolean isModuleEnabledByConfig(String groupId, String moduleId) {
        ConfigResponse configHolder = OfflineConfigHolder.getInstance().loadConfig();
        return isModuleEnabled(groupId, moduleId, configHolder);
    }

    /**
     * A module counts as enabled when its metadata size field equals 1. With both ids empty, any
     * such module among the update modules gives true; if there is none, the lookup falls through
     * to findModule with the empty ids.
     */
    public static boolean isModuleEnabled(String groupId, String moduleId, ConfigResponse configHolder) {
        if (TextUtils.isEmpty(groupId) && TextUtils.isEmpty(moduleId)) {
            List<ModuleMetaData> allModule = OfflineConfigHolder.getInstance().getUpdateModules(configHolder);
            if (allModule != null && !allModule.isEmpty()) {
                for (ModuleMetaData metaData : allModule) {
                    if (metaData.size == 1) return true;
                }
            }
        }
        ModuleMetaData metaData = OfflineConfigHolder.getInstance().findModule(configHolder, groupId, moduleId);
        return metaData != null && metaData.size == 1;
    }
}
