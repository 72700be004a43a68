package com.brilalix.sail.pdfhandler;

import com.brilalix.sail.pdflistener.OnLoadCompleteListener;
import com.brilalix.sail.tip.TipPageCallback;
import com.sail.pdfviewer.PDFView;

/**
 * Ends the agreement view's loading state once the PDF has loaded, and names its first page for
 * accessibility.
 */
public class PdfEventHandler implements OnLoadCompleteListener {
    private final PDFView pdfView;
    private final TipPageCallback callback;

    public PdfEventHandler(PDFView pdfView, TipPageCallback callback) {
        this.pdfView = pdfView;
        this.callback = callback;
    }

    @Override
    public void loadComplete(int pageCount) {
        pdfView.setContentDescription(pdfView.getPageDescription(pdfView.getCurrentPage()));
        if (callback != null) {
            callback.setLoading(false);
        }
    }
}
