/*
 * Shows a PDF document, loaded from a file or a byte array, inside a FrameLayout, with zoom limits
 * and page padding read from XML attributes, a fading page-number badge and page events forwarded
 * to a TipPageCallback. loadFile and loadBytes remove any web view child, create the PDFView and
 * the badge on first use, then turn the input into a PDFView.Configurator through parseStream or
 * parseBytes and pass it to renderDocument, which sets swipe, zoom, padding and listeners and
 * starts loading. The zoom, monitor URL and callback setters store their value and pass it to
 * whichever child exists, the PDF view first. Errors go through postError, which removes both
 * children on the UI thread and reports to the callback.
 */
package com.welmenix.sail.tippage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welmenix.sail.tippage.entity.ErrorEnum;
import com.brilalix.sail.pdfhandler.PdfEventHandler;
import com.brilalix.sail.pdflistener.OnErrorListener;
import com.brilalix.sail.pdflistener.OnPageChangeListener;
import com.brilalix.sail.pdflistener.OnPageScrollListener;
import com.brilalix.sail.tip.TipHost;
import com.brilalix.sail.tip.TipPageCallback;
import com.sail.pdfviewer.PDFView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import decoder.StringDecoder;

@SuppressWarnings("all")
// SailAgreementView 结合 SailTipPageWebView 内容加载器，让其内容适配 web or pdf
public class SailAgreementView extends FrameLayout {
    public final String label = StringDecoder.getString(13195);
    //PDF视图
    public PDFView pdfView;
    public SailTipPageWebView webView;
    //监控链接
    public String monitorUrl;
    //页面事件监听
    public TipPageCallback onPageEventListener;
    /**
     * Tracks whether the badge is showing: set true when fade-in starts and false when fade-out
     * ends; PageChangeListener starts a fade-in only while it is false.
     */
    public boolean labelVisible = false;
    public boolean zoomingEnabled = false;
    public int minZoom = 1;
    public int maxZoom = 10;
    // 添加页码指示器
    public TextView pageIndicator;
    /**
     * Both animators are built in setupPageIndicator for the current badge, which loadFile and
     * loadBytes run when they first create the PDFView.
     */
    public ObjectAnimator fadeInAnimator;
    public ObjectAnimator fadeOutAnimator;
    //页面背景色
    public int pagePaddingColor;

    //页面边框填充尺寸
    public int pagePaddingSize;

    public SailAgreementView(Context context) {
        this(context, null);
    }

    public SailAgreementView(Context context, AttributeSet attrs) {
        // Both the shorter constructors pass -1 for defStyleAttr and defStyleRes down to the
        // four-argument constructor.
        this(context, attrs, -1);
    }

