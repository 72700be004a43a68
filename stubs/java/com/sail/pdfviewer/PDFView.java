/*
 * Stand-in for the PDF view library (a fork of android-pdf-viewer whose calls no served package
 * has). It reads the document's bytes, checks that they are a PDF, counts its pages and reports
 * load, page and error events through the library's listeners. It does not render page images.
 */
package com.sail.pdfviewer;

import android.content.Context;
import android.view.View;

import com.brilalix.sail.pdflistener.OnErrorListener;
import com.brilalix.sail.pdflistener.OnLoadCompleteListener;
import com.brilalix.sail.pdflistener.OnPageChangeListener;
import com.brilalix.sail.pdflistener.OnPageScrollListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private int pageCount;
    private int currentPage;
    private float minZoom = 1;
    private float maxZoom = 3;
    private boolean zoomEnabled = true;

    public PDFView(Context context) {
        super(context);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public String getPageDescription(int page) {
        return "Page " + (page + 1) + " of " + pageCount;
    }

    public boolean isScrollable() {
        return pageCount > 1;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes, null);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(null, stream);
    }

    /** Counts the page objects of a PDF; throws when the bytes are no PDF or hold no page. */
    static int countPages(byte[] bytes) throws IOException {
        String text = new String(bytes, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) throw new IOException("not a PDF document");
        int pages = 0;
        Matcher m = PAGE.matcher(text);
        while (m.find()) pages++;
        if (pages == 0) throw new IOException("PDF document has no pages");
        return pages;
    }

    public class Configurator {
        private final byte[] bytes;
        private final InputStream stream;
        private int defaultPage;
        private OnErrorListener onError;
        private OnPageChangeListener onPageChange;
        private OnPageScrollListener onPageScroll;
        private OnLoadCompleteListener onLoad;

        Configurator(byte[] bytes, InputStream stream) {
            this.bytes = bytes;
            this.stream = stream;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableZoom(boolean enable) {
            zoomEnabled = enable;
            return this;
        }

        public Configurator enableDoubleTap(boolean enable) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator eventHandler(OnLoadCompleteListener handler) {
            onLoad = handler;
            return this;
        }

        public Configurator scrollHandle(Object handle) {
            return this;
        }

        public Configurator pagePadding(int padding) {
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScroll = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onError = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChange = listener;
            return this;
        }

        public void load() {
            try {
                byte[] data = bytes;
                if (data == null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = stream.read(buf)) > 0) out.write(buf, 0, n);
                    data = out.toByteArray();
                }
                pageCount = countPages(data);
            } catch (IOException e) {
                pageCount = 0;
                if (onError != null) onError.onError(e);
                return;
            }
            currentPage = Math.max(0, Math.min(defaultPage, pageCount - 1));
            if (onLoad != null) onLoad.loadComplete(pageCount);
            if (onPageChange != null) onPageChange.onPageChanged(currentPage, pageCount);
            if (onPageScroll != null) onPageScroll.onPageScrolled(currentPage, pageCount == 1 ? 1f : 0f);
        }
    }
}
