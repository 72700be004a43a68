/*
 * Stand-in for the PDF view library's listener (no served package has the fork's calls).
 */
package com.brilalix.sail.pdflistener;

public interface OnErrorListener {
    void onError(Throwable t);
}
