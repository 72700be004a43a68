/*
 * Keeps three bounded pools of ready-made web views behind a lazily created singleton: plain
 * SailWebView, PreLoadSailWebView with an offline package page, and PreLoadSailWebView given an
 * online URL. Each private preload method adds at most one view to its pool and is guarded by a
 * per-pool flag. The constructor warms the plain pool, and preloadAllPools fills the other two
 * when PreLoadUtil reports a configuration. The obtain methods must run on the main thread; each
 * takes a pooled view or creates one, then registers an idle handler that refills the pool later.
 * Three counters track views handed out with local false, and recycleWebView decrements the
 * matching one, destroys the view and clears the offline config once all counters are zero.
 */
package com.brilalix.sail.feature.container;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.webkit.WebView;

import com.brilalix.sail.app.AppContext;
import com.brilalix.sail.export.PreLoadConfig;
import com.brilalix.sail.export.SailHybridConfig;
import com.brilalix.sail.offline.OfflineConfigHolder;
import com.brilalix.sail.util.Logger2;
import com.brilalix.sail.webview.PreLoadUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import decoder.StringDecoder;

/**
 * WebView工厂类，3种webview统一管理
 *
 * 使用池化技术+预加载机制
 */
public class SailWebViewFactory {

  /**
   * Single shared factory, built on the first getInstance call and reused afterwards.
   */
  private static volatile SailWebViewFactory instance;

  // 上下文与状态管理
  private final Context appContext;
  /**
   * Upper bound for each of the three pools; getInstance passes 1, so each pool holds at most one
   * idle view. The queues read this value once, when they are created.
   */
  private final AtomicInteger poolCapacity;
  /**
   * One counter per view kind, counting views handed out by the obtain methods with local false;
   * recycleWebView decrements them and totalViewCount sums them.
   */
  private final AtomicInteger sailWebViewCount;
  private final AtomicInteger pageViewCount;
  private final AtomicInteger offlineViewCount;
  /**
   * Set while a preload for the matching pool runs, so an overlapping call returns at once instead
   * of building a second view.
   */
  private final AtomicBoolean sailWebViewFilling = new AtomicBoolean(false);
  private final AtomicBoolean offlinePreLoading = new AtomicBoolean(false);
  private final AtomicBoolean pagePreLoading = new AtomicBoolean(false);
  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Raw queues: the obtain methods cast what poll returns, so each pool must only ever receive its
   * own view type.
   */
  private final BlockingQueue sailWebViewPool;
  private final BlockingQueue offlinePool;
  private final BlockingQueue pagePool;

  /**
   * Views are created later from the application context of the passed context, not from the
   * passed context itself.
   */
  private SailWebViewFactory(Context context, int poolSize) {
    this.appContext = context.getApplicationContext();
    this.poolCapacity = new AtomicInteger(poolSize);

    // 初始化各池容器
    this.sailWebViewPool = new LinkedBlockingQueue<>(poolCapacity.get());
    this.offlinePool = new LinkedBlockingQueue<>(poolCapacity.get());
    this.pagePool = new LinkedBlockingQueue<>(poolCapacity.get());

    // 初始化计数器
    this.sailWebViewCount = new AtomicInteger(0);
    this.pageViewCount = new AtomicInteger(0);
    this.offlineViewCount = new AtomicInteger(0);

    // 预热基础WebView
    warmUp();
  }

  /**
   * Synchronized so two threads cannot both build a factory; the context and the pool size of 1
   * only take effect on the first call, and later contexts are ignored.
   */
  public static synchronized SailWebViewFactory getInstance(Context context) {
    if (instance == null) {
      instance = new SailWebViewFactory(context, 1);
    }
    return instance;
  }