    public SailAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
    }

    public SailAgreementView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        //自定义 xml 属性值读取
        try {
            //low-layer 获取自定义属性值
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SailTipPageView, defStyleAttr, 0);
            //获取背景色
            pagePaddingColor = typedArray.getColor(R.styleable.SailTipPageView_pagePaddingColor, Color.WHITE);
            //获取背景色边框尺寸
            pagePaddingSize = typedArray.getInt(R.styleable.SailTipPageView_pagePaddingSize, 10);
            //获取缩放功能默认值
            this.zoomingEnabled = typedArray.getBoolean(R.styleable.SailTipPageView_enableZooming, false);
            //获取最小缩放值
            this.minZoom = typedArray.getInt(R.styleable.SailTipPageView_minZoom, 1);
            //获取最大缩放值
            this.maxZoom = typedArray.getInt(R.styleable.SailTipPageView_maxZoom, 10);
            //回收类型数组
            typedArray.recycle();
        } catch (Exception e) {
            // If reading attributes throws, fields assigned before the failure keep their read
            // values and the rest keep their declared initial values.
            e.printStackTrace();
        }
        // ========================================缩放设置逻辑 start================================================
        applyZoomSettings();
        // ========================================缩放设置逻辑 end================================================
    }

    //========================================获取最大缩放值============================================
    public int getMaxZoom() {
        return maxZoom;
    }

    //========================================获取最小缩放值============================================
    public int getMinZoom() {
        return minZoom;
    }

    //========================================获取页面事件监听============================================
    public TipPageCallback getOnPageEventListener() {
        return onPageEventListener;
    }

    //=========================================本地静态方法================================================
    //设置pdf视图的错误
    public static void reportError(SailAgreementView view, ErrorEnum error, String e) {
        // These static accessors let the anonymous and inner listener classes reach the view's
        // fields and methods through an explicit instance.
        view.postError(error, e);
    }

    //获取PDF视图
    public static PDFView getPdfView(SailAgreementView view) {
        return view.pdfView;
    }

    //设置pdf视图
    public static PDFView setPdfView(SailAgreementView view, PDFView pdfView) {
        return view.pdfView = pdfView;
    }

    //获取web视图
    public static SailTipPageWebView getWebView(SailAgreementView view) {
        return view.webView;
    }

    //设置web视图
    public static SailTipPageWebView setWebView(SailAgreementView view, SailTipPageWebView webView) {
        return view.webView = webView;
    }

    //获取页面事件监听
    public static TipPageCallback getOnPageEventListener(SailAgreementView view) {
        return view.onPageEventListener;
    }

    //设置 label 的可见性
    public static boolean setLabelVisible(SailAgreementView view, boolean labelVisible) {
        return view.labelVisible = labelVisible;
    }

    //判断 label 的可见性
    public static boolean isLabelVisible(SailAgreementView view) {
        return view.labelVisible;
    }

    //获取页码指示器视图
    public static TextView getPageIndicator(SailAgreementView view) {
        return view.pageIndicator;
    }

    //隐藏指示器
    public static void hideIndicator(SailAgreementView view) {
        view.hideIndicator();
    }

    //显示指示器
    public static void showIndicator(SailAgreementView view) {
        view.showIndicator();
    }
    // ========================================私有成员方法start================================================

    // 初始化PageIndicator
    public final void setupPageIndicator() {
        if (pageIndicator != null) {
            // Removing an earlier badge keeps repeated setup from stacking several badges in the
            // layout.
            removeView(pageIndicator);
        }
        pageIndicator = new TextView(getContext());
        pageIndicator.setVisibility(GONE);
        // 设置PageIndicator的宽度和高度
        int width = dpToPx(getContext(), 40);
        // Badge is 40 by 25 dp, placed 50 dp from the top and 20 dp from the left; at density 2.0
        // that is 80 by 50 px with margins of 100 and 40 px.
        int height = dpToPx(getContext(), 25);
        int marginTop = dpToPx(getContext(), 50);
        int marginLeft = dpToPx(getContext(), 20);
        // 这里假设你是在FrameLayout中添加PageIndicator
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.topMargin = marginTop;
        layoutParams.leftMargin = marginLeft;
        pageIndicator.setLayoutParams(layoutParams);

        // 设置PageIndicator的内容
        pageIndicator.setTextColor(Color.BLACK);
        pageIndicator.setGravity(android.view.Gravity.CENTER);
        // The color comes from the string returned by StringDecoder.getString(13196), with
        // Color.LTGRAY passed as the fallback.
        pageIndicator.setBackgroundColor(com.brilalix.sail.util.ColorUtils.parseColorOr(StringDecoder.getString(13196), Color.LTGRAY));
        //设置字体尺寸(sp)
        pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // 将PageIndicator添加到布局中
        addView(pageIndicator);

        // 初始化淡入动画
        fadeInAnimator = ObjectAnimator.ofFloat(pageIndicator, StringDecoder.getString(13197), new float[]{0, 1});
        fadeInAnimator.setDuration(300);
        fadeInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // One show cycle: 300 ms fade-in, then a 2000 ms wait posted from onAnimationEnd, then
        // hideIndicator starts the 300 ms fade-out.
        fadeInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                //显示指示器
                setLabelVisible(SailAgreementView.this, true);
                getPageIndicator(SailAgreementView.this).setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画结束后设置2秒后开始淡出
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideIndicator();
                    }
                }, 2000);
            }
        });

        // 初始化淡出动画
        fadeOutAnimator = ObjectAnimator.ofFloat(pageIndicator, StringDecoder.getString(13197), new float[]{1, 0});
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            // Hiding the badge and clearing labelVisible only once fade-out ends lets the next
            // scroll to a new page show the badge again.
            @Override
            public void onAnimationEnd(Animator animation) {
                setLabelVisible(SailAgreementView.this, false);
                if (getPageIndicator(SailAgreementView.this) != null) {
                    getPageIndicator(SailAgreementView.this).setVisibility(GONE);
                }
            }
        });
    }

    /**
     * 功能：dp转px
     *
     * @param context 上下文
     * @param dp      dp值
     * @return px值
     */
    public final int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 25 dp at
        // density 2.625 gives 65.625 + 0.5 = 66.125, so 66 px.
        return (int) (dp * density + 0.5f);
    }

    //隐藏指示器
    public final void hideIndicator() {
        // Fade-out starts only while the badge is visible, so the delayed call after a fade-in
        // does nothing if the badge is already hidden.
        if (pageIndicator != null && pageIndicator.getVisibility() == VISIBLE) {
            fadeOutAnimator.start();
        }
    }

    //显示指示器
    public final void showIndicator() {
        fadeInAnimator.start();
    }

    public final void loadFromStream(InputStream stream) {
        PDFView.Configurator loader = parseStream(stream);
        renderDocument(loader);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(null);
    }

    public final void loadFromBytes(byte[] bytes) {
        PDFView.Configurator loader = parseBytes(bytes);
        renderDocument(loader);
    }

    public final void renderDocument(PDFView.Configurator loader) {
        // Without a PDFView there is nothing to configure; both loaders create it before reaching
        // this point.
        if (pdfView == null) {
            return;
        }
        pdfView.setFocusable(true); // 设置PDFView可聚焦
        pdfView.setFocusableInTouchMode(true); // 设置PDFView在触摸模式下可聚焦
        // 设置PDFView对辅助功能重要
        pdfView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);

        // 设置PDFView的辅助功能节点信息
        pdfView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            // Screen readers get a description of the page current at the moment the node is
            // built, not of the whole document.
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // 获取当前页码
                int currentPage = getPdfView(SailAgreementView.this).getCurrentPage();
                // 设置文档的辅助功能信息
                info.setContentDescription(getPdfView(SailAgreementView.this).getPageDescription(currentPage));
            }
        });

        // Zoom and double-tap both follow zoomingEnabled, and the event handler receives the
        // PDFView and the callback as they stand when this runs.
        loader
                .enableSwipe(true)
                //设置是否启动缩放
                .enableZoom(zoomingEnabled)
                //设置双击放大
                .enableDoubleTap(zoomingEnabled)
                //设置默认首页
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .eventHandler(new PdfEventHandler(getPdfView(SailAgreementView.this), onPageEventListener))
                .scrollHandle(null)
                //设置页面间距
                .pagePadding(pagePaddingSize)
                .onPageScroll(new PageChangeListener())


                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        // A null throwable is reported with the string returned by
                        // StringDecoder.getString(15376) instead of its toString.
                        reportError(SailAgreementView.this, ErrorEnum.SailAgreementLoadErrorTypeContent, t != null ? t.toString() : StringDecoder.getString(15376));
                    }
                })
                .onPageChange(new OnPageChangeListener() {
                    @Override
                    public void onPageChanged(int page, int size) {
                        getPdfView(SailAgreementView.this).setContentDescription(getPdfView(SailAgreementView.this).getPageDescription(page));
                        // The page index is shown 1-based: page 0 of a 3-page document passes 1
                        // and 3 to the format string.
                        getPageIndicator(SailAgreementView.this).setText(String.format(Locale.getDefault(), StringDecoder.getString(15375), page + 1, size));
                        if (getOnPageEventListener(SailAgreementView.this) != null) {
                            getOnPageEventListener(SailAgreementView.this).onScrolled(page, size);
                        }
                        //当数据只有一页且无法滚动的时候，直接自动消失
                        if (size == 1 && !getPdfView(SailAgreementView.this).isScrollable()) {
                            // A single page that cannot scroll never reaches the last-page-bottom
                            // test in PageChangeListener, so dismiss is called here instead.
                            if (getOnPageEventListener(SailAgreementView.this) != null) {
                                getOnPageEventListener(SailAgreementView.this).dismiss();
                            }
                        }
                    }
                })
                .load();
        //设置pdf首屏背景色
        pdfView.setBackgroundColor(pagePaddingColor);
    }

    // 添加一个内部类来监听PDF的滚动事件
    public class PageChangeListener implements OnPageScrollListener {

        /**
         * Starts at -1 so the first scroll event always counts as a page change; it is updated
         * only while the badge is hidden.
         */
        public int lastPage = -1; // 用于跟踪上一页的页码

        @Override
        public void onPageScrolled(int page, float offset) {
            // 滚动到最后一页底部时通知，最小通知间隔为50毫秒
            int pageCount = getPdfView(SailAgreementView.this).getPageCount();
            // Offset 1.0 on the last page marks its bottom edge; with 5 pages that is page 4 at
            // offset 1.0.
            if (page == pageCount - 1 && offset == 1.0) {
                long now = System.currentTimeMillis();
                // lastNotifyTime starts at 0, so the first bottom event notifies; after one at
                // 1000 ms, an event at 1030 ms is skipped and one at 1051 ms notifies.
                if (now > (lastNotifyTime + 50)) {
                    lastNotifyTime = now;
                    if (getOnPageEventListener(SailAgreementView.this) != null) {
                        getOnPageEventListener(SailAgreementView.this).dismiss();
                    }
                }
            }
            if (!isLabelVisible(SailAgreementView.this)) {
                // 页码变化时显示指示器
                if (lastPage != page) {
                    lastPage = page;
                    showIndicator();
                }
            }
        }

        public long lastNotifyTime;
    }

    /**
     * 功能：应用缩放设置
     */
    public final void applyZoomSettings() {
        // In the constructor no child exists yet, so this only stores the value; loadFile and
        // loadBytes later pass minZoom and maxZoom to the new PDFView.
        setEnableZooming(this.zoomingEnabled);
    }

    // ========================================私有成员方法end================================================
    // ========================================公共本地方法start================================================

    //加载文件
    public void loadFile(File file) {
        //情况1.检查webview视图是否已经加载
        if (webView != null) {
            // The web view is dropped so the PDF view becomes the only content child.
            removeView(webView);
            webView = null;
        }
        //情况2.检查pdfview视图是否已经加载
        if (pdfView == null) {
            pdfView = new PDFView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pdfView.setLayoutParams(layoutParams);
            pdfView.setMinZoom(this.minZoom);
            pdfView.setMaxZoom(this.maxZoom);
            // The PDFView is added before setupPageIndicator adds the badge, so the badge draws on
            // top of the document.
            addView(pdfView);
            // 设置页码指示器
            setupPageIndicator();
        }
        // 文件输入流
        InputStream inputStream;
        try {
            inputStream = new FileInputStream(file);
            //关键逻辑：通过输入流加载文件
            this.loadFromStream(inputStream);
        } catch (IOException e) {
            //推送错误消息
            postError(ErrorEnum.SailAgreementLoadErrorTypeLoad, StringDecoder.getString(13198) + e);
        }
    }

    /**
     * 功能：设置内容是否启用缩放
     *
     * @param enableZooming 是否启用缩放
     */
    public void setEnableZooming(boolean enableZooming) {
        this.zoomingEnabled = enableZooming;
        // When a PDF view exists the web view is not updated; the web view gets the value only
        // when no PDF view is present.
        if (pdfView != null) {
            pdfView.setZoomEnabled(zoomingEnabled);
        } else if (webView != null) {
            webView.setZoomEnabled(zoomingEnabled);
        }
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
        if (pdfView != null) {
            pdfView.setMaxZoom(maxZoom);
        } else if (webView != null) {
            webView.setMaxZoom(maxZoom);
        }
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
        if (pdfView != null) {
            pdfView.setMinZoom(minZoom);
        } else if (webView != null) {
            webView.setMinZoom(minZoom);
        }
    }

    /**
     * 功能：设置监控链接
     *
     * @param monitorUrl 监控链接
     */
    public void setMonitorUrl(String monitorUrl) {
        this.monitorUrl = monitorUrl;
        if (webView != null) {
            webView.setMonitorUrl(monitorUrl);
        }
    }

    /**
     * 功能：设置页面事件监听
     *
     * @param onPageEventListener 页面事件监听
     */
    public void setOnPageEventListener(TipPageCallback onPageEventListener) {
        this.onPageEventListener = onPageEventListener;
        if (webView != null) {
            webView.setOnPageEventListener(onPageEventListener);
        }
    }

    public void setUrlLoadingListener(TipHost tipHost) {
        // Unlike the other setters, the listener is not kept in a field, so it reaches only a web
        // view present when this is called.
        if (webView != null) {
            webView.setUrlLoadingListener(tipHost);
        }
    }

    public void loadBytes(byte[] bytes) {
        if (webView != null) {
            removeView(webView);
            webView = null;
        }
        // 初始化PDF视图
        if (pdfView == null) {
            pdfView = new PDFView(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            pdfView.setLayoutParams(layoutParams);
            pdfView.setMinZoom(this.minZoom);
            pdfView.setMaxZoom(this.maxZoom);
            addView(pdfView);
            // 设置页码指示器
            setupPageIndicator();
        }
        // 加载PDF文件
        this.loadFromBytes(bytes);
    }

    public final PDFView.Configurator parseBytes(byte[] bytes) {
        // Requires pdfView to be non-null; loadBytes and loadFile create it before calling these
        // parsers.
        return pdfView.fromBytes(bytes);
    }

    public final PDFView.Configurator parseStream(InputStream stream) {
        return pdfView.fromStream(stream);
    }

    //采用post的方式推送错误消息
    public final void postError(ErrorEnum errorEnum, String errorMsg) {
        // Posting runs the teardown on the UI thread after the current work, since errors can
        // arrive from loading callbacks.
        post(new Runnable() {
            @Override
            public void run() {
                /**======================销毁视图=================================*/
                if (getPdfView(SailAgreementView.this) != null) {
                    removeView(getPdfView(SailAgreementView.this));
                    // Nulling the fields makes the next loadFile or loadBytes build a fresh
                    // PDFView and, through setupPageIndicator, replace the old badge.
                    setPdfView(SailAgreementView.this, null);
                }
                if (getWebView(SailAgreementView.this) != null) {
                    removeView(getWebView(SailAgreementView.this));
                    setWebView(SailAgreementView.this, null);
                }
                /**======================将错误提示给外界=================================*/
                if (getOnPageEventListener(SailAgreementView.this) != null) {
                    // The callback receives this view, so it can place its error display here
                    // after both content children are gone.
                    getOnPageEventListener(SailAgreementView.this).showError(errorEnum, errorMsg, SailAgreementView.this);
                }
            }
        });
    }
////////========================================公共本地方法end================================================
}
