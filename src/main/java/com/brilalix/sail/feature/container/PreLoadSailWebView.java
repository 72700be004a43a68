/*
 * Wraps a preloaded offline page in a web view that tracks a four-state load status. loadUrl uses
 * that status to choose between loading a URL directly, loading it as a downgrade, or running a
 * script on the already loaded page. loadPreLoadedPage records the group, module and page ids and
 * loads their built path only when the installed-info file exists. onPageFinished and
 * interceptErrorRequest then set SUCCESS or ERROR, but only for URLs that match that path or
 * loadedUrl. getUrl reports a URL rewritten with the id getters, or the last URL requested.
 */
package com.brilalix.sail.feature.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;

import com.brilalix.sail.common.message.Call;
import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.feature.offline.PushPageUtil;
import com.brilalix.sail.offline.VersionFileLocator;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.util.PathUtils;

import java.io.File;

import strings.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PreLoadSailWebView extends SailWebView {

  /**
   * Set only by setLoadedUrl and compared by exact equality in isCurrentLoadedUrl.
   */
  private String loadedUrl;
  /**
   * Starts at INIT. loadDowngradedUrl sets DOWNGRADE, onPageFinished sets SUCCESS,
   * interceptErrorRequest sets ERROR and resetAndReload returns it to INIT; once it is ERROR,
   * onPageFinished leaves it alone.
   */
  PreLoadPageLoadStatus loadStatus = PreLoadPageLoadStatus.INIT;
  /**
   * Read each time isPushPageUrl rebuilds the expected path, so URLs are matched against the last
   * ids passed to loadPreLoadedPage.
   */
  private String groupId, moduleId, pageName;
  /**
   * Records every loadUrl argument that is neither the preloaded path nor loadedUrl; getUrl falls
   * back to it.
   */
  private String lastRequestedUrl;

  public PreLoadSailWebView(Context context) {
    super(context);
  }

  public PreLoadSailWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PreLoadSailWebView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The ids are stored even when the page is not cached, so URL matching uses them although
   * nothing is loaded.
   */
  public void loadPreLoadedPage(String _groupId, String _moduleId, String _pageName) {
    groupId = _groupId;
    moduleId = _moduleId;
    pageName = _pageName;

    if (isPageCached(groupId, moduleId)) {
      super.loadUrl(PathUtils.buildPath(groupId, moduleId, pageName));
    }
  }

  public String getLoadedUrl() {
    return loadedUrl;
  }

  public boolean hasLoadError() {
    return loadStatus == PreLoadPageLoadStatus.ERROR;
  }

  /**
   * Registered as a message handler by onPageFinished; key and args are not read. Going back to
   * INIT lets the next matching onPageFinished set SUCCESS again, even after an ERROR.
   */
  private void resetAndReload(String key, Object args) {
    Logger2.logDebug(StringDecoder.decode(12376), StringDecoder.decode(12377));
    loadStatus = PreLoadPageLoadStatus.INIT;
    reload();
  }

  /**
   * Failed requests for any other URL, such as subresources, leave the status unchanged. A
   * matching failure sets ERROR, loads a fixed URL through super so the status switch is skipped,
   * and clears history.
   */
  public void interceptErrorRequest(WebResourceRequest request) {
    if (!isPushPageUrl(request.getUrl().toString()) && !isCurrentLoadedUrl(
        request.getUrl().toString())) {
      return;
    }
    String info = StringDecoder.decode(12396) + request.getUrl().toString();
    Logger2.logDebug(StringDecoder.decode(12397), info);
    loadStatus = PreLoadPageLoadStatus.ERROR;
    super.loadUrl(StringDecoder.decode(12398));
    clearHistory();
  }

  private void checkPreLoadResult(
      final String hashValue, final String url, final JSONObject passThrough) {
    final String jsCode = StringDecoder.decode(12378);
    final PreLoadSailWebView webView = this;

    // Waits 300 ms before asking the page for a completion flag; both this runnable and the script
    // callback run on the UI thread.
    webView.postDelayed(new Runnable() {
      @Override
      public void run() {
        webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
          @Override
          public void onReceiveValue(String s) {
            // evaluateJavascript returns its result JSON-encoded, so a script that returns boolean
            // true gives the text true; any other result, including null, parses to false.
            Boolean preLoadComplete = false;
            try {
              preLoadComplete = Boolean.parseBoolean(s);
            } catch (Exception ignored) {
            }
            // If the flag is false or no group id is set, the page is notified with passThrough,
            // and in the SIT environment a hook script also runs. Otherwise the URL is loaded as a
            // downgrade.
            if (!preLoadComplete || TextUtils.isEmpty(groupId)) {
              webView.notifyEventToJs(StringDecoder.decode(13882), passThrough.toString());

              if (AppContext.getConfig().getEnv() == SailHybridConfig.EnvType.SIT) {
                evaluateHookScript();
              }
            } else {
              Logger2.logDebug(StringDecoder.decode(13880), StringDecoder.decode(13881));
              loadDowngradedUrl(url);
            }
          }
        });
      }
    }, 300);
  }

  private void evaluateHookScript() {
    String script = StringDecoder.decode(12395);
    evaluateJavascript(script, null);
  }

  private boolean isPageCached(String groupId, String moduleVersion) {
    String path =
        VersionFileLocator.getInstance()
            .getInstalledInfoFile(groupId, moduleVersion)
            .getAbsolutePath();

    return new File(path).exists();
  }

  /**
   * Sets DOWNGRADE before loading, so later loadUrl calls for other URLs go straight through. It
   * calls super.loadUrl because the overridden loadUrl would switch on the status again.
   */
  private void loadDowngradedUrl(String url) {
    loadStatus = PreLoadPageLoadStatus.DOWNGRADE;
    super.clearHistory();
    super.loadUrl(url);
  }

  private boolean isPushPageUrl(String url) {
    String expectUrl = PathUtils.buildPath(groupId, moduleId, pageName);

    boolean matches = PushPageUtil.matchesUrl(expectUrl, url);
    if (matches) {
      String msg = StringDecoder.decode(12379) + expectUrl + StringDecoder.decode(12380) + matches;
      Logger2.logDebug(StringDecoder.decode(12381), msg);
    }

    return matches;
  }

  /**
   * url must not be null; a null loadedUrl never matches.
   */
  private boolean isCurrentLoadedUrl(String url) {
    boolean matches = url.equals(this.loadedUrl);
    if (matches) {
      String msg = StringDecoder.decode(12382) + url + StringDecoder.decode(12383) + matches;
      Logger2.logDebug(StringDecoder.decode(12384), msg);
    }

    return matches;
  }

  /**
   * String.split takes a regular expression and drops trailing empty parts, so exactly two parts
   * are needed. For example "a<sep>b" gives [a, b] and goes on, while "a<sep>" or "a<sep>b<sep>c"
   * falls back to a downgraded load.
   */
  private void handleHashUrl(final String url) {
    final String fullUrl = StringDecoder.decode(12385) + url;
    String tag = StringDecoder.decode(12386);
    Logger2.logDebug(tag, fullUrl);

    final String split = StringDecoder.decode(12387);
    final String[] hashValueSplit = url.split(split);

    if (hashValueSplit.length != 2) {
      String t = StringDecoder.decode(12388) + url;

      Logger2.logDebug(tag, t);
      loadDowngradedUrl(url);
      return;
    }

    String jsCode = String.format(StringDecoder.decode(12389), hashValueSplit[1]);
    String r = StringDecoder.decode(12390) + jsCode;

    Logger2.logDebug(tag, r);

    // Holds a timestamp, the separator joined to the second part, and a true flag. A JSONException
    // is only logged, so the object may be sent with fewer keys.
    final JSONObject passThrough = new JSONObject();
    try {
      passThrough.put(StringDecoder.decode(12391), System.currentTimeMillis());
      passThrough.put(StringDecoder.decode(12392), split + hashValueSplit[1]);
      passThrough.put(StringDecoder.decode(12393), true);
    } catch (JSONException e) {
      String errorMsg = StringDecoder.decode(12394) + e.getMessage();

      Logger2.logError(tag, errorMsg);
    }

    // The first script's result is ignored; its completion only starts the delayed check.
    super.evaluateJavascript(jsCode, new ValueCallback<String>() {
      @Override
      public void onReceiveValue(String s) {
        checkPreLoadResult(hashValueSplit[1], url, passThrough);
      }
    });
  }

  /**
   * Loads through super, so the status switch is skipped; a null or empty url is stored but
   * nothing is loaded.
   */
  public void setLoadedUrl(String url) {
    this.loadedUrl = url;
    if (!TextUtils.isEmpty(loadedUrl)) {
      super.loadUrl(loadedUrl);
    }
  }

  @Override
  public boolean canGoBack() {
    return false;
  }

  /**
   * Only the preloaded path or loadedUrl changes state; any other finished page returns before
   * history is cleared.
   */
  public void onPageFinished(String url) {
    if (!isPushPageUrl(url) && !isCurrentLoadedUrl(url)) {
      return;
    }

    String info = StringDecoder.decode(12399) + url;
    Logger2.logDebug(StringDecoder.decode(12400), info);

    if (loadStatus != PreLoadPageLoadStatus.ERROR) {
      loadStatus = PreLoadPageLoadStatus.SUCCESS;

      if (url.startsWith(StringDecoder.decode(12401))) {
        Call call = (key, args) -> resetAndReload((String) key, args);
        registerMessage(StringDecoder.decode(12402), call);
      }
    }
    // History is cleared whether or not the status is ERROR.
    clearHistory();
  }

  @Override
  public String getUrl() {
    String superUrl = super.getUrl();
    String info = StringDecoder.decode(12403) + superUrl;
    String tag = StringDecoder.decode(12404);

    Logger2.logDebug(tag, info);
    String prefix = StringDecoder.decode(12405);
    // When all three getters return non-empty values, the first occurrences of the stored group
    // and module ids are replaced by the getter values. Otherwise lastRequestedUrl is returned,
    // and failing that the underlying URL. The decoded prefix appears only in the log.
    if (!TextUtils.isEmpty(getGroupId())
        && !TextUtils.isEmpty(getModuleId())
        && !TextUtils.isEmpty(getPageName())) {
      String url = superUrl;
      if (url != null && !TextUtils.isEmpty(groupId)) {
        // replaceFirst treats the stored id as a regular expression, so a character such as a dot
        // matches any character.
        url = url.replaceFirst(groupId, getGroupId());
      }

      if (url != null && !TextUtils.isEmpty(moduleId)) {
        url = url.replaceFirst(moduleId, getModuleId());
      }

      String u = prefix + url;

      Logger2.logDebug(tag, u);
      return url;
    }

    if (lastRequestedUrl != null) {
      String u = prefix + superUrl;

      Logger2.logDebug(tag, u);
      return lastRequestedUrl;
    }

    String u = prefix + superUrl;
    Logger2.logDebug(tag, u);
    return superUrl;
  }

  @Override
  public void loadUrl(String url) {
    String tag = StringDecoder.decode(12406);
    // The preloaded path and loadedUrl load directly and leave lastRequestedUrl unchanged.
    if (isPushPageUrl(url) || isCurrentLoadedUrl(url)) {
      Logger2.logDebug(tag, StringDecoder.decode(12411) + url);
      // 如果是离线页面或者要加载的是该页面原始URL，直接使用WebView的原生方法
      super.loadUrl(url);
      return;
    }

    lastRequestedUrl = url;
    switch (loadStatus) {
      // INIT and ERROR both downgrade, which moves the status to DOWNGRADE, so later non-matching
      // loads go straight through.
      case INIT:
        Logger2.logDebug(tag, StringDecoder.decode(12409) + url);
        // 加载状态尚未确定，使用降级URL加载
        loadDowngradedUrl(url);
        break;
      case DOWNGRADE:
        super.loadUrl(url);
        break;
      case ERROR:
        Logger2.logDebug(tag, StringDecoder.decode(12410) + url);
        // 加载失败，使用降级URL加载
        loadDowngradedUrl(url);
        break;
      case SUCCESS:
        // With no loadedUrl and a URL that starts with the decoded prefix, the load is direct;
        // everything else goes to handleHashUrl.
        if (TextUtils.isEmpty(loadedUrl) && url.startsWith(StringDecoder.decode(12407))) {
          super.loadUrl(url);
        } else {
          Logger2.logDebug(tag, StringDecoder.decode(12408));
          handleHashUrl(url);
        }
        break;
    }
  }

  /**
   * Exposes one method to page script through the annotation; calling it turns off preloading in
   * the global preload config.
   */
  public static class RedTagInterface {

    @JavascriptInterface
    public void onRedTagClicked() {
      AppContext.getConfig().getPreLoadConfig().setGlobalEnablePreLoad(false);
    }
  }

  public enum PreLoadPageLoadStatus {
    INIT,
    DOWNGRADE,
    SUCCESS,
    ERROR
  }
}