  /**
   * 预热基础WebView池
   */
  private void warmUp() {
    // Preloading builds a WebView, which is done on the main thread: directly when already on it,
    // otherwise in a task posted to the main looper.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      preloadSailWebView();
    } else {
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override
        public void run() {
          // 在主线程预加载SailWebView
          runSailPreload(SailWebViewFactory.this);
        }
      });
    }
  }

  /**
   * 总WebView数量
   */
  public int totalViewCount() {
    // Example: two plain views and one page view handed out give 2 + 1 + 0 = 3.
    return sailWebViewCount.get() + pageViewCount.get() + offlineViewCount.get();
  }

  /**
   * 预加载所有WebView池
   */
  public void preloadAllPools() {
    // Each pool is filled only when PreLoadUtil reports a matching offline or online
    // configuration; off the main thread the same checks run later in a posted task.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      // 在主线程预加载离线包、线上地址
      if (PreLoadUtil.hasOfflineConfig()) {
        preloadOfflineView();
      }
      if (PreLoadUtil.hasOnlineConfig()) {
        preloadPageView();
      }
    } else {
      new Handler(Looper.getMainLooper()).post(new Runnable() {

        @Override
        public void run() {
          // 在主线程预加载离线包、线上地址
          if (PreLoadUtil.hasOfflineConfig()) {
            runOfflinePreload(SailWebViewFactory.this);
          }
          if (PreLoadUtil.hasOnlineConfig()) {
            runPagePreload(SailWebViewFactory.this);
          }
        }
      });
    }
  }

  /**
   * 已经只保留一个webview
   */
  public boolean hasOneView() {
    // True when exactly one counted view is out, across all three kinds.
    return totalViewCount() == 1;
  }

  /**
   * 当前没有使用中的WebView
   */
  public boolean isEmpty() {
    // Zero means every view obtained with local false has been recycled; recycleWebView uses this
    // to clear the offline config.
    return totalViewCount() == 0;
  }

  /**
   * 预加载SailWebView到池中
   */
  private void preloadSailWebView() {
    final String LOG_END = StringDecoder.decode(10983);
    final String LOG_START = StringDecoder.decode(10984);
    final String LOG_TAG = StringDecoder.decode(10985);
    // The start line is logged even when the guard below returns early, but the end line with the
    // elapsed time is logged only after an attempt.
    Logger2.logDebug(LOG_TAG, LOG_START);
    final long startTime = System.currentTimeMillis();
    // Skips when the pool already holds poolCapacity views or another fill holds the flag;
    // compareAndSet both tests and claims the flag, and finally releases it.
    if (sailWebViewPool.size() >= poolCapacity.get() || !sailWebViewFilling.compareAndSet(false, true)) {
      return;
    }
    SailWebView webView = null;
    try {
      webView = new SailWebView(appContext);
      // offer does not block; if the queue filled up meanwhile, the new view is destroyed instead
      // of being left without an owner.
      boolean offered = sailWebViewPool.offer(webView);
      if (!offered) {
        final String LOG_FAIL = StringDecoder.decode(10986);
        Logger2.logWarn(LOG_TAG, LOG_FAIL);
        webView.destroy();
      }
    } catch (Exception e) {
      final String LOG_ERROR = StringDecoder.decode(10987);
      Logger2.logWarn(LOG_TAG, LOG_ERROR + e.toString());
      if (webView != null) {
        webView.destroy();
      }
    } finally {
      sailWebViewFilling.set(false);
      Logger2.logDebug(LOG_TAG, LOG_END + (System.currentTimeMillis() - startTime));
    }
  }

  /**
   * 预加载离线包WebView（带预载资源）
   */
  private void preloadOfflineView() {
    final String LOG_START = StringDecoder.decode(10989);
    final String LOG_TAG = StringDecoder.decode(10990);
    Logger2.logDebug(LOG_TAG, LOG_START);
    final long startTime = System.currentTimeMillis();
    if (offlinePool.size() >= poolCapacity.get() || !offlinePreLoading.compareAndSet(false, true)) {
      return;
    }
    PreLoadSailWebView webView = null;
    try {
      webView = new PreLoadSailWebView(appContext);
      // The view enters the pool before loadPreLoadedPage is called on it; a null OfflineInfo
      // leaves it pooled with no page loaded.
      boolean offered = offlinePool.offer(webView);
      if (!offered) {
        final String LOG_FAIL = StringDecoder.decode(10991);
        Logger2.logWarn(LOG_TAG, LOG_FAIL);
        webView.destroy();
        return;
      }
      PreLoadConfig.OfflineInfo offlineInfo = PreLoadUtil.getOfflineInfo();
      if (offlineInfo != null) {
        // 加载离线包
        webView.loadPreLoadedPage(offlineInfo.getGroupId(), offlineInfo.getModuleId(), offlineInfo.getPageName());
      }
    } catch (Exception e) {
      final String LOG_ERROR = StringDecoder.decode(10992);
      Logger2.logWarn(LOG_TAG, LOG_ERROR + e.toString());
      if (webView != null) {
        webView.destroy();
      }
    } finally {
      offlinePreLoading.set(false);
      final String LOG_END = StringDecoder.decode(10988);
      Logger2.logDebug(LOG_TAG, LOG_END + (System.currentTimeMillis() - startTime));
    }
  }

  /**
   * 预加载线上地址WebView（带预载资源）
   */
  private void preloadPageView() {
    final String LOG_START = StringDecoder.decode(10996);
    final String LOG_TAG = StringDecoder.decode(10997);
    Logger2.logDebug(LOG_TAG, LOG_START);
    final long startTime = System.currentTimeMillis();
    if (pagePool.size() >= poolCapacity.get() || !pagePreLoading.compareAndSet(false, true)) {
      return;
    }
    PreLoadSailWebView webView = null;
    try {
      webView = new PreLoadSailWebView(appContext);
      boolean offered = pagePool.offer(webView);
      if (!offered) {
        final String LOG_FAIL = StringDecoder.decode(10998);
        Logger2.logWarn(LOG_TAG, LOG_FAIL);
        webView.destroy();
        return;
      }
      // A null or empty URL leaves the pooled view without a loaded URL, and recycleWebView then
      // counts it as offline rather than page.
      String loadedUrl = PreLoadUtil.getOnlineUrl();
      if (!TextUtils.isEmpty(loadedUrl)) {
        // 加载线上首页
        webView.setLoadedUrl(loadedUrl);
      }
    } catch (Exception e) {
      final String LOG_ERROR = StringDecoder.decode(10999);
      Logger2.logWarn(LOG_TAG, LOG_ERROR + e.toString());
      if (webView != null) {
        webView.destroy();
      }
    } finally {
      pagePreLoading.set(false);
      final String LOG_END = StringDecoder.decode(10995);
      Logger2.logDebug(LOG_TAG, LOG_END + (System.currentTimeMillis() - startTime));
    }
  }

  /**
   * 获取SailWebView
   */
  public SailWebView obtainSailWebView(boolean local) {
    // Must run on the main thread; any other thread gets an IllegalStateException.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      final String exp = StringDecoder.decode(11005);
      throw new IllegalStateException(exp);
    }
    final String LOG_START = StringDecoder.decode(11000);
    final String LOG_TAG = StringDecoder.decode(11001);
    Logger2.logDebug(LOG_TAG, LOG_START);
    // With an empty pool and no fill running, one view is built synchronously first, so the poll
    // below normally finds it.
    if (sailWebViewPool.isEmpty() && !sailWebViewFilling.get()) {
      preloadSailWebView();
    }
    SailWebView webView = null;
    try {
      // Waits up to 500 ms; on timeout or interrupt webView stays null, and a fresh non-pooled
      // view is created further down.
      webView = (SailWebView) sailWebViewPool.poll(500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      final String LOG_ERROR = StringDecoder.decode(11002);
      Logger2.logWarn(LOG_TAG, LOG_ERROR + e.toString());
    }
    // Returning false removes the handler after one run, so each call schedules exactly one refill
    // for the next time the main queue is idle.
    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        // 空闲时补充池中WebView
        runSailPreload(SailWebViewFactory.this);
        return false;
      }
    });
    // Only non-local views are counted, so only they change totalViewCount, hasOneView and
    // isEmpty.
    if (!local) {
      int cnt = sailWebViewCount.incrementAndGet();
      Logger2.logDebug(LOG_TAG, StringDecoder.decode(11003) + cnt);
    }

    Logger2.logDebug(LOG_TAG, StringDecoder.decode(11004) + webView);
    if (webView == null) {
      webView = new SailWebView(appContext);
    }
    // In the SIT environment the returned view also gets a delayed memory report.
    if (AppContext.getConfig().getEnv() == SailHybridConfig.EnvType.SIT) {
      reportMemoryUsage(webView);
    }
    return webView;
  }

  /**
   * Static entry used by the posted runnable and the idle handler to reach the private plain-pool
   * preload.
   */
  public static void runSailPreload(SailWebViewFactory factory) {
    factory.preloadSailWebView();
  }

  /**
   * 获取离线WebView
   */
  public PreLoadSailWebView obtainOfflineView(boolean local) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      final String exp = StringDecoder.decode(11015);
      throw new IllegalStateException(exp);
    }
    final String LOG_START = StringDecoder.decode(11010);
    final String LOG_TAG = StringDecoder.decode(11011);
    Logger2.logDebug(LOG_TAG, LOG_START);
    // Same flow as obtainSailWebView, but using the offline pool, its flag and offlineViewCount.
    if (offlinePool.isEmpty() && !offlinePreLoading.get()) {
      preloadOfflineView();
    }
    PreLoadSailWebView webView = null;
    try {
      webView = (PreLoadSailWebView) offlinePool.poll(500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      final String LOG_ERROR = StringDecoder.decode(11012);
      Logger2.logWarn(LOG_TAG, LOG_ERROR + e.toString());
    }
    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        runOfflinePreload(SailWebViewFactory.this);
        return false;
      }
    });
    if (!local) {
      int cnt = offlineViewCount.incrementAndGet();
      Logger2.logDebug(LOG_TAG, StringDecoder.decode(11013) + cnt);
    }

    Logger2.logDebug(LOG_TAG, StringDecoder.decode(11014) + webView);
    if (webView == null) {
      // A fallback view created here has no offline page loaded.
      webView = new PreLoadSailWebView(appContext);
    }
    if (AppContext.getConfig().getEnv() == SailHybridConfig.EnvType.SIT) {
      reportMemoryUsage(webView);
    }
    return webView;
  }

  public static void runOfflinePreload(SailWebViewFactory factory) {
    factory.preloadOfflineView();
  }

  /**
   * 获取线上WebView
   */
  public PreLoadSailWebView obtainPageView(boolean local) {
    if (Looper.myLooper() != Looper.getMainLooper()) {
      final String exp = StringDecoder.decode(11021);
      throw new IllegalStateException(exp);
    }
    final String LOG_START = StringDecoder.decode(11016);
    final String LOG_TAG = StringDecoder.decode(11017);
    Logger2.logDebug(LOG_TAG, LOG_START);
    // Same flow as obtainSailWebView, but using the page pool, its flag and pageViewCount.
    if (pagePool.isEmpty() && !pagePreLoading.get()) {
      preloadPageView();
    }
    PreLoadSailWebView webView = null;
    try {
      webView = (PreLoadSailWebView) pagePool.poll(500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException e) {
      final String LOG_ERROR = StringDecoder.decode(11018);
      Logger2.logWarn(LOG_TAG, LOG_ERROR + e.toString());
    }
    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
      @Override
      public boolean queueIdle() {
        runPagePreload(SailWebViewFactory.this);
        return false;
      }
    });
    if (!local) {
      int cnt = pageViewCount.incrementAndGet();
      Logger2.logDebug(LOG_TAG, StringDecoder.decode(11019) + cnt);
    }

    Logger2.logDebug(LOG_TAG, StringDecoder.decode(11020) + webView);
    if (webView == null) {
      webView = new PreLoadSailWebView(appContext);
    }
    if (AppContext.getConfig().getEnv() == SailHybridConfig.EnvType.SIT) {
      reportMemoryUsage(webView);
    }
    return webView;
  }

  public static void runPagePreload(SailWebViewFactory factory) {
    factory.preloadPageView();
  }

  // 汇报内存占用
  private void reportMemoryUsage(final WebView webView) {
    // Requests a collection first, so that free and total are read after it; each byte count is
    // divided by 1024 * 1024, e.g. a maxMemory of 268435456 bytes gives 256.0.
    System.gc();
    float max = 1.0f * Runtime.getRuntime().maxMemory() / (1024 * 1024);
    float free = 1.0f * Runtime.getRuntime().freeMemory() / (1024 * 1024);
    float total = 1.0f * Runtime.getRuntime().totalMemory() / (1024 * 1024);

    final String REPORT_TEMPLATE = StringDecoder.decode(10993);
    // Arguments are passed in this order: counted views, max, total, free.
    final String jsStr = String.format(REPORT_TEMPLATE, totalViewCount(), max, total, free);
    final String TAG = StringDecoder.decode(10994);
    Logger2.logDebug(TAG, jsStr);
    // 延迟注入JS执行内存汇报
    webView.postDelayed(new Runnable() {
      @Override
      public void run() {
        String startJs = StringDecoder.decode(11022);
        String endJs = StringDecoder.decode(11023);
        webView.evaluateJavascript(startJs + jsStr + endJs, null);
      }
    }, 1000);
  }

  /**
   * 销毁WebView并更新计数
   */
  public void recycleWebView(WebView webView) {
    final String LOG_TAG = StringDecoder.decode(11006);
    // PreLoadSailWebView is tested first, so such a view never reaches the SailWebView branch; a
    // non-empty loaded URL marks it as a page view, otherwise it counts as offline.
    if (webView instanceof PreLoadSailWebView) {
      final String url = ((PreLoadSailWebView) webView).getLoadedUrl();
      if (!TextUtils.isEmpty(url)) {
        int cnt = pageViewCount.decrementAndGet();
        Logger2.logDebug(LOG_TAG, StringDecoder.decode(11007) + cnt);
      } else {
        int cnt = offlineViewCount.decrementAndGet();
        Logger2.logDebug(LOG_TAG, StringDecoder.decode(11008) + cnt);
      }
    } else if (webView instanceof SailWebView) {
      int cnt = sailWebViewCount.decrementAndGet();
      Logger2.logDebug(LOG_TAG, StringDecoder.decode(11009) + cnt);
    }
    // Every view passed in is destroyed whatever its type; a view of neither type changes no
    // counter.
    webView.destroy();
    // When the last counted view goes, e.g. counts 1, 0, 0 dropping to 0, 0, 0, the config held by
    // OfflineConfigHolder is cleared.
    if (this.isEmpty()) {
      OfflineConfigHolder.getInstance().clearConfig();
    }
  }
}
